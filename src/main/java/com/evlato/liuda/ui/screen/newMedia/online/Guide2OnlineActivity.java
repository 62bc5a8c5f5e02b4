/*
 * Full-screen guide step laid out like the first one. On API 19 and later it removes the title and
 * makes the status bar translucent; below 19 it hides the layout's status_bar image instead. The
 * icon button closes this screen. The continue button opens OnlineServiceActivity and leaves this
 * guide on the back stack.
 */
package com.evlato.liuda.ui.screen.newMedia.online;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class Guide2OnlineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_guide2_online);
        // The status_bar view is kept only on versions where the translucent status flag was set
        // above.
        if (Build.VERSION.SDK_INT < 19) {
            ImageView statusView = findViewById(R.id.status_bar);
            statusView.setVisibility(View.GONE);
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
                Intent intent = new Intent(Guide2OnlineActivity.this,OnlineServiceActivity.class);
                startActivity(intent);
            }
        });

    }
}
