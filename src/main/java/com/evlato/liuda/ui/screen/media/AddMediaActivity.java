/*
 * Shows a local HTML page for adding a media account and turns the page's JavaScript calls into
 * Weibo or WeChat authorization, or into opening a link page. onJsCall picks the action from
 * params[0]. A Weibo status of 1 queues a bind request through initWebView, and a WeChat result of
 * "1" queues one through hideCustomView. The responses come back to onResponse by request name,
 * and the handlers parse the JSON, show a toast or alert, refresh MediaManager and move to another
 * screen. The HttpManager, WeiboManager and WeChatManager listeners are added in onResume and
 * removed in onPause, so this activity only registers for callbacks while it is resumed.
 */
package com.evlato.liuda.ui.screen.media;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.medias.MediaManager;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeiboReturnRequest;
import com.evlato.liuda.netWork.bind.BindWeixinRequest;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithClose;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AddMediaActivity extends SimpleWebActivity implements ResponseListener, WeChatListener, WeiboManager.StatusListener {
    /**
     * Request names this activity registers for with HttpManager. onResume adds and onPause
     * removes this same array, and each name must equal a case string in onResponse for its
     * handler to run.
     */
    public static final String[] bindRequestTypes = {"bind wexin req", "bind weibo with return value req"};
    private final String TAG = "AddMediaActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "on create...");

        // The page comes from the app's assets. The url and title fields are set before reloadUrl
        // and refreshTitle are called.
        this.url = "file:///android_asset/localHtml/weCom.html";
        this.title = this.getResources().getString(R.string.add_media_title);

        reloadUrl();

        this.refreshTitle();

        Log.d(TAG, url + title);

        // The title bar's back button finishes the activity. VdsAgent.onClick is called first, as
        // in every click listener here.
        this.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AddMediaActivity.this.finish();
            }
        });
    }

    private String unusedText = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes the activity. The method returns false for every key
        // code, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "on pause...");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Each registration made in onResume is undone here, which keeps adds and removes paired
        // across repeated pause and resume cycles.
        WeiboManager.getInstance().removeListener(this);

        HttpManager.getInstance().removeListeners(bindRequestTypes, this);

        WeChatManager.getInstance().removeListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "on resume ....");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // WeiboManager is initialised with this activity on every resume, before the listener is
        // added.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);

        WeChatManager.getInstance().addListener(this);

        HttpManager.getInstance().addListeners(bindRequestTypes, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "on destroy...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to WeiboManager, so it can handle the result of the
        // authorization that onJsCall starts with authorize().
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onJsCall(String... params) {
        Log.d(TAG, " params length :         " + params.length);
        for (int i = 0; i < params.length; i++) {
            Log.d(TAG, i + " :  " + params[i]);
        }

        // params[0] chooses the action. "0" starts Weibo authorization, "2" opens link page "202",
        // and "4" starts WeChat authorization; any other value does nothing. An empty params array
        // throws ArrayIndexOutOfBoundsException here.
        String from = params[0].toString();
        if (from.equals("0")) {
            // weibo
            Log.d(TAG, "click weibo auth button");


            WeiboManager.getInstance().authorize();

        } else if (from.equals("2")) {//go to gongzhonghao screen

            Log.d(TAG, "click gongzhonghao auth button");
            MainActivity.openLinkPage(this,"202");
        } else if (from.equals("4")) {


            // If WeChat is not installed, only a toast is shown and no auth request is sent. The
            // outcome of sendAuthRequest comes back later through onResult.
            if (!WeChatManager.getInstance().isWeChatInstalled()) {
                CalloutManager.getInstance().showHtmlToast("无法唤起微信，请确定已安装微信客户端");
            } else {
                Log.d(TAG, "是否安装了微信：" + WeChatManager.getInstance().isWeChatInstalled());
                WeChatManager.getInstance().sendAuthRequest();

                Log.d(TAG, "click pengyouquan auth button");

            }

        }

    }


    @Override
    public void onStatus(int status) {
        // Weibo status codes: 1 queues the bind-with-return request, 2 shows a failure toast, 3
        // shows a cancellation toast, and any other value is ignored.
        switch (status) {
            case 1:

                initWebView();

                break;
            case 2:

                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:

                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            default:

                break;
        }
    }

    /**
     * Builds a BindWeiboReturnRequest and queues it. Its response reaches onResponse under "bind
     * weibo with return value req", which is one of the names in bindRequestTypes.
     */
    private void initWebView() {

        RequestPackage pack = BindWeiboReturnRequest.create();

        HttpManager.getInstance().addRequest(pack);
    }

    /**
     * Builds a BindWeixinRequest from the criteria string and queues it. Its response is handled
     * under "bind wexin req". It is called only from onResult when the WeChat result is "1".
     */
    private void hideCustomView() {
        String criteria = "";

        RequestPackage pack = BindWeixinRequest.create(criteria);

        HttpManager.getInstance().addRequest(pack);
    }

    @Override
    public void onResponse(String requestName, String response) {
        // Picks the handler by request name. Names that match no case are ignored.
        switch (requestName) {

            case "bind wexin req":
                handleWeixinBindResult(response);
                break;
            case "bind weibo req":
                handleWeiboBindResult(response);
                break;
            case "bind weibo with return value req":
                handleWeiboBindWithResult(response);
                break;

            default:
                break;
        }
    }

    private void handleWeixinBindResult(String response) {
        // The response is parsed only when RespErrorManager.handleError returns false. Malformed
        // JSON or a missing key throws, and the exception is printed with nothing shown to the
        // user.
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);

                // Only status "success" acts. PyqFormManager is reset before ModifyPyqActivity
                // opens with data from mediaid passed as "id" and last_screen "20". Then the media
                // list is refreshed and this activity finishes.
                if (json.getString("status").equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");

                    PyqFormManager.getInstance().reset();

                    Intent intent = new Intent(AddMediaActivity.this, ModifyPyqActivity.class);
                    intent.putExtra("id", json.getString("mediaid"));
                    intent.putExtra("last_screen", "20");

                    startActivity(intent);

                    MediaManager.getInstance().refresh();
                    AddMediaActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleWeiboBindWithResult(String response) {
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);

                if (json.getString("status").equals("success")) {
                    // uid, mediaid and mediastatus are read from the "data" object. They are final
                    // so the button listener below can capture them. If any key is missing, the
                    // catch below swallows the exception and no alert is shown.
                    final String uid = json.getJSONObject("data").getString("uid");
                    final String mediaId = json.getJSONObject("data").getString("mediaid");
                    final int mediaStatus = json.getJSONObject("data").getInt("mediastatus");

                    // The alert is created by a style-name string and cast to
                    // CustomAlertWithClose. It is added on top of the current content with
                    // addContentView rather than shown as a dialog.
                    final CustomAlertWithClose alert = ((CustomAlertWithClose) AlertFactory.getInstance().createAlert(AddMediaActivity.this, "one button with close button sytle"));

                    // The button text and message both follow mediaStatus. For example,
                    // mediaStatus 5 gives empty strings for both, and the button's click listener
                    // then does nothing.
                    String buttonText = this.getStatusButtonText(mediaStatus);

                    String statusMessage = this.getStatusMessage(mediaStatus);

                    alert.setTexts("绑定成功", statusMessage, buttonText);

                    this.addContentView(alert, alert.getLayoutParams());

                    // Close always opens the link page with "20", whatever the status.
                    alert.getBtnClose().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            MainActivity.openLinkPage(AddMediaActivity.this,"20");
                        }
                    });

                    alert.getButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Only status 2 opens ModifyWeiboActivity and finishes this activity.
                            // Statuses 0 and 1 only open a link page, and status 1 also
                            // refreshes the media list.
                            switch (mediaStatus) {
                                case 0:
                                    MainActivity.openLinkPage(AddMediaActivity.this, "20");
                                    break;
                                case 1: {
                                    MainActivity.openLinkPage(AddMediaActivity.this, "13");
                                    MediaManager.getInstance().refresh();
                                    break;
                                }
                                case 2: {
                                    // PriceCache is reset before ModifyWeiboActivity opens. The
                                    // activity receives the captured uid as "platid" together with
                                    // mediaid.
                                    PriceCache.getInstance().reset();

                                    Intent intent = new Intent(AddMediaActivity.this, ModifyWeiboActivity.class);
                                    intent.putExtra("platid", uid);
                                    intent.putExtra("mediaid", mediaId);
                                    intent.putExtra("last_screen", "20");

                                    AddMediaActivity.this.startActivity(intent);
                                    MediaManager.getInstance().refresh();
                                    AddMediaActivity.this.finish();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps media statuses 0, 1 and 2 to their button labels. Any other status returns an empty
     * string.
     */
    private String getStatusButtonText(int mediaStatus) {
        String buttonText = "";

        switch (mediaStatus) {
            case 0: {
                buttonText = "我知道了";
                break;
            }
            case 1: {
                buttonText = "前往任务广场";
                break;
            }
            case 2: {
                buttonText = "去设置价格";
                break;
            }
            default:
                break;
        }

        return buttonText;
    }

    /**
     * Maps the same three statuses to the alert message. For status 2, the two sentences are
     * joined with "<br>".
     */
    private String getStatusMessage(int mediaStatus) {
        String statusMessage = "";
        switch (mediaStatus) {
            case 0: {
                statusMessage = "很遗憾，您的自媒体粉丝少于100，暂时无法接任务广场订单，建议您提高微博粉丝数量后再来接单赚取收益";
                break;
            }
            case 1: {
                statusMessage = "您可以前往任务广场接单了";
                break;
            }
            case 2: {
                statusMessage = "1、您可以前往任务广场接单了" + "<br>" + "2、请设置自媒体价格以便获取单价更高的直派订单，增加您的收益";
                break;
            }
            default:
                break;
        }
        return statusMessage;
    }


    /**
     * The success toast is shown before status is checked, so it appears whenever the response
     * passes handleError and parses as JSON. Opening ModifyWeiboActivity and finishing happen only
     * when status is "success".
     */
    private void handleWeiboBindResult(String response) {
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);

                CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");

                if (json.getString("status").equals("success")) {
                    PriceCache.getInstance().reset();

                    Intent intent = new Intent(AddMediaActivity.this, ModifyWeiboActivity.class);
                    intent.putExtra("platid", json.getJSONObject("data").getString("uid"));
                    intent.putExtra("mediaid", json.getJSONObject("data").getString("mediaid"));
                    intent.putExtra("last_screen", "20");

                    startActivity(intent);

                    MediaManager.getInstance().refresh();
                    AddMediaActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WeChat results arrive as strings. "1" shows a success toast and queues the bind request
     * through hideCustomView, "2" shows a failure toast, "3" shows a cancellation toast, and
     * anything else is ignored.
     */
    @Override
    public void onResult(String rect) {
        Log.d(TAG, "weixin result:   " + rect);
        switch (rect) {
            case "3": {//取消授权
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            }
            case "2": {//授权失败
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            }
            case "1":
                //授权成功
                CalloutManager.getInstance().showHtmlToast("授权成功");

                Log.d(TAG, "add media授权成功");

                hideCustomView();
                break;
            default:
                break;
        }
    }
}
