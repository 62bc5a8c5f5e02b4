/*
 * Shows a static introduction page for video production: onCreate builds a header with a title and
 * a back button, then configures the WebView and loads an HTML page bundled in the app's assets.
 * setupWebSettings runs before the load so its settings apply to that page.
 */
package com.evlato.liuda.ui.screen.newMedia.video;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class IntroduceVideoActivity extends BaseSwipeBackActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_skill);

        NewHeader header = (NewHeader)findViewById(R.id.header);
        header.setTitle("视频制作");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text));

        webView = (WebView)findViewById(R.id.webview);
        setupWebSettings();
        // The page is loaded through the GrowingIO agent's loadUrl, which is given both the
        // WebView and the asset URL.
        VdsAgent.loadUrl(webView, "file:///android_asset/localHtml/videoIntroduce.html");
    }

    /**
     * Enables JavaScript and DOM storage and fits wide content to the screen width. Pinch zoom is
     * allowed while the on-screen zoom buttons stay hidden, because built-in controls are on but
     * their display is off.
     */
    private void setupWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setUseWideViewPort(true);  // 将图片调整到适合webview的大小
        settings.setBuiltInZoomControls(true);  // 设置出现缩放工具
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true); // 支持缩放
        settings.setDefaultTextEncodingName("utf-8");
    }
}
