/*
 * Offers sign-in through Weibo, WeChat and QQ, plus an entry button that either opens the main
 * page or leads to code login. Each provider button starts that provider's authorisation, and its
 * outcome comes back through onStatus, onResult or onQQResult, where a success sends the matching
 * server login request. Server responses return through onResponse by tag, and a "success" status
 * stores the user data, opens main page "5" and closes this screen. The provider and HttpManager
 * listeners are added in onResume and removed in onPause, so callbacks are only handled while this
 * activity is in the foreground.
 */
package com.evlato.liuda.ui.screen.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.login.QqLoginReq;
import com.evlato.liuda.netWork.request.login.WeiboLoginReq;
import com.evlato.liuda.netWork.request.login.WeixinLoginReq;
import com.evlato.liuda.thirdPart.qq.OpenIdListener;
import com.evlato.liuda.thirdPart.qq.QQManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

import org.json.JSONObject;

public class ThirdLoginActivity extends BaseActivity implements ResponseListener, OpenIdListener, WeChatListener,
        WeiboManager.StatusListener {

    /**
     * These must match the literal cases in onResponse; HttpManager delivers these tags to this
     * activity only between onResume and onPause.
     */
    public static final String[] requestTags = {
            "weibo login req",
            "weixin login req",
            "qq login req"
    };


    private ImageView closeButton;
    private TextView enterMediaView;
    private ImageView weiboButton, weixinButton, qqButton;
    /**
     * One QQ helper per activity; after a successful QQ callback its openId, accessToken and
     * expiresTime fields supply the server login request.
     */
    private QQManager loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since requestWindowFeature throws once content is set.
        if (Build.VERSION.SDK_INT >= 19) {// 透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Translucent status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_third_login);

        this.loginHelper = new QQManager();

        bindViews();
    }

    private void bindViews() {
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.enterMediaView = (TextView) findViewById(R.id.tv_enter_media);
        this.weiboButton = (ImageView) findViewById(R.id.btn_weibo);
        this.weixinButton = (ImageView) findViewById(R.id.btn_weixin);
        this.qqButton = (ImageView) findViewById(R.id.btn_qq);


        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        this.enterMediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                navigateAfterEnterMedia();
            }
        });

        this.weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only starts Weibo authorisation; the outcome arrives later in onStatus.
                WeiboManager.getInstance().authorize();
            }
        });
        this.weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The WeChat outcome arrives later in onResult.
                WeChatManager.getInstance().sendAuthRequest();
            }
        });
        this.qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The QQ outcome arrives later in onQQResult.
                loginHelper.login(ThirdLoginActivity.this);
            }
        });

    }

    //已登录时打开主界面，否则跳转到login
    private void navigateAfterEnterMedia() {
        // With a stored token the user type is set to 1 and main page "5" opens while this screen
        // stays on the stack; without one, code login opens and this screen finishes.
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            UserInfoManager.getInstance().setUserType(1);
            MainActivity.openLinkPage(this, "5");
        } else {
            //跳转到login
            Intent intent = new Intent(this, LoginByCodeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to both the Weibo manager and the QQ helper, so either SDK's
        // returning screen reaches its manager.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
        this.loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void sendWeiboAuthRequest() {

        // The builder takes no arguments, unlike the QQ request, which is given the token values
        // explicitly.
        RequestPackage req = WeiboLoginReq.weiboLogin();
        HttpManager.getInstance().addRequest(req);
    }

    private void sendWeixinAuthRequest() {
        RequestPackage req = WeixinLoginReq.weixinLogin();
        HttpManager.getInstance().addRequest(req);
    }


    private void sendThirdLoginRequest(String openID, String accessToken, String expiresTime) {

        // Sends the QQ open id, access token and expiry string built in onQQResult.
        RequestPackage req = QqLoginReq.qqLogin(openID, accessToken, expiresTime);
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onStatus(int status) {
        // 1 moves on to the server login; 2 and 3 show failure and cancel toasts; any other status
        // is ignored.
        switch (status) {
            case 1:
                sendWeiboAuthRequest();
                break;
            case 2:
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    @Override
    public void onResult(String code) {
        // WeChat reports its outcome as a string code with the same meaning as onStatus: "1"
        // success, "2" failure, "3" cancel; other codes are ignored.
        switch (code) {
            case "1":
                //成功
                CalloutManager.getInstance().showHtmlToast("授权成功");
                sendWeixinAuthRequest();
                break;
            case "2":
                //失败
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case "3":
                //取消
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Weibo manager is re-initialised with this activity on every resume, before its
        // listener is added back.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);
        WeChatManager.getInstance().addListener(this);
        this.loginHelper.addListener(this);

        HttpManager.getInstance().addListeners(requestTags, this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        WeiboManager.getInstance().removeListener(this);
        WeChatManager.getInstance().removeListener(this);
        this.loginHelper.removeListener(this);
        // After the listeners are removed, the QQ helper is logged out on every pause.
        this.loginHelper.logout();

        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    public void onResponse(String tag, String result) {

        // Responses with any other tag are ignored.
        switch (tag) {
            case "weibo login req":
                this.handleWeiboLogin(result);
                break;
            case "weixin login req":
                this.handleWeixinLogin(result);
                break;
            case "qq login req":
                this.handleQqLogin(result);
                break;
        }
    }

    private void handleWeiboLogin(String result) {

        // When hasError returns true nothing more is done here. Otherwise a "success" status loads
        // "data" into UserInfoManager, opens main page "5" and finishes; a missing key throws and
        // is only printed, leaving the user on this screen.
        if (RespErrorManager.hasError(result)) {

        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("status").equals("success")) {
                    JSONObject data = json.getJSONObject("data");

                    UserInfoManager.getInstance().loadSoleUserData(data);

                    MainActivity.openLinkPage(this, "5");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleWeixinLogin(String result) {

        // Same handling as handleWeiboLogin, applied to the WeChat login response.
        if (RespErrorManager.hasError(result)) {

        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("status").equals("success")) {
                    JSONObject data = json.getJSONObject("data");

                    UserInfoManager.getInstance().loadSoleUserData(data);

                    MainActivity.openLinkPage(this, "5");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleQqLogin(String result) {

        // Same handling as handleWeiboLogin, applied to the QQ login response.
        if (RespErrorManager.hasError(result)) {

        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("status").equals("success")) {
                    JSONObject data = json.getJSONObject("data");

                    UserInfoManager.getInstance().loadSoleUserData(data);

                    MainActivity.openLinkPage(this, "5");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //qq登录的回调
    @Override
    public void onQQResult(String status) {

        switch (status) {
            case "1":
                //成功
                CalloutManager.getInstance().showHtmlToast("授权成功");

                // expiresTime is divided by 1000 with long integer division, which drops the
                // remainder, e.g. 7776000123 becomes "7776000".
                this.sendThirdLoginRequest(this.loginHelper.openId, this.loginHelper.accessToken, ("" + this.loginHelper.expiresTime / 1000L));
                break;
            case "2":
                //失败
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case "3":
                //取消
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

}
