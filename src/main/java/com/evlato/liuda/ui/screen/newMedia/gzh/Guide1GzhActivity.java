/*
 * Full-screen intro step with a translucent status bar on KitKat and later. The icon button closes
 * the screen. The continue button opens GzhAddInfoActivity without finishing this one, so going
 * back from there returns here.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class Guide1GzhActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the version check comes before
        // the layout is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_guide_gzh);
        // Below KitKat the status bar is not made translucent, so the layout's status_bar
        // placeholder is hidden to avoid an empty strip.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            ImageView statusBar = (ImageView) findViewById(R.id.status_bar);
            statusBar.setVisibility(View.GONE);
        }

        findViewById(R.id.btnIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only closes this screen; no result is returned to the caller.
                finish();
            }
        });

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This screen stays on the back stack under the next one.
                Intent intent = new Intent(Guide1GzhActivity.this, GzhAddInfoActivity.class);
                startActivity(intent);
            }
        });
    }
}
