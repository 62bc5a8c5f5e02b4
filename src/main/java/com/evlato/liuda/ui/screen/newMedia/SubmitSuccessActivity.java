/*
 * Confirms a successful submission. The finish button opens MyAccountNumActivity, passing along
 * the plat_type extra only if it is zero or higher. The share button lays a share panel over the
 * screen, and Back removes it.
 */
package com.evlato.liuda.ui.screen.newMedia;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.panel.ShareAppPanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class SubmitSuccessActivity extends BaseActivity {
    private ShareAppPanel sharePanel;
    /**
     * -1 means no platform type was supplied. The finish listener reads this value at click time,
     * so the intent read below still applies.
     */
    private int platType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and above the status bar is made translucent. requestWindowFeature must be
        // called before setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_media_submit_success);

        // 设置头部
        Header header = findViewById(R.id.header);
        header.setTitle("我的账号");

        Button btnFinish = findViewById(R.id.btn_finish);
        Button btnShare = findViewById(R.id.btn_share);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmitSuccessActivity.this, MyAccountNumActivity.class);
                if (platType >= 0) {
                    intent.putExtra("plat_type", platType);
                }
                startActivity(intent);
            }
        });

        if (getIntent() != null) {
            if (getIntent().hasExtra("plat_type")) {
                platType = getIntent().getIntExtra("plat_type", -1);
            }
        }

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new panel and attaches it as an overlay.
                sharePanel = new ShareAppPanel(SubmitSuccessActivity.this);
                addContentView(sharePanel, sharePanel.getLayoutParams());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an attached share panel. Only when none is shown does it open the
        // link page and finish. Each share tap creates a new panel, and only the latest one is
        // tracked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 去掉分享面板
            if (sharePanel != null && sharePanel.getParent() != null) {
                sharePanel.removeFromParent();
            } else {
                MainActivity.openLinkPage(this, "12");
                finish();
            }
        }
        return false;
    }
}
