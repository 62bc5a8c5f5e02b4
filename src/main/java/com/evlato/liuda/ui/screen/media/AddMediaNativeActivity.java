/*
 * Shows the add-media screen, a grid of menu items that either start a platform authorization
 * (Weibo, WeChat official account or WeChat Moments) or open one of the settled-page activities.
 * Weibo authorization results come back through onStatus and WeChat results through onResult; on
 * success each hands a bind request to HttpManager. Replies arrive in onResponse, keyed by action
 * name, and lead to a toast, a result alert or a follow-up edit screen. The Weibo, WeChat and
 * HttpManager listeners are added in onResume and removed in onPause, so callbacks reach this
 * activity only while it is in the foreground. A "linkpage" extra in the starting intent starts
 * authorization without a tap.
 */
package com.evlato.liuda.ui.screen.media;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.medias.MediaManager;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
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
import com.evlato.liuda.ui.customUI.layouts.adapter.MenuAdapter;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.other.settledPages.CartoonSettledActivity;
import com.evlato.liuda.ui.screen.other.settledPages.DocSettledActivity;
import com.evlato.liuda.ui.screen.other.settledPages.OnlinePlayActivity;
import com.evlato.liuda.ui.screen.other.settledPages.StarSettledActivity;
import com.evlato.liuda.ui.screen.other.settledPages.VideoSettledActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 【添加自媒体】原生界面
 *
 */
public class AddMediaNativeActivity extends BaseActivity implements ResponseListener, WeChatListener,
        WeiboManager.StatusListener {

    /**
     * Action names this activity registers with HttpManager in onResume and unregisters in
     * onPause. A reply is handled in onResponse only if its action also matches a case label
     * there. The array is public and mutable, so both calls must see the same contents for the
     * removal to match the registration.
     */
    public static final String[] bindRequestTypes = {"bind wexin req", "bind weibo with return value req"};

    private GridView gridView;
    private BackButton backButton;
    private Header header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From KitKat on, the title bar is dropped and the status bar is made translucent.
        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content has been set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_add_media_native);

        // On releases before KitKat the translucent flag above is not set, so the layout's
        // status_bar image is hidden there and kept only where the status bar is translucent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ImageView statusBar = (ImageView) findViewById(R.id.status_bar);
            statusBar.setVisibility(View.GONE);
        }
        header = (Header) findViewById(R.id.header);
        header.setTitle("添加自媒体");
        // back button
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        gridView = (GridView) findViewById(R.id.gridView1);
        final List<MenuData> menuItems = UiDataHelper.getMenuItems();

        // Each item gets its own listener that captures the loop variable, so a tap resolves to
        // that item's label in handleMenuClick. VdsAgent.onClick is called before the item is
        // handled.
        for (final MenuData menu : menuItems) {
            menu.onClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    handleMenuClick(AddMediaNativeActivity.this, menu);
                }
            };
        }
        MenuAdapter adapter = new MenuAdapter(this,
                R.layout.layout_home_menu, menuItems);
        gridView.setAdapter(adapter);

        // 如果Intent中包含了linkpage的值，立马做跳转
        Intent intent = getIntent();
        // The linkpage extra holds one of the codes that authorizeByCode accepts; for example, "4"
        // starts WeChat Moments authorization. Posting to the header defers the call until after
        // onCreate has returned, instead of authorizing in the middle of setup.
        if (intent.hasExtra("linkpage")) {
            header.post(new Runnable() {
                @Override
                public void run() {
                    authorizeByCode(getIntent().getStringExtra("linkpage"));
                }
            });
        }
    }

    /**
     * Dispatches on the visible label text, so any change to the labels returned by
     * UiDataHelper.getMenuItems must be mirrored here. The three promotion labels map to codes 0,
     * 2 and 4 for authorizeByCode, and the others start a settled-page activity. An unknown label
     * does nothing, and a null label throws NullPointerException from the string switch.
     */
    private void handleMenuClick(Context context, MenuData menuData) {
        switch (menuData.label) {
            case "新浪微博推广":
                // 新浪微博授权。
                authorizeByCode("0");
                break;
            case "微信公众号推广":
                authorizeByCode("2");
                break;
            case "微信朋友圈推广":
                authorizeByCode("4");
                break;
            case "在线直播":
                Intent intent0 = new Intent(context, OnlinePlayActivity.class);
                startActivity(intent0);
                break;
            case "视频制作":
                Intent intent1 = new Intent(context, VideoSettledActivity.class);
                startActivity(intent1);
                break;
            case "漫画创作":
                Intent intent2 = new Intent(context, CartoonSettledActivity.class);
                startActivity(intent2);
                break;
            case "文案撰写":
                Intent intent3 = new Intent(context, DocSettledActivity.class);
                startActivity(intent3);
                break;
            case "明星服务":
                Intent intent4 = new Intent(context, StarSettledActivity.class);
                startActivity(intent4);
                break;
        }

    }
    // 使用物理返回键退出功能。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the back key. The method returns false for every key, the back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("AddMediaNativeActivity", "on pause...");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Removal mirrors the registrations made in onResume. If any of them were left in place,
        // its singleton could call back into a paused activity.
        WeiboManager.getInstance().removeListener((WeiboManager.StatusListener) this);
        HttpManager.getInstance().removeListeners(bindRequestTypes, this);
        // 移除微信登陆的回调
        WeChatManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("AddMediaNativeActivity", "on resume ....");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // WeiboManager is handed this activity on every resume, before the listener is added and
        // ahead of any authorization started from the grid.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);

        WeChatManager.getInstance().addListener(this);

        HttpManager.getInstance().addListeners(bindRequestTypes, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("AddMediaNativeActivity", "on destroy...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to WeiboManager unfiltered, whatever its request code.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按第一个参数中的平台标识发起对应的授权。
     */
    public void authorizeByCode(String... strings) {
        Log.d("AddMediaNativeActivity", " params length :         " + strings.length);
        for (int i = 0, j = strings.length; i < j; i++) {
            Log.d("AddMediaNativeActivity", i + " :  " + strings[i]);
        }

        // Only the first argument is read. A call with no arguments throws
        // ArrayIndexOutOfBoundsException, and a null first element throws NullPointerException.
        // Codes other than 0, 2 and 4 fall through with no effect.
        String code = strings[0].toString();
        if (code.equals("0")) {
            //0: 新浪微博标识 2: 微信公众号标识 4: 朋友圈标识
            // weibo auth button click
            Log.d("AddMediaNativeActivity", "click weibo auth button");
            WeiboManager.getInstance().authorize();
            return;
        }

        if (code.equals("2")) {
            // gongzhonghao auth button click
            Log.d("AddMediaNativeActivity", "click gongzhonghao auth button");

            // The official-account code does not authorize inside this screen; it opens link page
            // 202 through MainActivity and returns.
            MainActivity.openLinkPage(this, "202");
            return;
        }

        if (code.equals("4")) {
            // Without the WeChat client installed, only a toast is shown. Otherwise the auth
            // request is sent, and its outcome arrives later in onResult.
            if (!WeChatManager.getInstance().isWeChatInstalled()) {
                CalloutManager.getInstance().showHtmlToast("无法唤起微信，请确定已安装微信客户端");
            } else {
                Log.d("AddMediaNativeActivity", "是否安装了微信：" + WeChatManager.getInstance().isWeChatInstalled());

                // pengyouquan auth button click
                WeChatManager.getInstance().sendAuthRequest();
                Log.d("AddMediaNativeActivity", "click pengyouquan auth button");
            }

            return;
        }
    }
    /**
     * 微博授权页面回调
     */
    @Override
    public void onStatus(int status) {
        // Status 1 starts the bind request, while 2 and 3 only show a toast. Any other value is
        // ignored.
        switch (status) {
            case 1:
                // 授权成功
                requestWeiboBind();
                break;
            case 2:
                // 授权失败
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;

            case 3:
                // 取消授权
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    /**
     * 微博授权成功，上报数据至服务器
     */
    private void requestWeiboBind() {
        // Only enqueues the request and does not wait. The reply arrives later through onResponse,
        // provided its action is one this activity registered for.
        RequestPackage req = BindWeiboReturnRequest.create();

        HttpManager.getInstance().addRequest(req);
    }

    /**
     * 绑定微信
     */
    private void requestWechatBind() {
        // Called after WeChat authorization succeeds in onResult. A reply under the "bind wexin
        // req" action is handled by handleWechatBindResult.
        RequestPackage req = BindWeixinRequest.create("");
        HttpManager.getInstance().addRequest(req);
    }
    @Override
    public void onResponse(String action, String result) {
        // Routes replies by action name, and an action without a case is ignored. Each handler
        // parses the result string itself.
        switch (action) {
            case "bind weibo req":
                handleWeiboBindResult(result);
                break;
            case "bind wexin req":
                handleWechatBindResult(result);
                break;
            case "bind weibo with return value req":
                showBindSuccessDialog(result);
                break;
        }
    }

    private void handleWechatBindResult(String data) {
        // When handleError reports an error, this method returns without parsing the reply.
        if (RespErrorManager.handleError(data)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);

            String status = jsonObject.getString("status");
            // Only a success status leads to any action; any other status leaves the screen as it
            // is. Malformed JSON or a missing key is caught and printed. The form is reset before
            // ModifyPyqActivity opens, and this activity finishes last, after the media list
            // refresh.
            if (status.equals("success")) {
                CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");

                // 清空form数据
                PyqFormManager.getInstance().reset();

                Intent intent = new Intent(AddMediaNativeActivity.this, ModifyPyqActivity.class);
                intent.putExtra("id", jsonObject.getString("mediaid"));
                intent.putExtra("last_screen", "12");
                startActivity(intent);

                // 页面刷新
                MediaManager.getInstance().refresh();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 绑定微博返回数据后，显示对应的结果。
     */
    private void showBindSuccessDialog(String data) {
        if (RespErrorManager.handleError(data)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);

            String status = jsonObject.getString("status");
            if (status.equals("success")) {

                // All three values come from the nested data object. If any is absent, the
                // JSONException is caught below and no alert appears.
                String uid = jsonObject.getJSONObject("data").getString("uid");
                final String mediaId = jsonObject.getJSONObject("data").getString("mediaid");
                final int mediaStatus = jsonObject.getJSONObject("data").getInt("mediastatus");

                // The alert is added on top of the existing content with addContentView rather
                // than shown as a dialog. Its title is fixed, while its message and button text
                // depend on mediastatus.
                CustomAlertWithClose alertView = (CustomAlertWithClose) AlertFactory
                        .getInstance().createAlert(this, "one button with close button sytle");
                alertView.setTexts("绑定成功", getAlertMessage(mediaStatus), getActionButtonText(mediaStatus));
                LayoutParams layoutParams = alertView.getLayoutParams();
                this.addContentView(alertView, layoutParams);

                // The close button opens link page 12 whatever the status, the same target the
                // action button uses for status 0.
                alertView.getBtnClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        MainActivity.openLinkPage(AddMediaNativeActivity.this, "12");
                    }
                });
                // uid is copied into a final local so the anonymous listener below can capture it.
                final String objectId = uid;
                alertView.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Example: mediastatus 1 opens link page 13 and refreshes the media list
                        // but leaves this activity open. Status 2 resets the price cache, opens
                        // ModifyWeiboActivity with the uid as platid, refreshes the list and
                        // finishes. A value outside 0 to 2 makes the button do nothing.
                        switch (mediaStatus) {
                            case 0:
                                MainActivity.openLinkPage(AddMediaNativeActivity.this, "12");
                                break;
                            case 1:
                                MainActivity.openLinkPage(AddMediaNativeActivity.this, "13");
                                MediaManager.getInstance().refresh();
                                break;
                            case 2:
                                // 页面级联刷新
                                PriceCache.getInstance().reset();

                                // 跳转至微博设置界面，并刷新自媒体列表页面
                                Intent intent = new Intent(AddMediaNativeActivity.this, ModifyWeiboActivity.class);
                                intent.putExtra("platid", objectId);
                                intent.putExtra("mediaid", mediaId);
                                intent.putExtra("last_screen", "20");
                                startActivity(intent);

                                // 页面刷新
                                MediaManager.getInstance().refresh();
                                finish();
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps mediastatus 0, 1 and 2 to the action button label; any other value yields an empty
     * string.
     */
    private String getActionButtonText(int mediaStatus) {
        String text = "";
        switch (mediaStatus) {
            case 0:
                text = "我知道了";
                break;
            case 1:
                text = "前往任务广场";
                break;
            case 2:
                text = "去设置价格";
                break;
        }

        return text;
    }

    /**
     * Gives the alert message for the same three statuses. Status 2 joins two numbered lines with
     * an HTML <br> tag, and an unknown status gives an empty message.
     */
    private String getAlertMessage(int mediaStatus) {
        String text = "";
        switch (mediaStatus) {
            case 0:
                text = "很遗憾，您的自媒体粉丝少于100，暂时无法接任务广场订单，建议您提高微博粉丝数量后再来接单赚取收益";
                break;
            case 1:
                text = "您可以前往任务广场接单了";
                break;
            case 2:
                text = "1、您可以前往任务广场接单了" + "<br>" +
                        "2、请设置自媒体价格以便获取单价更高的直派订单，增加您的收益";
                break;
        }

        return text;
    }

    /**
     * 微博绑定请求后，绑定结果的回调处理
     */
    private void handleWeiboBindResult(String data) {

        // Follows the same path as status 2 in showBindSuccessDialog, but shows no alert. The
        // success toast appears as soon as the JSON parses, before the status is checked. The uid
        // and mediaid are then read straight from the data object into the ModifyWeiboActivity
        // extras.
        if (RespErrorManager.handleError(data)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);

            CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");

            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                // 页面级联刷新
                PriceCache.getInstance().reset();

                // 跳转至微博设置界面，并刷新自媒体列表页面
                Intent intent = new Intent(AddMediaNativeActivity.this, ModifyWeiboActivity.class);
                intent.putExtra("platid", jsonObject.getJSONObject("data").getString("uid"));
                intent.putExtra("mediaid", jsonObject.getJSONObject("data").getString("mediaid"));
                intent.putExtra("last_screen", "20");
                startActivity(intent);

                // 页面刷新
                MediaManager.getInstance().refresh();

                finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信授权页面的回调。
     */
    @Override
    public void onResult(String result) {
        // 1:success; 2: failed; 3: cancel;
        Log.d("AddMediaNativeActivity", "weixin result:   " + result);
        // WeChat reports its outcome as a string code. Only "1" goes on to requestWechatBind; "2"
        // and "3" show a toast, and any other value is ignored.
        switch (result) {
            case "1":
                // 授权成功
                CalloutManager.getInstance().showHtmlToast("授权成功");
                Log.d("AddMediaNativeActivity", "add media授权成功");
                requestWechatBind();
                break;
            case "2":
                // 授权失败
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case "3":
                // 取消授权
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

}
