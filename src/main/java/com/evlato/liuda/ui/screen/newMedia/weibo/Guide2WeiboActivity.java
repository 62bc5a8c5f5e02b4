/*
 * Second step of the Weibo guide: it keeps the mediaid, platid and last_screen extras, and the
 * back icon simply closes the screen. When continue is tapped it resets PriceCache, passes all
 * three values on to SetWeiboActivity, refreshes AccountNumManager and finishes.
 */
package com.evlato.liuda.ui.screen.newMedia.weibo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.manager.AccountNumManager;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

/**
 * 新浪微博render媒介界面 第二步
 */
public class Guide2WeiboActivity extends BaseActivity {
    private String mediaId;
    private String platId;
    private String lastScreen = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_guide2_weibo);

        // getStringExtra returns null for a missing extra, which replaces lastScreen's "" default;
        // the values are passed on unchanged, and Guide1WeiboActivity sends "20".
        mediaId = getIntent().getStringExtra("mediaid");
        platId = getIntent().getStringExtra("platid");
        lastScreen = getIntent().getStringExtra("last_screen");
        findViewById(R.id.btnIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Guide2WeiboActivity.this.finish();
            }
        });
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Cleared before the next screen opens, just as Guide1WeiboActivity does before
                // opening this one.
                PriceCache.getInstance().reset();
                Intent intent = new Intent(Guide2WeiboActivity.this, SetWeiboActivity.class);
                intent.putExtra("platid", platId);
                intent.putExtra("mediaid", mediaId);
                intent.putExtra("last_screen", lastScreen);
                startActivity(intent);
                AccountNumManager.getInstance().refresh();
                // Finishing right after startActivity takes this step off the back stack, so going
                // back from SetWeiboActivity skips it.
                finish();
            }
        });
    }



}
