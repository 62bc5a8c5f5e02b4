/*
 * Shows a static help screen whose content comes entirely from the activity_online_price_help
 * layout, under a header titled for account settings with a back button on the left.
 */
package com.evlato.liuda.ui.screen.newMedia.online.subpage;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class OnlinePriceHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, which is why the layout is
        // set only after this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置透明状态栏,这样才能让 ContentView 向上
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_online_price_help);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("账号设置");

        BackButtonFactory factory = BackButtonFactory.getInstance();
        BackButton bb = factory.createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(bb);
    }
}
