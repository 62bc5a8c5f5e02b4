/*
 * Reuses the shared web screen to show the help page: it points url at HttpManager.appUrl with the
 * help query, sets the title from resources, and pairs page-start and page-end analytics with
 * resume and pause.
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;
import android.util.Log;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // url and title are assigned after super.onCreate and before reloadUrl and refreshTitle
        // are called, so both calls see the values set here.
        url = HttpManager.appUrl + "?c=common.help";
        title = getResources().getString(R.string.help_center_title);
        reloadUrl();
        refreshTitle();

        Log.d("HelpCenterActivity", url + title);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this,"帮助中心");
        MobclickAgent.onPageEnd("帮助中心");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this,"帮助中心");
        MobclickAgent.onPageStart("帮助中心");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }
}
