/*
 * Hosts version update dialogs. It reads the show_type extra from its intent and asks
 * UpdateManager to show either the new-version dialog or the update dialog on this screen. On
 * KitKat and later it removes the title and uses a translucent status bar.
 */
package com.evlato.liuda.ui.screen.app;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.liuda.R;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

/*
 * 版本更新活动界面
 */

public class UpdateActivity extends BaseActivity {

    public LinkPageEvent updateHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("UpdateActivity", "on create...");
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why this block comes
        // before the layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_update);

        if (this.getIntent() != null) {
            // 获取type
            String type = this.getIntent().getStringExtra("show_type");
            Log.d("UpdateActivity", type);

            // 显示提示框
            if (type.equals("show_update_dialog")) {
                // Any show_type other than the two handled values leaves the screen with no
                // dialog.
                UpdateManager.getInstance().showNewVersionDialog(this);
            } else if (type.equals("show_force_dialog")) {
                UpdateManager.getInstance().showUpdateDialog(this);
            }
        }
    }
}
