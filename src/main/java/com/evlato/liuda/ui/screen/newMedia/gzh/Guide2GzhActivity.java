/*
 * Second intro step, built like the first one. It uses its own layout, and its continue button
 * opens GzhServiceActivity instead. The translucent status bar and the placeholder handling depend
 * on the API level in the same way, and the icon button simply finishes.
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

public class Guide2GzhActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and flags are set before setContentView below, which the framework
        // requires.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_guide2_gzh);
        // On older versions the status_bar view stands in for a bar that is not drawn, so it is
        // hidden.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            ImageView statusBar = (ImageView) findViewById(R.id.status_bar);
            statusBar.setVisibility(View.GONE);
        }
        findViewById(R.id.btnIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // No finish call here, so pressing back from GzhServiceActivity comes back to this
                // step.
                Intent intent = new Intent(Guide2GzhActivity.this, GzhServiceActivity.class);
                startActivity(intent);
            }
        });

    }
}
