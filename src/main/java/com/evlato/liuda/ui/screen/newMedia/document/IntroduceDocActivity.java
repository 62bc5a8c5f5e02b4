/*
 * Shows the copywriting introduction, a local HTML asset, inside a WebView with a titled header
 * and a back button. Settings are applied in configureWebView before the single page load in
 * onCreate, so the page never renders with default WebView settings.
 */
package com.evlato.liuda.ui.screen.newMedia.document;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class IntroduceDocActivity extends BaseSwipeBackActivity{

    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The comic introduction screen shares this layout, so the header and webview ids must
        // stay in it for both screens.
        setContentView(R.layout.activity_introduce_skill);

        NewHeader header = (NewHeader) this.findViewById(R.id.header);
        header.setTitle("文案撰写");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this,
                R.layout.back_button_no_text));

        webView = (WebView) this.findViewById(R.id.webview);
        configureWebView();
        // let the GrowingIO agent track the page load
        if (!(webView instanceof View)) {
            webView.loadUrl("file:///android_asset/localHtml/contentIntroduce.html");
        } else {
            // Because any WebView is a View, this VdsAgent path is the one taken for a found view,
            // and the page load is reported through the agent.
            VdsAgent.loadUrl((View) webView, "file:///android_asset/localHtml/contentIntroduce.html");
        }
    }
    /**
     * This is the same configuration as the comic introduction: scripts and DOM storage on, the
     * page fitted to the screen width at first, pinch zoom without visible zoom buttons, and utf-8
     * as the fallback text encoding.
     */
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }
}
