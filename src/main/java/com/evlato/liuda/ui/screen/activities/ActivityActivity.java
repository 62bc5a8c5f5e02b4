/*
 * Shows the activity list as a web page in SimpleWebActivity, with a url built from the list
 * endpoint plus the current user's token and username. After the base class has set up the screen,
 * onCreate fills in title and url, loads the page and sets its title, then swaps the back button
 * for a home button. Pressing back calls MainActivity.openLinkPage with "5".
 */
package com.evlato.liuda.ui.screen.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.common.HomeButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.HomeButton;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityActivity extends SimpleWebActivity {
    private String listUrl = HttpManager.appUrl + "?c=activity.list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getResources().getString(R.string.activity_title);
        // Example: with token abc and username bob, the url ends in
        // ?c=activity.list&system=android&weiqtoken=abc&username=bob. The values are concatenated
        // as they are.
        url = listUrl + "&system=android&weiqtoken="
                + UserInfoManager.getInstance().getUserData().getWeiqtoken()
                + "&username=" + UserInfoManager.getInstance().getUserData().getUsername();
        // reloadUrl and refreshTitle are called only after both title and url have been assigned.
        reloadUrl();
        refreshTitle();

        // the full url carries the user's token, so only the base url is logged
        Log.d("ActivityActivity", listUrl + title);

        // The inherited back button is hidden, and a home button becomes the header's only left
        // item.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.openLinkPage(this, "5");
        }

        // false is returned for every key, including back after the redirect.
        return false;
    }
}
