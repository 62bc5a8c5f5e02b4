/*
 * Shows a media account's detail page in a WebView and ties it to native sharing, login and Weibo
 * account binding. The page signals actions by navigating to URLs whose last digit selects
 * hide-share, refresh-nickname or share. onStrings reacts to AccountNumManager notices by opening
 * the first bound Weibo account's page or by starting Weibo authorization. A status of 1 from
 * WeiboManager sends a bind request; a successful reply updates nick and platId and reloads the
 * page. onJsCall receives share calls carrying JSON and opens a share panel.
 */
package com.evlato.liuda.ui.screen.media.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringArgsListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.manager.AccountNumManager;
import com.evlato.liuda.control.app1.points.ShareInfoManager;
import com.evlato.liuda.model.AccountNumData;
import com.evlato.liuda.netWork.bind.BindWeiboReturnRequest;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithClose;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfMediaActivity extends BaseSwipeBackActivity implements StringArgsListener,
        ResponseListener, StringListener, WeiboManager.StatusListener, ShareMediaPanel.ShareResultListener {
    /**
     * The one event name here is used to add and remove the HttpManager listener and as the case
     * label in onResponse, so the two must stay identical.
     */
    public static final String[] BIND_EVENT_KEYS = new String[]{"bind weibo with return value req"};

    // model data
    private int canShare = 0;

    // ui
    private Header header;
    private WebView webView;
    private ImageButton shareButton;
    private ProgressBar progressBar;

    // data
    private String nick = "";
    private String platId = "";
    private int status;
    private String avatar;
    private String friendDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_index);
        // getStringExtra returns null for a missing extra, so the "" defaults of nick and platId
        // are overwritten. Status falls back to 1 when absent.
        if (getIntent() != null){
            nick = getIntent().getStringExtra("nick");
            platId = getIntent().getStringExtra("platid");
            status = getIntent().getIntExtra("status",1);
            avatar = getIntent().getStringExtra("avatar");
            friendDes = getIntent().getStringExtra("friend_des");
        }


        header = (Header) findViewById(R.id.header);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> views = new ArrayList<View>();
        views.add(backButton);
        header.setLeftItems(views);

        // create share button
        shareButton = TitleButtonFactory.getInstance().createImageButton(this,R.layout.layout_share_button);
        header.addRight(shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Without a token the login screen opens with the pending intent cleared;
                // otherwise the page's own share() function runs. The listener reads webView at
                // click time, so it works even though that field is assigned further down.
                if(!UserInfoManager.getInstance().hasWeiqtoken()){
                    LoginIntentManager.getInstance().setPendingIntent(null);
                    Intent intent = new Intent(SelfMediaActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else{
                    WebView shareWebView = webView;
                    // url loads are tracked through GrowingIO
                    if (!(shareWebView instanceof View)) {
                        shareWebView.loadUrl("javascript:share()");
                    } else {
                        VdsAgent.loadUrl((View) shareWebView, "javascript:share()");
                    }
                }
            }
        });

        webView = (WebView) findViewById(R.id.webShow);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // setupWebView must run before loadDetail so JavaScript, the bridge and both clients are
        // in place for the first load.
        setupWebView();
        loadDetail(platId,nick,status);

        ShareInfoManager.getInstance().requestShareInfo(3);
    }

    /**
     * Sets the header to the nick and loads the detail page with the values joined into the query
     * as they are. For example, platid 123, nick abc and status 1 give
     * .../home/mediaapp/koldetail?useruid=123&nick=abc&status=1. Status is 1 from the list screen
     * and 0 after binding.
     */
    private void loadDetail(String platid, String nick, int status) {
        header.setTitle(nick);
        String detailUrl = HttpManager.bgpBaseUrl+"/home/mediaapp/koldetail?useruid="+platid+"&nick="+nick+"&status="+status;
        if (!(webView instanceof View)) {
            webView.loadUrl(detailUrl);
        } else {
            VdsAgent.loadUrl((View) webView, detailUrl);
        }
        Log.d("SelfMediaActivity",HttpManager.bgpBaseUrl+"/home/mediaapp/koldetail?useruid="+platid+"&nick="+nick+"&status="+status);
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the share() and canShare() calls and for the bridge; DOM
        // storage lets the page keep local data.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);

        // set encode
        settings.setDefaultTextEncodingName("utf-8");

        // set JS Bridge
        webView.addJavascriptInterface(
                new JsBridge(this),
                "JSInterface");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation made without a token opens the login screen, but the action below
                // is still handled.
                if(!UserInfoManager.getInstance().hasWeiqtoken()){
                    LoginIntentManager.getInstance().setPendingIntent(null);
                    Intent intent = new Intent(SelfMediaActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                // The last character of the URL picks the action: a URL ending in 3 gives 3. An
                // empty URL or a non-digit last character gives -1, which matches no case.
                int action = (url == null || url.isEmpty())
                        ? -1
                        : Character.digit(url.charAt(url.length() - 1), 10);
                switch (action) {
                    // Hiding the button also blocks action 3, which runs share() only while the
                    // button is not GONE.
                    case 0://隐藏分享
                        // 页面加载前完成
                        shareButton.setVisibility(View.GONE);
                        break;
                    case 1://显示分享
                        break;
                    case 2://刷新我的昵称
                        AccountNumManager.getInstance().refresh();
                        break;
                    case 3://分享
                        if (shareButton.getVisibility() == View.GONE) {
                        } else {
                            WebView shareWebView = webView;
                            if (!(shareWebView instanceof View)) {
                                shareWebView.loadUrl("javascript:share()");
                            } else {
                                VdsAgent.loadUrl((View) shareWebView, "javascript:share()");
                            }
                        }
                        break;
                }
                // Returning true for every URL stops the WebView from navigating, so these URLs
                // act only as signals to the activity.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                    // evaluateJavascript exists from API 19, so older devices never query canShare
                    // and the field keeps its initial 0.
                    if (Build.VERSION.SDK_INT >= 19) {
                        webView.evaluateJavascript("javascript:canShare('" + "android" + "')", new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                parseShareStatus((String) value);
                            }

                            public void parseShareStatus(String value) {
                                Log.d("SelfMediaActivity", value);
                                try {
                                    // The callback gets the script result as a string. A value
                                    // that Integer.parseInt rejects, such as null or quoted text,
                                    // is swallowed, and canShare keeps its previous value.
                                    canShare = Integer.parseInt(value);
                                } catch (Exception e) {

                                }
                            }
                        });
                }
            }
        });
        // set progress
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar stays visible for every value below 100; at 100 it hides and
                // the WebView is shown.
                if (newProgress == 100) {
                    if(progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    webView.setVisibility(View.VISIBLE);
                } else {
                    if(progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // the chrome client is registered through GrowingIO
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
        }
    }

    @Override
    public void onStrings(String... args) {
        // On a notice from AccountNumManager, a non-empty Weibo list opens a new detail screen for
        // its first account with status 0. An empty list starts Weibo authorization, and onStatus
        // then handles the status WeiboManager reports.
        if (args.length > 0 && args[0].equals("MyAccountNumManager")) {
            if(AccountNumManager.getInstance().getWeiboList().size()>0){
                Intent intent = new Intent(this,SelfMediaActivity.class);
                intent.putExtra("nick",((AccountNumData) AccountNumManager.getInstance().getWeiboList().get(0)).nick);
                intent.putExtra("platid",((AccountNumData) AccountNumManager.getInstance().getWeiboList().get(0)).uid);
                intent.putExtra("status",0);
                startActivity(intent);
            }else{
                WeiboManager.getInstance().authorize();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(SelfMediaActivity.this, "用户画像页面");

        // Listeners are added here and removed in onPause, so only the visible screen gets
        // account, Weibo and bind-reply callbacks. WeiboManager is released only in onDestroy.
        AccountNumManager.getInstance().addListener(this);

        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);

        HttpManager.getInstance().addListeners(BIND_EVENT_KEYS, this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(SelfMediaActivity.this, "用户画像页面");

        AccountNumManager.getInstance().removeListener(this);

        WeiboManager.getInstance().removeListener(this);

        // release request listeners.
        HttpManager.getInstance().removeListeners(BIND_EVENT_KEYS, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeiboManager.getInstance().release(this);
    }

    /**
     * Queues the bind request; onResponse handles the reply under the event name held in
     * BIND_EVENT_KEYS.
     */
    private void sendRequest() {
        RequestPackage requestPackage = BindWeiboReturnRequest.create();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String event, String response) {
        switch (event) {
            case "bind weibo with return value req":
                onBindResult(response);
                break;
            default:
        }
    }

    private void onBindResult(String jsonStr) {
        // If RespErrorManager reports an error, nothing else happens. A status other than
        // "success" is ignored too, and JSON errors are only printed.
        if (RespErrorManager.handleError(jsonStr)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // On success the returned nick and uid replace the current ones, and either alert
            // button reloads the page for them with status 0, then closes the alert.
            if (status.equals("success")) {

                // 绑定微博成功后刷新页面
                nick = jsonObject.getJSONObject("data").getString("nick");
                platId = jsonObject.getJSONObject("data").getString("uid");
                final CustomAlertWithClose alert = (CustomAlertWithClose) (AlertFactory.getInstance()
                        .createAlert(this, "one button with close button sytle"));
                alert.setTexts("","","");
                addContentView(alert,alert.getLayoutParams());
                alert.getBtnClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        loadDetail(platId,nick,0);
                        alert.close();
                    }
                });
                alert.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        loadDetail(platId,nick,0);
                        alert.close();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStatus(int status) {
        // Status 1 sends the bind request. Statuses 2 and 3 only show a toast, and 3's toast says
        // the user cancelled authorization. Other values do nothing.
        switch (status) {
        case 1:
            sendRequest();
            break;
        case 2:
            CalloutManager.getInstance().showHtmlToast("");
            break;
        case 3:
            CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
            break;
        default:
            break;
        }
    }

    @Override
    public void onJsCall(String... args) {
        // Only calls whose first argument is "share" are handled, with the second argument holding
        // the share JSON.
        if (args.length > 0 && args[0].equals("share")) {
            Log.d("SelfMediaActivity",args[1]);
            showSharePanel(args[1]);
        }
    }

    private void showSharePanel(final String json) {
        // post runs the parsing and panel creation on the UI thread, where views may be added,
        // because WebView JavaScript interface calls arrive on a background thread.
        shareButton.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed JSON string only prints a stack trace, and no panel appears.
                    JSONObject jsonObject = new JSONObject(json);
                    String title = JsonUtils.getString(jsonObject, "title");
                    String desc = JsonUtils.getString(jsonObject, "desc");
                    String link = JsonUtils.getString(jsonObject, "link");//分享跳转的链接
                    String imgUrl = JsonUtils.getString(jsonObject, "imgUrl");

                    ShareMediaPanel shareMediaPanel = new ShareMediaPanel(SelfMediaActivity.this, link, imgUrl);
                    shareMediaPanel.shareTitle = title;
                    shareMediaPanel.shareDescription = desc;
                    addContentView(shareMediaPanel, shareMediaPanel.getLayoutParams());

                    // The activity becomes the panel's result listener, and its onShareResult does
                    // nothing.
                    shareMediaPanel.setListener(SelfMediaActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onShareResult(String shareType) {
    }
}
