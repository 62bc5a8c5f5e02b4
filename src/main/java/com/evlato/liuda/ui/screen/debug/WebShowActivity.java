/*
 * Shows a web page in a WebView with JavaScript and DOM storage turned on, and keeps the page
 * hidden behind a progress bar until loading reaches 100. onCreate reads the title and url extras,
 * but the page it loads is always pageUrl. Pages call back through the JsBridge registered as
 * JSInterface, which is built with this activity. onJsCall logs every string it receives and opens
 * the first one with MainActivity.openLinkPage.
 */
package com.evlato.liuda.ui.screen.debug;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringArgsListener;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class WebShowActivity extends BaseActivity implements StringArgsListener {
    protected WebView webView;
    protected ProgressBar progressBar;
    /** The page this screen shows in place of the passed url (a setting, as HttpManager's server addresses are). */
    public static String pageUrl = System.getProperty("liuda.debugPageUrl", "http://203.0.113.1/portal/wxx/wctaskdetail.php");
    protected String url = pageUrl;

    /**
     * The API 21 requirement comes from setNestedScrollingEnabled, which View only offers from
     * Lollipop on.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_show);

        Header header = (Header) findViewById(R.id.header);

        header.setTitle(R.string.web_show_title);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        try {
            // Starts empty, so a launch without a title extra replaces the resource title set
            // above with a blank header.
            String title = "";
            if (intent.hasExtra("title")) {
                title = intent.getStringExtra("title");
            }
            header.setTitle(title);
            Log.d("WebShowActivity", "设置标题:" + title);
        } catch (Exception ex) {
            Log.d("WebShowActivity", "没有设置标题");
        }

        // 设置的地址（pageUrl），覆盖传入的 url
        url = pageUrl;

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webShow);
        // Stays invisible until onProgressChanged sees 100, so a half-drawn page is never shown.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.addJavascriptInterface(new JsBridge(this), "JSInterface");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load followed links itself instead of handing
                // them to another app.
                return false;
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("WebShowActivity", "web loading ...." + newProgress);
                // Only exactly 100 counts as finished; every other value, including repeats after
                // a finished load, shows the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        };
        //为WebView设置Android中的WebChromeClient类的子类
        VdsAgent.setWebChromeClient(webView, wvcc);
        webView.setNestedScrollingEnabled(false);

        VdsAgent.loadUrl(webView, url);

    }

    @Override
    public void onJsCall(String... strings) {
        // Expects at least one string. Every string is logged, and only the first is opened as a
        // link page.
        for (String s : strings) {
            Log.d("WebShowActivity", s);
        }
        MainActivity.openLinkPage(this, strings[0]);
    }
}
