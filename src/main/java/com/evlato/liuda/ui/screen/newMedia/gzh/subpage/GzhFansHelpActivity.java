/*
 * Static help screen that shows the fans legend layout under its own header title, with a back
 * button in the header's left slot. No click listener is attached to that button in this class,
 * and the screen keeps no state and sets no result.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh.subpage;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class GzhFansHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, hence this order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gzh_fans_help);
        NewHeader header = findViewById(R.id.header);
        header.setTitle("粉丝数据图例");
        BackButton btnBack = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(btnBack);
    }
}
