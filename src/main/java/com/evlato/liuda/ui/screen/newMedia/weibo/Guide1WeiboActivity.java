/*
 * Walks the user through binding a Weibo account: the continue button starts WeiboManager
 * authorization, and onStatus sends BindWeiboReturnRequest when it succeeds. HttpManager hands
 * responses to onResponse by request key. handleBindReturnValue stores uid, mediaId and
 * mediaStatus, then shows an alert whose message and button label depend on the status. Either
 * alert button calls onAlertConfirmed, which routes by that status. The WeiboManager and
 * HttpManager listeners are added in onResume and removed in onPause.
 */
package com.evlato.liuda.ui.screen.newMedia.weibo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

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
import com.evlato.liuda.ui.customUI.buttons.WqTextButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithClose;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class Guide1WeiboActivity extends BaseActivity implements ResponseListener, WeiboManager.StatusListener {
    /**
     * Keys this activity registers with HttpManager; the single entry matches the onResponse case
     * that calls handleBindReturnValue.
     */
    public static final String[] bindWithReturnValueKeys = {"bind weibo with return value req"};
    private ImageView backIcon;
    /**
     * Set from a successful bind response and read by onAlertConfirmed when the user leaves the
     * alert.
     */
    private String uid;
    private String mediaId;//媒介点id，根据相关状态处理
    /**
     * Chooses the alert text, the button label and the next screen; only 0 and 1 are handled.
     */
    private int mediaStatus;//媒介点认证状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_guide_weibo);

        backIcon = findViewById(R.id.btnIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Guide1WeiboActivity.this.finish();
            }
        });


        continueButton = findViewById(R.id.btnContinue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The outcome comes back through onStatus, because this activity adds itself as
                // WeiboManager's listener in onResume.
                WeiboManager.getInstance().authorize();
            }
        });

    }

    private WqTextButton continueButton;


    //实现微博管理器监听 获得授权结果
    @Override
    public void onStatus(int status) {
        // Status values other than 1, 2 and 3 are ignored.
        switch (status) {
            case 1:
                //微博授权成功 发起绑定请求
                requestBind();
                break;
            case 2:
                //授权失败
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                //取消授权
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }


    /**
     * Queues the request; its reply comes later through onResponse rather than here.
     */
    private void requestBind() {
        RequestPackage r = BindWeiboReturnRequest.create();
        HttpManager.getInstance().addRequest(r);
    }

    @Override
    public void onResponse(String key, String data) {
        // Keys are matched as strings, and any other key is ignored.
        switch (key) {
            case "bind weibo req":
                //绑定结果
                handleBindResult(data);
                break;
            case "bind weibo with return value req":
                handleBindReturnValue(data);
                break;
        }
    }

    private void handleBindResult(String data) {
        // Parses only when RespErrorManager.handleError returns false; JSON errors such as a
        // missing field are printed and swallowed.
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject json = new JSONObject(data);
                CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");

                // On "success" it resets PriceCache, forwards the returned uid and mediaid to
                // Guide2WeiboActivity with last_screen "20", refreshes account counts and closes
                // this screen.
                if (json.getString("status").equals("success")) {
                    PriceCache.getInstance().reset();
                    Intent intent = new Intent(this, Guide2WeiboActivity.class);
                    JSONObject dataObj = json.getJSONObject("data");
                    intent.putExtra("platid", dataObj.getString("uid"));
                    intent.putExtra("mediaid", dataObj.getString("mediaid"));
                    intent.putExtra("last_screen", "20");
                    startActivity(intent);
                    AccountNumManager.getInstance().refresh();
                    finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //http请求返回 处理绑定请求结果
    private void handleBindReturnValue(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // Any status other than "success" leaves the screen as it is.
                if (json.getString("status").equals("success")) {
                    uid = json.getJSONObject("data").getString("uid");
                    mediaId = json.getJSONObject("data").getString("mediaid");
                    mediaStatus = json.getJSONObject("data").getInt("mediastatus");
                    // The factory result is cast to CustomAlertWithClose, so this style string has
                    // to produce that class, or the cast throws into the catch below; the alert is
                    // added as an overlay on the content.
                    CustomAlertWithClose alert = (CustomAlertWithClose) AlertFactory.getInstance().createAlert(this, "one button with close button sytle");
                    alert.setTexts("绑定成功", getAlertMessage(mediaStatus), getButtonLabel(mediaStatus));
                    addContentView(alert, alert.getLayoutParams());
                    // The close button and the main button both call onAlertConfirmed, so closing
                    // the alert routes the same way as confirming it.
                    alert.getBtnClose().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            onAlertConfirmed();
                        }
                    });

                    alert.getButton().setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            onAlertConfirmed();
                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Relies on the fields saved by handleBindReturnValue. Status 1 forwards uid and mediaId to
     * Guide2WeiboActivity with last_screen "20", and neither case finishes this activity.
     */
    private void onAlertConfirmed() {
        // Status 0 (too few followers, going by the alert text) opens the link page with "13".
        // Statuses other than 0 and 1 do nothing.
        switch (mediaStatus) {
            case 0:
                MainActivity.openLinkPage(this, "13");
                AccountNumManager.getInstance().refresh();
                break;
            case 1:
                Intent intent = new Intent(this, Guide2WeiboActivity.class);
                intent.putExtra("platid", uid);
                intent.putExtra("mediaid", mediaId);
                intent.putExtra("last_screen", "20");
                startActivity(intent);
                AccountNumManager.getInstance().refresh();
                break;
        }
    }

    /**
     * Returns "" for any status other than 0 and 1.
     */
    private String getButtonLabel(int mediaStatus) {
        String label = "";
        switch (mediaStatus) {
            case 0:
                //微博粉丝数太少
                label = "去涨粉";
                break;
            case 1:
                label = "我知道了";
                break;
        }
        return label;
    }

    /**
     * Keyed on the same status values as getButtonLabel, so any other status shows an alert with
     * an empty message and label.
     */
    private String getAlertMessage(int mediaStatus) {
        String msg = "";
        switch (mediaStatus) {
            case 0:
                //微博粉丝数太少
                msg = "您的账号粉丝量过少，暂时无法开通广告发布服务，去互推赚积分，涨粉丝！";
                break;
            case 1:
                msg = "授权成功！";
                break;
        }
        return msg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is passed on to WeiboManager.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 实现返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with no prompt; false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Guide1WeiboActivity", "on pause...");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Undoes the registrations made in onResume, using the same key array.
        WeiboManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(bindWithReturnValueKeys, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Guide1WeiboActivity", "on resume ....");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // WeiboManager is initialised with this activity on every resume, before the listener is
        // added.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(bindWithReturnValueKeys, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Guide1WeiboActivity", "on destroy...");
    }
}
