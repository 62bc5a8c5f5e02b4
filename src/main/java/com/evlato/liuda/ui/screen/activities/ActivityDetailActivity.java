/*
 * Shows one activity's page in SimpleWebActivity under the activity title, and replaces the back
 * button with a home button. The list screen opens it with a url extra. Back key presses call
 * MainActivity.openLinkPage with "5" and return false.
 */
package com.evlato.liuda.ui.screen.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.HomeButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.HomeButton;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailActivity extends SimpleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getResources().getString(R.string.activity_title);

        // url is not assigned in this class, so the page loaded is whatever the base class holds
        // in url by this point.
        reloadUrl();
        refreshTitle();

        Log.d("ActivityDetailActivity", url + title);

        // As on the list page, the home button becomes the only left header item.
        getBackButton().setVisibility(View.GONE);
        HomeButton homeButton = HomeButtonFactory.getInstance().createHomeButton(this);

        List<View> leftItems = new ArrayList<>();
        leftItems.add(homeButton);
        header.setLeftItems(leftItems);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.openLinkPage(this, "5");
        }

        return false;
    }
}
