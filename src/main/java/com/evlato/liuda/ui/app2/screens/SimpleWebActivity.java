/*
 * Loads a URL from the launching intent into a JavaScript-enabled WebView, with an optional title
 * and an optional jsParams string. The WebView stays hidden behind a progress bar until loading
 * reports 100. Each time a page finishes, a non-blank jsParams is passed to the page's
 * callFromClient function, and page errors post a "show message" event. Subclasses can swap the
 * layout with setContentLayout, which runs the same setup again, and can use refreshTitle and
 * reloadPage, which look views up by id in the current layout.
 */
package com.evlato.liuda.ui.app2.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringArgsListener;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

public class SimpleWebActivity extends BaseSwipeBackActivity implements StringArgsListener {
    protected Header header;
    protected BackButton backButton;

    protected String url = "";
    protected String title = "";
    protected String jsParams = "";

    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_show_app2);

        setupWebView();
    }

    private void setupWebView() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // title and jsParams keep their empty defaults when these extras are absent.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("jsParams")) {
            jsParams = intent.getStringExtra("jsParams");
        }

        Log.d("SimpleWebActivity", url + title);

        header = (Header) findViewById(R.id.header);
        header.setTitle(title);
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> backButtons = new ArrayList<>();
        backButtons.add(backButton);
        header.setLeftItems(backButtons);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Declared final so the anonymous clients below can refer to it.
        final WebView webView = (WebView) findViewById(R.id.webShow);
        // Hidden until onProgressChanged reports 100.
        webView.setVisibility(View.INVISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // 使用JSBridge方式
        webView.addJavascriptInterface(new JsBridge(this), "JSInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                // Returning false keeps link navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // jsParams is inserted as-is, so it must already be a valid JavaScript expression;
                // for example, {"a":1} becomes javascript:callFromClient({"a":1}). This runs on
                // every finished page, including later navigations inside the view.
                if (!StringTools.isBlank(jsParams)) {
                    webView.loadUrl("javascript:callFromClient(" + jsParams + ")");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("SimpleWebActivity", errorCode + "  " + description + "  " + failingUrl);
                // This older overload is the one called on API levels before the request-based
                // callback existed. Both overloads post the same message.
                EventBridge.post(new CodedItem("show message", ""));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // WebResourceError's code and description getters exist only from API 23 (M), so
                // logging is limited to those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d("SimpleWebActivity", "code:" + error.getErrorCode() + "  description:" + error.getDescription());
                }
                EventBridge.post(new CodedItem("show message", ""));
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("SimpleWebActivity", "web loading ...." + newProgress);
                // At 100 the bar hides and the page is shown, and any lower value shows the bar
                // again. Once shown, the WebView is never hidden again here, so later loads only
                // bring back the bar.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void refreshTitle() {
        // Applies the current title field, which subclasses may change, to the header of the
        // current layout.
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(title);
    }

    protected void reloadPage() {
        // Without a network, only the bar is hidden and a message posted. Otherwise the stored url
        // is loaded into the WebView found in the current layout.
        if (!HttpManager.getInstance().isNetworkAvailable()) {
            progressBar.setVisibility(View.INVISIBLE);
            EventBridge.post(new CodedItem("show message", "当前网络不可用"));
        } else {
            WebView webView = (WebView) findViewById(R.id.webShow);
            webView.loadUrl(url);
            Log.d("SimpleWebActivity", url);
        }
    }

    public void setContentLayout(int resID) {
        // The new layout must contain the header, progressBar and webShow ids, because
        // setupWebView looks them up again and rereads the intent.
        setContentView(resID);
        setupWebView();
    }

    @Override
    public void onJsCall(String... strings) {
        // Arguments are only logged, one line each.
        for (String str :
                strings) {
            Log.d("SimpleWebActivity", str);
        }
    }
}
