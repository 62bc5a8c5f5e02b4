/*
 * Shows an introduction page from a bundled HTML asset in a WebView, under a header with a back
 * button, plus an add button that starts the flow for adding a live account. The add button clears
 * the shared OnlineAddFormManager form in both cases. When MediaUserManager reports no active
 * "live" user, it marks the form modified and opens the first guide screen. Otherwise it marks the
 * form unmodified and goes straight to OnlineAddInfoActivity. configWebView runs before the page
 * is loaded.
 */
package com.evlato.liuda.ui.screen.newMedia.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.manager.MediaUserManager;
import com.evlato.liuda.control.app1.manager.OnlineAddFormManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class AddOnlineActivity extends BaseSwipeBackActivity {
    private NewHeader header;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_online);

        header = findViewById(R.id.header);
        header.setTitle("在线直播");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the shared add form in both branches means a new flow never starts with
                // values left over from an earlier one; only the modified flag and the target
                // screen differ.
                if(MediaUserManager.getInstance().hasNoActiveUser("live")){
                    OnlineAddFormManager.getInstance().clearForm();
                    OnlineAddFormManager.getInstance().setModified(true);
                    Intent intent = new Intent(AddOnlineActivity.this,Guide1OnlineActivity.class);
                    startActivity(intent);
                }else{
                    OnlineAddFormManager.getInstance().clearForm();
                    OnlineAddFormManager.getInstance().setModified(false);
                    Intent intent = new Intent(AddOnlineActivity.this,OnlineAddInfoActivity.class);
                    startActivity(intent);
                }

            }
        });

        webView = findViewById(R.id.webShow);
        // Settings are applied before loadUrl, so the first load of the page already has
        // JavaScript and DOM storage enabled.
        configWebView();
        // load through the GrowingIO agent so the page is tracked
        if (!(webView instanceof View)) {
            webView.loadUrl("file:///android_asset/localHtml/onlineIntroduce.html");
        } else {
            VdsAgent.loadUrl((View) webView, "file:///android_asset/localHtml/onlineIntroduce.html");
        }

    }

    /**
     * Enables JavaScript and DOM storage for the local page, fits the page to the screen width
     * with overview mode plus a wide viewport, and allows pinch zoom while hiding the on-screen
     * zoom buttons.
     */
    private void configWebView() {
        WebSettings settings = webView.getSettings();
        // 开启javascript支持
        settings.setJavaScriptEnabled(true);
        // 开启DomStorage支持
        settings.setDomStorageEnabled(true);
        //设置加载进来的页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        //设置可以支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        //设置编码
        settings.setDefaultTextEncodingName("utf-8");
    }
}
