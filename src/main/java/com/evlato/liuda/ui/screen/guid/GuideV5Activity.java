/*
 * Shows a static guide layout, with the status bar made translucent on API 19 and up. It also
 * handles back-press exit and the start button. Two back presses within two seconds finish the
 * screen and call Application.exit. onClickStart stores "newbieV5" as 1, then opens the home
 * screen when a token is stored or login otherwise, and finishes itself either way.
 */
package com.evlato.liuda.ui.screen.guid;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

/**
 * GuideV5Activity
 */

public class GuideV5Activity extends BaseActivity {

    /**
     * Time in milliseconds of the back press that last showed the toast; starting at 0 makes the
     * first press always show it.
     */
    private long lastBackPressTime = 0; // 监听两次返回，退出app

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, so this block precedes the
        // layout call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //引导页面不显示状态栏
        setContentView(R.layout.activity_guide_v5);


    }

    //退出app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long thisTime = TimeTools.getNowMillis();
            // For example, presses at 10000 ms and 11500 ms exit the app, while a gap over 2000 ms
            // only shows the toast again and restarts the window.
            if (thisTime - lastBackPressTime > 2000) {
                lastBackPressTime = thisTime;
                CalloutManager.getInstance().showPlainToast("再次按下退出");
            } else {

                finish();
                Application.getInstance().exit();
            }
        }

        return false;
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

    /**
     * Has the public View-argument form Android needs for an XML onClick handler.
     */
    public void onClickStart(View v) {
        // The flag is saved before either navigation, so it is stored whichever screen opens.
        LocalShareManager.getInstance().saveObject("newbieV5", 1);
        String token = UserInfoManager.getInstance().getUserData().getWeiqtoken();
        if (!token.equals("")) {
            Intent intent = new Intent(this, HomeV5Activity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
