/*
 * Hosts a WebView that loads a url, a title and optional JavaScript arguments taken from the
 * intent, and links the page and the app in both directions. initWebView builds the header, turns
 * on JavaScript and registers a JsBridge as JSInterface. After each load it passes jsParams to the
 * page and asks the page whether sharing is allowed. Requests from the page reach onJsCall, which
 * shares, returns user data to a callback, or hands anything else to MainActivity.openLinkPage.
 * HTML5 fullscreen video goes through showCustomView and hideCustomView, which share customView,
 * fullscreenHolder, customViewCallback and orientationListener; the back key checks the same
 * state.
 */
package com.evlato.liuda.ui.screen.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.StringArgsListener;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.UserData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleWebActivity extends BaseSwipeBackActivity implements StringArgsListener, ShareMediaPanel.ShareResultListener {

    /**
     * initData always replaces url with the intent's "url" extra, which is null when that extra is
     * absent. title and jsParams keep these defaults when their extras are missing.
     */
    protected String url = "http://www.appra.example";
    protected String title = "网页展示";
    protected String jsParams = "";

    protected ProgressBar progressBar;
    protected WebView webView;
    protected Header header;
    protected BackButton backButton;
    private RightTitleButton shareButton;
    /**
     * Holds the last value parsed from the page's canShare answer; 1 means the share button is
     * shown.
     */
    private int canShare = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_show);

        initWebView();
    }

    private void initWebView() {
        // The null check lets layouts passed to setLayout work even when they have no status_bar
        // view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ImageView imageViewStatusBar = (ImageView) findViewById(R.id.status_bar);
            if (imageViewStatusBar != null) {
                imageViewStatusBar.setVisibility(View.GONE);
            }
        }

        // Must run before the header title and loadUrl below, which read title and url.
        initData();
        Log.d("SimpleWebActivity", url + title);
        header = (Header) findViewById(R.id.header);
        header.setTitle(title);

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        // The share button starts hidden and is revealed only when the page's canShare answer
        // parses to 1.
        shareButton = TitleButtonFactory.getInstance().createRightTitleButton(this, R.layout.layout_share_button);
        header.addRight(shareButton);
        shareButton.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        webView = (WebView) findViewById(R.id.webShow);

        // The page stays hidden until onProgressChanged reports 100, so a half-loaded page is
        // never shown.
        webView.setVisibility(View.INVISIBLE); // 开始的时候不显示网页

        WebSettings webSettings = webView.getSettings();
        // Appends " Appra/" and the app version to the stock user agent string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " Appra/" + Application.getInstance().getAppVersion());

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小

        webSettings.setBuiltInZoomControls(true); // 加入手势支持
        webSettings.setDisplayZoomControls(false); // 不显示缩放控件
        webSettings.setSupportZoom(true); // 支持缩放

        webSettings.setDefaultTextEncodingName("utf-8");

        // Exposes JsBridge to page scripts as the global JSInterface. The bridge is given this
        // activity, which implements StringArgsListener.
        webView.addJavascriptInterface(new JsBridge(this), "JSInterface");

        // 接口设置

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // jsParams is pasted in unquoted, so it must already be a valid JavaScript
                // expression, such as a JSON object literal.
                if (!StringTools.isBlank(jsParams)) {
                    webView.loadUrl("javascript:callFromClient(" + jsParams + ")");
                }

                // evaluateJavascript exists only from KitKat, so on older releases the share
                // button stays hidden. Its result arrives JSON-encoded: a page returning the
                // number 1 yields "1" and shows the button, while the string '1' yields a quoted
                // value that parseInt rejects, so the button is hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:canShare('android')", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            handleCanShare((String) o);
                        }

                        public void handleCanShare(String result) {
                            Log.d("SimpleWebActivity", result);
                            try {
                                canShare = Integer.parseInt(result);
                                if (canShare == 1) {
                                    shareButton.setVisibility(View.VISIBLE);
                                } else {
                                    shareButton.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                shareButton.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged.
                Log.d("SimpleWebActivity", errorCode + "  " + description + "  " + failingUrl);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The WebResourceError getters need API 23, so earlier releases log nothing from
                // this callback.
                if (Build.VERSION.SDK_INT >= 23) {
                    Log.d("SimpleWebActivity", "code:" + error.getErrorCode() + "  " +
                            "description:" + error.getDescription());
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("SimpleWebActivity", "web loading ...." + newProgress);
                // This runs for every load, including later navigations. Below 100 the bar shows;
                // at 100 the bar hides and the WebView appears.
                if (newProgress == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    webView.setVisibility(View.VISIBLE);
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size view is shown while a video buffers.
                FrameLayout frameLayout = new FrameLayout(SimpleWebActivity.this);
                frameLayout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams
                        .FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Fullscreen video requests from the page go to showCustomView and hideCustomView
                // below.
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });

        webView.loadUrl(url);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SimpleWebActivity", "click btn share");
                // Without a token the pending intent is cleared and LoginActivity opens. With a
                // token the page's own share() function is called.
                if (!UserInfoManager.getInstance().hasWeiqtoken()) {
                    LoginIntentManager.getInstance().setPendingIntent(null);
                    Intent intent = new Intent(SimpleWebActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    webView.loadUrl("javascript:share()");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the lifecycle to the Umeng analytics and JPush SDKs. These calls are paired with
        // those in onResume.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the WebView's child views before destroy releases any views the page added.
        WebView webViewshow = (WebView) findViewById(R.id.webShow);
        if (webViewshow != null) {
            webViewshow.removeAllViews();
            webViewshow.destroy();
        }

        // Clears the fullscreen-video state so no reference to the video view outlives the
        // activity.
        customView = null;
        fullscreenHolder = null;
        customViewCallback = null;
        orientationListener = null;
    }

    /**
     * Reads the page's url, title and js params from the intent.
     */
    protected void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("jsParams")) {
            jsParams = intent.getStringExtra("jsParams");
        }
    }

    /**
     * Shows the current title and loads the current url.
     */
    protected void initViews() {
        refreshTitle();
        reloadUrl();
    }

    public BackButton getBackButton() {
        return backButton;
    }

    protected void refreshTitle() {
        // Header and WebView are looked up by id rather than taken from fields, so these methods
        // act on the views of whatever layout is current.
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(title);
    }

    protected void reloadUrl() {
        Log.d("SimpleWebActivity", "url:" + url);
        WebView webView = (WebView) findViewById(R.id.webShow);
        webView.loadUrl(url);
    }

    /**
     * Replaces the content view and runs initWebView again. That rebuilds the header, WebView
     * settings and bridge, then loads url in the new layout's WebView.
     */
    public void setLayout(int layoutResID) {
        setContentView(layoutResID);

        initWebView();
    }

    @Override
    public void onJsCall(String... strings) {

        // Every argument is logged, then strings[0] selects the action.
        for (int i = 0; i < strings.length; i++) {
            Log.d("SimpleWebActivity", strings[i]);
        }

        if (strings.length > 0) {
            if (strings[0].equals("close")) {
                finish();

            } else if (strings[0].equals("share")) {

                Log.d("SimpleWebActivity", strings[1]);

                // strings[1] is the JSON share payload that onResult parses.
                onResult(strings[1]);

                return;
            } else if (strings[0].equals("get")) {

                Log.d("SimpleWebActivity", strings[1]);
                UserData userData = UserInfoManager.getInstance().getUserData();

                try {
                    // A "get" is answered only when the current page has the same host as the url
                    // this activity opened, and the callback name in strings[2] is a plain dotted
                    // identifier. For example, "app.onUser" passes the pattern and "alert(1);x"
                    // fails it. If either host is null, the call is dropped.
                    String pageHost = Uri.parse(webView.getUrl()).getHost();
                    if (pageHost == null || !pageHost.equals(Uri.parse(url).getHost())
                            || !strings[2].matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                        return;
                    }
                    // strings[1] names a UserData property read through BeanUtils, and its string
                    // value is inserted unquoted as the callback argument. An unknown property, or
                    // fewer than three arguments, ends in the catch with nothing sent to the page.
                    String jsonStr = BeanUtils.getProperty(userData, strings[1]);
                    webView.loadUrl("javascript:" + strings[2] + "(" + jsonStr + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
        }

        // Any action other than share and get falls through to here, as does an empty argument
        // list, and the full list is passed to MainActivity.openLinkPage.
        for (String str : strings) {
            Log.d("SimpleWebActivity", str);
        }
        MainActivity.openLinkPage(this, strings);
    }

    private void onResult(final String json) {
        // display share panel
        shareButton.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String title = JsonUtils.getString(jsonObject, "title");
                    String desc = JsonUtils.getString(jsonObject, "desc");
                    String link = JsonUtils.getString(jsonObject, "link");
                    String imgUrl = JsonUtils.getString(jsonObject, "imgUrl");

                    final ShareMediaPanel sharePanel = new ShareMediaPanel(SimpleWebActivity.this, link, imgUrl);
                    sharePanel.shareTitle = title;
                    sharePanel.shareDescription = desc;
                    addContentView(sharePanel, sharePanel.getLayoutParams());
                    sharePanel.setListener(SimpleWebActivity.this);
                } catch (JSONException e) {
                    // A malformed payload is only logged, and no panel opens.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onShareResult(String s) {

    }

    /**
     * A black full-screen container for the page's video view. onTouchEvent returns true, so every
     * touch is consumed here and does not reach the views beneath.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * A value of -1 for both sides is MATCH_PARENT.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(-1, -1);

    private View customView;
    private FrameLayout fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private SimpleWebActivity.ScreenOrientationListener orientationListener;

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view can be shown at a time; a second request is declined at once by
        // telling its callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();

        } else {
            getWindow().getDecorView();

            // The holder goes on the decor view, so it covers the header and all content, not just
            // the WebView's area.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new SimpleWebActivity.FullscreenHolder(SimpleWebActivity.this);
            fullscreenHolder.addView(view, fullScreenParams);
            decor.addView(fullscreenHolder, fullScreenParams);
            customView = view;
            // false means enter fullscreen; see setFullscreen.
            setFullscreen(false);
            customViewCallback = callback;

            // The 3 is the sensor rate passed to OrientationEventListener. If the device cannot
            // detect orientation, the screen keeps its current orientation.
            orientationListener = new SimpleWebActivity.ScreenOrientationListener(SimpleWebActivity.this, 3);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                Log.d("devtag1", "Can't Detect Orientation");
            }
        }
    }

    class ScreenOrientationListener extends OrientationEventListener {

        public ScreenOrientationListener(Context context, int rate) {
            super(context, rate);
        }

        /**
         * Maps sensor degrees to a requested orientation while video is fullscreen. Readings from
         * 0 to 44 or above 315 ask for portrait, 226 to 314 for landscape, and 46 to 134 for
         * reverse landscape. Exactly 45, 225 or 315, the range 135 to 224, and -1 (orientation
         * unknown) request nothing. Example: 300 gives landscape, 90 gives reverse landscape, 180
         * gives no change.
         */
        @Override
        public void onOrientationChanged(int rotateDegree) {
            int currentOrientation = getResources().getConfiguration().orientation;

            if ((rotateDegree >= 0 && rotateDegree < 45) || rotateDegree > 315) { //设置竖屏
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && rotateDegree != 9) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if ((rotateDegree > 225 && rotateDegree < 315)) { //设置横屏
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if ((rotateDegree > 45 && rotateDegree < 135)) { // 设置反向横屏
                if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        }
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        } else {
            // Undoes showCustomView in reverse order: leave fullscreen, detach the holder, clear
            // the references, then tell the WebView through the stored callback.
            setFullscreen(true);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            // The listener is stopped before the screen is locked back to portrait, so it cannot
            // request another orientation afterwards.
            orientationListener.disable();
            orientationListener = null;

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // true leaves fullscreen, false enters it
    private void setFullscreen(boolean exitFullscreen) {
        int flags;
        if (exitFullscreen)
            flags = 0;
        else
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // Using FLAG_FULLSCREEN as the mask changes only that bit and keeps every other window
        // flag.
        getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            // Back first closes a fullscreen video, then steps back through the WebView history,
            // and finishes the activity only when no history is left. The key is always consumed.
            case KeyEvent.KEYCODE_BACK:
                if (customView == null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    hideCustomView();
                }

                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

}
