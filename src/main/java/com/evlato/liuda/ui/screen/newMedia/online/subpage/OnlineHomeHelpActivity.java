/*
 * Help screen that shows the live-homepage illustration under a titled header with a back button;
 * it keeps no state and has no logic beyond setting up the screen.
 */
package com.evlato.liuda.ui.screen.newMedia.online.subpage;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

/**
 * 直播主页图例界面
 */
public class OnlineHomeHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Must come before setContentView, otherwise requesting the window feature throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        setContentView(R.layout.activity_online_home_help);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("直播主页图例");

        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text));
    }


}
