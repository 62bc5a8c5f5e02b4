/*
 * Hosts ShareAppPanel under a header with a back button, using the same no-title,
 * translucent-status window as the settings screen on API 19 and above. The panel is created in
 * code and added to the container with its own layout params.
 */
package com.evlato.liuda.ui.app2.screens;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.panel.ShareAppPanel;

public class ShareAppActivity extends AppCompatActivity {
    private BackButton backBtn;
    private ShareAppPanel sharePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_share_app);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("分享给好友");

        // The back button goes in the header's left slot.
        backBtn = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backBtn);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        sharePanel = new ShareAppPanel(this);

        container.addView(sharePanel, sharePanel.getLayoutParams());
    }

}
