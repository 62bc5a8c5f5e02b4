/*
 * Shows the full service menu and routes each choice either to an introduction screen or to
 * authorizing an already bound Weibo or WeChat account. The route depends on the media-user list
 * held by MediaUserManager. Authorization results come back through onStatus (Weibo) or onResult
 * (WeChat), each of which queues a bind request on HttpManager. onResponse dispatches the reply by
 * request type to a handler that opens a setup screen and finishes. Listeners are added in
 * onResume and removed in onPause, so callbacks reach this screen only while it is in the
 * foreground.
 */
package com.evlato.liuda.ui.screen.newMedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.manager.AccountNumManager;
import com.evlato.liuda.control.app1.manager.GzhInfoManager;
import com.evlato.liuda.control.app1.manager.MediaUserManager;
import com.evlato.liuda.control.app1.manager.OnlineAddFormManager;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.model.MediaUserData;
import com.evlato.liuda.model.common.MenuData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeiboReturnRequest;
import com.evlato.liuda.netWork.bind.BindWeixinRequest;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithClose;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.SimpleMenuAdapter;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.cartoon.IntroduceCartoonActivity;
import com.evlato.liuda.ui.screen.newMedia.document.IntroduceDocActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.AddGzhActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.GzhAddInfoActivity;
import com.evlato.liuda.ui.screen.newMedia.online.AddOnlineActivity;
import com.evlato.liuda.ui.screen.newMedia.online.OnlineAddInfoActivity;
import com.evlato.liuda.ui.screen.newMedia.pyq.IntroducePyqActivity;
import com.evlato.liuda.ui.screen.newMedia.pyq.SetPyqActivity;
import com.evlato.liuda.ui.screen.newMedia.video.IntroduceVideoActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.IntroduceWeiboActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.SetWeiboActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 选择提交到哪个平台订单
// 包括微博 微信号 公众号等
public class AddAccountNumActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener, WeChatListener, WeiboManager.StatusListener {
    /**
     * Request types this screen subscribes to on HttpManager; the same array is used to add the
     * listeners in onResume and to remove them in onPause.
     */
    public static final String[] bindRequestTypes = {"bind wexin req", "bind weibo with return value req"};
    /**
     * Set by handleWeiboBindWithValueResponse together with uid and mediaId, and read later by
     * goToNextStepAfterBind when the alert is dismissed.
     */
    private int mediaStatus;
    private String uid;
    private String mediaId;
    private ExpandableGridView menuGridView;

    /**
     * Builds the header and the menu grid, then optionally starts an authorization requested by
     * the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accountnum);
        Header header = findViewById(R.id.header);
        header.setTitle("全部服务");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftButtons = new ArrayList<>();
        leftButtons.add(backButton);
        header.setLeftItems(leftButtons);
        // Asks for the media-user list that isPlatformNotBound reads when a menu item is tapped.
        MediaUserManager.getInstance().requestMediaUsers();

        menuGridView = findViewById(R.id.gridView1);
        List<MenuData> menuItems = UiDataHelper.getMenuItems();
        // Each listener captures its own final MenuData, so a tap routes on that item's label.
        for (final MenuData menuData : menuItems) {
            menuData.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemSelected(AddAccountNumActivity.this, menuData);
                }
            };
        }
        SimpleMenuAdapter adapter = new SimpleMenuAdapter(this, R.layout.layout_account_num_menu, menuItems);
        menuGridView.setAdapter(adapter);
        // A "linkpage" extra carries an auth type such as "0" or "4". The call is posted to the UI
        // thread's queue instead of running inside onCreate.
        if (getIntent().hasExtra("linkpage")) {
            header.post(new Runnable() {
                @Override
                public void run() {
                    handleAuthClick(getIntent().getStringExtra("linkpage"));
                }
            });
        }
    }

    /**
     * Dispatches on the item's visible label text. A label that matches no case does nothing.
     */
    private void onMenuItemSelected(Context context, MenuData menuData) {
        Intent intent;
        switch (menuData.label) {
            case "文案撰写":
                intent = new Intent(context, IntroduceDocActivity.class);
                startActivity(intent);
                break;
            case "新浪微博推广":
                // Shows the introduction when no bound Weibo account is found; otherwise goes
                // straight to Weibo authorization with type "0".
                if (isPlatformNotBound("weibo")) {
                    intent = new Intent(context, IntroduceWeiboActivity.class);
                    startActivity(intent);
                } else {
                    handleAuthClick("0");
                }
                break;
            case "朋友圈推广":
                if (isPlatformNotBound("pyq")) {
                    intent = new Intent(context, IntroducePyqActivity.class);
                    startActivity(intent);
                } else {
                    handleAuthClick("4");
                }
                break;
            case "微信公众号推广":
                if (isPlatformNotBound("gzh")) {
                    // Both branches clear the shared form first. The flag records which path was
                    // taken: true for the add screen, false for the info screen.
                    GzhInfoManager.getInstance().clearInfo();
                    GzhInfoManager.getInstance().setFlag(true);
                    startActivity(new Intent(this, AddGzhActivity.class));
                } else {
                    GzhInfoManager.getInstance().clearInfo();
                    GzhInfoManager.getInstance().setFlag(false);
                    startActivity(new Intent(this, GzhAddInfoActivity.class));
                }
                break;
            case "在线直播":
                if (isPlatformNotBound("live")) {
                    // Same pattern as the official-account case, using the live-stream form
                    // manager and its modified flag.
                    OnlineAddFormManager.getInstance().clearForm();
                    OnlineAddFormManager.getInstance().setModified(true);
                    startActivity(new Intent(this, AddOnlineActivity.class));
                } else {
                    OnlineAddFormManager.getInstance().clearForm();
                    OnlineAddFormManager.getInstance().setModified(false);
                    startActivity(new Intent(this, OnlineAddInfoActivity.class));
                }
                break;
            case "视频制作":
                intent = new Intent(context, IntroduceVideoActivity.class);
                startActivity(intent);
                break;
            case "漫画创作":
                intent = new Intent(context, IntroduceCartoonActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns false only when some media user has this platname and a count above zero. For
     * example, [{weibo, 0}] gives true and [{weibo, 2}] gives false. An empty list gives true.
     */
    private boolean isPlatformNotBound(String index) {
        for (int i = 0; i < MediaUserManager.getInstance().getMediaUsers().size(); i++) {
            MediaUserData mediaUserData = MediaUserManager.getInstance().getMediaUsers().get(i);
            if (index.equals(mediaUserData.platname) && mediaUserData.count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs at least one argument, since params[0] is read without a length check. Only the first
     * value is used. "0" starts Weibo authorization, "2" opens link page "202", and "4" starts
     * WeChat authorization. Any other value does nothing.
     */
    public void handleAuthClick(String... params) {
        Log.d("AddAccountNumActivity", " params length :         " + params.length);
        for (int i = 0; i < params.length; i++) {
            Log.d("AddAccountNumActivity", i + " :  " + params[i]);
        }
        String type = params[0].toString();

        if (type.equals("0")) {
            Log.d("AddAccountNumActivity", "click weibo auth button");
            WeiboManager.getInstance().authorize();
        } else if (type.equals("2")) {
            Log.d("AddAccountNumActivity", "click gongzhonghao auth button");
            MainActivity.openLinkPage(this, "202");
        } else if (type.equals("4")) {
            // WeChat authorization needs the client app, so a toast is shown instead when it is
            // missing.
            if (!WeChatManager.getInstance().isWeChatInstalled()) {
                CalloutManager.getInstance().showHtmlToast("无法唤起微信，请确定已安装微信客户端");
            } else {
                Log.d("AddAccountNumActivity", "是否安装了微信：" + WeChatManager.getInstance().isWeChatInstalled());
                WeChatManager.getInstance().sendAuthRequest();
                Log.d("AddAccountNumActivity", "click pengyouquan auth button");
            }
        }
    }


    /**
     * Weibo authorization callback. Status 1 queues the bind request, 2 and 3 show a toast, and
     * other values are ignored.
     */
    @Override
    public void onStatus(int status) {
        switch (status) {
            case 1: //绑定微博成功
                sendMediaListRequest();
                break;
            case 2:
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    /**
     * WeChat authorization callback with string codes. Only "1" continues, by queuing the WeChat
     * bind request.
     */
    @Override
    public void onResult(String errCode) {
        Log.d("AddAccountNumActivity", "weixin result:   " + errCode);
        switch (errCode) {
            case "3":
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            case "2":
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case "1":
                CalloutManager.getInstance().showHtmlToast("授权成功");
                Log.d("AddAccountNumActivity", "add media授权成功");
                sendMediaQueryRequest();
                break;
        }
    }

    private void sendMediaListRequest() {
        RequestPackage requestPackage = BindWeiboReturnRequest.create();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    private void sendMediaQueryRequest() {
        // Sends the WeChat bind request with an empty argument; its reply reaches onResponse.
        RequestPackage requestPackage = BindWeixinRequest.create("");
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String requestType, String responseString) {
        // Routes by the request type the reply was registered under. Unknown types are ignored.
        switch (requestType) {
            case "bind weibo req":
                handleWeiboBindResponse(responseString);
                break;
            case "bind wexin req":
                handleWeixinBindResponse(responseString);
                break;
            case "bind weibo with return value req":
                handleWeiboBindWithValueResponse(responseString);
                break;
        }
    }

    @Override
    public void onStrings(String... params) {

    }

    /**
     * Any parse or missing-key exception is caught and only printed, so the user sees no error on
     * a malformed reply.
     */
    private void handleWeiboBindResponse(String responseString) {
        if (!RespErrorManager.hasError(responseString)) {
            try {
                JSONObject responseJson = new JSONObject(responseString);
                CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");
                // On success the price cache is reset, the Weibo setup screen opens with the uid
                // and mediaid from "data", and the bound list is refreshed before this screen
                // finishes.
                if (responseJson.getString("status").equals("success")) {
                    PriceCache.getInstance().reset();
                    Intent intent = new Intent(this, SetWeiboActivity.class);
                    intent.putExtra("platid", responseJson.getJSONObject("data").getString("uid"));
                    intent.putExtra("mediaid", responseJson.getJSONObject("data").getString("mediaid"));
                    intent.putExtra("last_screen", "20");
                    startActivity(intent);

                    // 已绑定列表需要刷新
                    AccountNumManager.getInstance().refresh();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the Weibo handler, but it reads "mediaid" from the top level of the reply
     * rather than from a "data" object.
     */
    private void handleWeixinBindResponse(String responseString) {
        if (!RespErrorManager.hasError(responseString)) {
            try {
                JSONObject responseJson = new JSONObject(responseString);
                // 跳转到设定页面
                if (responseJson.getString("status").equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");
                    PyqFormManager.getInstance().reset();

                    Intent intent = new Intent(this, SetPyqActivity.class);
                    intent.putExtra("id", responseJson.getString("mediaid"));
                    intent.putExtra("last_screen", "20");
                    startActivity(intent);

                    // 已绑定列表需要刷新
                    AccountNumManager.getInstance().refresh();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleWeiboBindWithValueResponse(String responseString) {
        if (!RespErrorManager.hasError(responseString)) {
            try {
                JSONObject responseJson = new JSONObject(responseString);
                // 跳转到设定页面
                if (responseJson.getString("status").equals("success")) {
                    // The fields are saved before the alert is shown so that both click handlers
                    // can read them later.
                    uid = responseJson.getJSONObject("data").getString("uid");
                    mediaId = responseJson.getJSONObject("data").getString("mediaid");
                    mediaStatus = responseJson.getJSONObject("data").getInt("mediastatus");
                    //显示提示框
                    CustomAlertWithClose alert = (CustomAlertWithClose) AlertFactory.getInstance().createAlert(this, "one button with close button sytle");
                    alert.setTexts("绑定成功", getAlertMessage(mediaStatus), getAlertButtonText(mediaStatus));
                    addContentView(alert, alert.getLayoutParams());

                    //关闭事件 关闭按钮和按钮 统一处理
                    alert.getBtnClose().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToNextStepAfterBind();
                        }
                    });

                    alert.getButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToNextStepAfterBind();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only statuses 0 and 1 act. Status 0 keeps this screen open and shows the link page. Status
     * 1 opens SetWeiboActivity and finishes. Any other value leaves the alert in place with no
     * effect.
     */
    private void goToNextStepAfterBind() {
        switch (mediaStatus) {
            case 0:
                MainActivity.openLinkPage(this, "13");
                // 已绑定列表需要刷新
                AccountNumManager.getInstance().refresh();
                break;
            case 1:
                PriceCache.getInstance().reset();
                Intent intent = new Intent(this, SetWeiboActivity.class);
                intent.putExtra("platid", uid);
                intent.putExtra("mediaid", mediaId);
                intent.putExtra("last_screen", "20");
                startActivity(intent);

                // 已绑定列表需要刷新
                AccountNumManager.getInstance().refresh();
                finish();
                break;
        }
    }

    /**
     * Button label per media status; any status other than 0 or 1 yields an empty string.
     */
    private String getAlertButtonText(int mediaStatus) {
        String buttonText = "";
        switch (mediaStatus) {
            case 0:
                buttonText = "去涨粉";
                break;
            case 1:
                buttonText = "我知道了";
                break;
        }
        return buttonText;
    }

    /**
     * Alert message per media status, with the same empty-string fallback as the button text.
     */
    private String getAlertMessage(int mediaStatus) {
        String messageText = "";
        switch (mediaStatus) {
            case 0:
                messageText = "您的账号粉丝量过少，暂时无法开通广告发布服务，去互推赚积分，涨粉丝！";
                break;
            case 1:
                messageText = "授权成功！";
                break;
        }
        return messageText;
    }

    /**
     * Back finishes the screen. The method always returns false, so no key event is reported as
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("AddAccountNumActivity", "on pause...");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Undoes each registration made in onResume so that callbacks stop while the screen is in
        // the background.
        MediaUserManager.getInstance().removeListener(this);
        MediaUserManager.getInstance().clearParsed();
        WeiboManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(bindRequestTypes, this);

        // 微信
        WeChatManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("AddAccountNumActivity", "on resume ....");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        MediaUserManager.getInstance().addListener(this);

        //微博授权
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);

        // 微信
        WeChatManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(bindRequestTypes, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("AddAccountNumActivity", "on destroy...");

        // Releases the Weibo manager's hold on this screen, paired with the init in onResume.
        WeiboManager.getInstance().release(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so that WeiboManager can finish an authorization it started.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
