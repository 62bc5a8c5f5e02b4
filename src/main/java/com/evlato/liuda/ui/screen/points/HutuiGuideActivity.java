/*
 * An activity that loads the guide page from HttpManager.bgpBaseUrl into a WebView and lets the
 * back icon close the screen. A progress bar tracks page loading. When progress reaches 100 the
 * bar is hidden and the WebView is made visible.
 */
package com.evlato.liuda.ui.screen.points;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

// 互推教学Activity
public class HutuiGuideActivity extends BaseSwipeBackActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hutui_guide);

        webView = (WebView) findViewById(R.id.webShow);
        ImageView btnIcon = (ImageView) findViewById(R.id.btnIcon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        View spaceStatus = (View) findViewById(R.id.spaceStatus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上显示状态栏占位
            spaceStatus.setVisibility(View.VISIBLE);
        } else {
            spaceStatus.setVisibility(View.GONE);
        }

        // The client is attached through VdsAgent instead of directly on webView; it drives both
        // the progress bar and the WebView's visibility.
        VdsAgent.setWebChromeClient(webView, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress value below 100 shows the bar again, so a page reloaded inside
                // the WebView brings it back until that load finishes.
                if (newProgress == 100) {
                    if (progressBar != null)
                        progressBar.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        String url = HttpManager.bgpBaseUrl + "/home/mediaapp/extendGuide";
        VdsAgent.loadUrl(webView, url);

        btnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Closing the screen is the icon's only action.
                finish();
            }
        });
    }
}
