/*
 * Shows two local HTML pages in tabbed WebViews and lets the user bind a Weibo account. The submit
 * button starts WeiboManager authorization, and the outcome arrives in onStatus. A success there
 * sends the bind request through HttpManager. onResponse reads uid, media id and media status from
 * the reply and shows an alert, and both alert buttons lead to navigateAfterBind. The WeiboManager
 * and HttpManager listeners are registered in onResume and removed in onPause, and onResume also
 * calls WeiboManager init with this activity.
 */
package com.evlato.liuda.ui.screen.newMedia.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.manager.AccountNumManager;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeiboReturnRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithClose;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 介绍新浪微博界面
 */
public class IntroduceWeiboActivity extends BaseSwipeBackActivity implements ResponseListener, WeiboManager.StatusListener {
    /**
     * Tags under which onResume and onPause register and unregister this activity with
     * HttpManager; onResponse never checks the tag it receives, so every response delivered for
     * these tags is parsed as a bind reply.
     */
    public static final String[] requestTags = new String[]{
            "bind weibo with return value req"
    };

    private LinearLayout leftLayout;
    private WebView leftWeb;
    private WebView rightWeb;
    private CustomTabbar tabbar;

    private WqButton submitButton;

    /**
     * uid, mediaId and mediaStatus are filled only from a successful bind reply in onResponse and
     * read later by navigateAfterBind when an alert button is tapped; until then they hold null,
     * null and 0.
     */
    private String uid;
    private String mediaId;

    /**
     * 0 means too few followers and 1 means binding finished; the value picks the alert texts and
     * the navigation target.
     */
    private int mediaStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_weibo);

        Header header = findViewById(R.id.header);
        header.setTitle("新浪微博");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        leftLayout = findViewById(R.id.ll_left);

        // Settings are applied before the URL is loaded, so the asset page starts with JavaScript
        // and DOM storage already on; the same order is used for rightWeb below.
        leftWeb = findViewById(R.id.left_web);
        configureWebView(leftWeb);
        if(!(leftWeb instanceof View)){
            leftWeb.loadUrl("file:///android_asset/localHtml/weiboIntroduce.html");
        }else{
            VdsAgent.loadUrl((View) leftWeb, "file:///android_asset/localHtml/weiboIntroduce.html");
        }

        rightWeb = findViewById(R.id.right_web);
        configureWebView(rightWeb);
        if(!(rightWeb instanceof View)){
            rightWeb.loadUrl("file:///android_asset/localHtml/weiboZhuanshuAD.html");
        }else{
            VdsAgent.loadUrl((View) rightWeb, "file:///android_asset/localHtml/weiboZhuanshuAD.html");
        }

        submitButton = findViewById(R.id.btnSubmit);

        // Tab 0 maps to the promotion page in leftWeb and tab 1 to the dedicated-ads page in
        // rightWeb; the listener below swaps which WebView is visible.
        tabbar = findViewById(R.id.tabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.wqD));
        CustomTab tab = new CustomTab(this);
        tab.setTitle("新浪微博推广");
        tabbar.addTab(tab);
        tab = new CustomTab(this);
        tab.setTitle("专属广告");
        tabbar.addTab(tab);
        tabbar.setSelectId(0);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {
                // Any id other than 0 or 1 leaves both visibilities unchanged.
                if (id == 0) {
                    leftWeb.setVisibility(View.VISIBLE);
                    rightWeb.setVisibility(View.GONE);
                } else if (id == 1) {
                    leftWeb.setVisibility(View.GONE);
                    rightWeb.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only starts authorization; the result comes back later through onStatus, which this
        // activity receives because onResume adds it as a WeiboManager listener.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WeiboManager.getInstance().authorize();
            }
        });
    }

    /**
     * Gives both pages the same setup: JavaScript and localStorage/sessionStorage on, and wide
     * viewport with overview mode so the page is laid out to the screen width. Pinch zoom is on
     * with the on-screen zoom buttons hidden, and UTF-8 is the fallback text encoding.
     */
    private void configureWebView(WebView webView){
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);   // 启用js
        webSettings.setDomStorageEnabled(true);//localStorage sessionStorage
        webSettings.setLoadWithOverviewMode(true);            // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);

        //启用内置缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏默认的缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);

        webSettings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Receives the authorization result from WeiboManager; only status 1 goes on to the bind
     * request, 2 and 3 show a toast, and any other value is ignored.
     */
    @Override
    public void onStatus(int status) {
        switch (status) {
            case 1:
                //"授权成功"
                submitBindRequest();
                break;
            case 2:
                //"授权失败"
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                //"您取消了本次授权"
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            default:
                break;
        }
    }

    /**
     * Queues the bind request; the reply returns through onResponse because this activity is
     * registered with HttpManager under requestTags while resumed.
     */
    private void submitBindRequest() {
        RequestPackage requestPackage = BindWeiboReturnRequest.create();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String requestTag, String responseString) {
        // When RespErrorManager reports the reply as an error it has handled, nothing else happens
        // here.
        if (RespErrorManager.handleError(responseString)) {
            return;
        }

        // A reply whose status is not "success" is dropped with no message. A missing uid, mediaid
        // or mediastatus throws a JSONException that is caught below, so no alert appears and the
        // fields read before it keep their new values.
        try {
            JSONObject jb = new JSONObject(responseString);
            String result = jb.getString("status");
            if (result.equals("success")) {
                uid = jb.getJSONObject("data").getString("uid");
                mediaId = jb.getJSONObject("data").getString("mediaid");
                mediaStatus = jb.getJSONObject("data").getInt("mediastatus");

                // The alert is added over the current content. Its close button and main button
                // both call navigateAfterBind, so the outcome is the same whichever is tapped.
                // Example: mediastatus 0 gives the too-few-followers message with the 去涨粉 label,
                // and either button passes "13" to MainActivity.openLinkPage.
                CustomAlertWithClose alert = (CustomAlertWithClose) AlertFactory.getInstance().createAlert(this, "one button with close button sytle");
                alert.setTexts("绑定成功", messageText(mediaStatus), buttonText(mediaStatus));
                this.addContentView(alert, alert.getLayoutParams());
                alert.getBtnClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        navigateAfterBind();
                    }
                });
                alert.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        navigateAfterBind();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts on the saved mediaStatus. Case 1 resets the price cache, opens SetWeiboActivity with
     * the uid, media id and last_screen "20", calls AccountNumManager refresh and finishes this
     * screen. Any other value besides 0 and 1 does nothing and leaves the user here.
     */
    private void navigateAfterBind() {
        switch (mediaStatus) {
            case 0: // 账号粉丝量过少
                MainActivity.openLinkPage(this, "13");
                break;
            case 1: // 完成绑定
                PriceCache.getInstance().reset();

                Intent intent1 = new Intent(IntroduceWeiboActivity.this, SetWeiboActivity.class);
                intent1.putExtra("platid", uid);
                intent1.putExtra("mediaid", mediaId);
                intent1.putExtra("last_screen", "20");
                startActivity(intent1);
                AccountNumManager.getInstance().refresh();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Label for the alert button; any status other than 0 or 1 yields an empty string.
     */
    private String buttonText(int state) {
        String str = "";

        switch (state) {
            case 0:
                str = "去涨粉";
                break;

            case 1:
                str = "我知道了";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Alert message for the status; like buttonText it returns an empty string outside 0 and 1, so
     * both texts are empty for the same unknown status.
     */
    private String messageText(int mediaStatus) {
        String str = "";

        switch (mediaStatus) {
            case 0:
                str = "您的账号粉丝量过少，暂时无法开通广告发布服务，去互推赚积分，涨粉丝！";
                break;

            case 1:

                str = "授权成功！";
                break;
            default:
                break;
        }
        return str;
    }

    //------------------//
    // 系统回调
    //------------------//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes each activity result to WeiboManager after the base class has handled it; the
        // authorization started by the submit button runs through that manager.
        super.onActivityResult(requestCode, resultCode, data);

        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Removes this activity from WeiboManager and HttpManager so status and bind callbacks are
        // not aimed at it while paused; the analytics and push pause calls mirror onResume.
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        WeiboManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    protected void onResume() {
        // Re-initialises WeiboManager with this activity and re-registers both listeners on every
        // resume, matching the removals in onPause.
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        WeiboManager.getInstance().init((Activity) this);
        WeiboManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(requestTags, this);
    }
}
