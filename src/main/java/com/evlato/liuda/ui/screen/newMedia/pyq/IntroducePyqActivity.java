/*
 * Introduces WeChat Moments binding with a bundled HTML page, then walks the user through WeChat
 * authorization and binding. Tapping submit sends a WeChat auth request, and the result arrives in
 * onResult. A success code triggers sendBindRequest, whose reply arrives in onResponse through
 * HttpManager. A successful bind resets the shared PyqFormManager form, opens SetPyqActivity for
 * the new media id, calls AccountNumManager.refresh and closes this screen. The activity registers
 * as a WeChat and HTTP listener in onResume and unregisters in onPause, so both callbacks reach it
 * only while it is in the foreground.
 */
package com.evlato.liuda.ui.screen.newMedia.pyq;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.manager.AccountNumManager;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeixinRequest;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class IntroducePyqActivity extends BaseSwipeBackActivity implements ResponseListener, WeChatListener {

    private WebView webView;
    private WqButton submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_pyq);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("微信朋友圈");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text));

        webView = (WebView) findViewById(R.id.webview);
        initWebSettings();
        webView.loadUrl("file:///android_asset/localHtml/pyqIntroduce.html");

        submitButton = (WqButton) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an installed WeChat client the auth request cannot be handed off, so the
                // user only sees a toast and nothing is sent.
                boolean isInstalled = WeChatManager.getInstance().isWeChatInstalled();
                if (!isInstalled) {
                    CalloutManager.getInstance().showHtmlToast("无法唤起微信，请确定已安装微信客户端");
                } else {
                    Log.d("IntroducePyqActivity", "是否安装了微信：" + WeChatManager.getInstance().isWeChatInstalled());
                    WeChatManager.getInstance().sendAuthRequest();
                    Log.d("IntroducePyqActivity", "click pengyouquan auth button");
                }

            }
        });
    }

    private void initWebSettings() {
        // JavaScript and DOM storage are enabled for the local page. Wide viewport with overview
        // mode fits the page to the screen width, and pinch zoom stays available while the
        // on-screen zoom buttons are hidden.
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setSupportZoom(true);
        setting.setDefaultTextEncodingName("utf-8");

    }


    @Override
    public void onResult(final String message) {
        Log.d("IntroducePyqActivity", "weixin result:   " + message);
        // "1" toasts success and starts binding, "2" toasts failure and "3" toasts cancellation.
        // Any other message is only logged.
        switch (message) {
            case "1":
                CalloutManager.getInstance().showHtmlToast("授权成功");
                Log.d("IntroducePyqActivity", "add media授权成功");
                sendBindRequest();
                break;
            case "2":
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case "3":
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            default:
                break;
        }
    }

    /**
     * This tag list is used to register the activity with HttpManager in onResume, and the same
     * array is passed when removing it in onPause.
     */
    public static final String[] bindRequestTag = new String[]{
            "bind wexin req"
    };

    //发送绑定请求
    private void sendBindRequest() {
        RequestPackage pack = BindWeixinRequest.create("");
        HttpManager.getInstance().addRequest(pack);
    }

    @Override
    public void onResponse(final String tag, String response) {
        // The tag is not checked, so any response delivered to this listener is handled as a bind
        // reply. An error flagged by RespErrorManager, a non-success status or a JSON failure
        // leaves the screen as it is, and exceptions are only printed.
        if (!RespErrorManager.hasError(response)) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("success")) {
                    CalloutManager.getInstance().showHtmlToast( "绑定自媒体成功");

                    // The form is reset before SetPyqActivity opens, so that screen starts from an
                    // empty form for the new media id.
                    PyqFormManager.getInstance().reset();
                    Intent intent = new Intent(this, SetPyqActivity.class);
                    intent.putExtra("id", object.getString("mediaid"));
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly, and returning false reports every key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("IntroducePyqActivity", "on pause...");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        HttpManager.getInstance().removeListeners(bindRequestTag, this);
        WeChatManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("IntroducePyqActivity", "on resume ....");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        WeChatManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(bindRequestTag, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("IntroducePyqActivity", "on destroy...");
    }
}
