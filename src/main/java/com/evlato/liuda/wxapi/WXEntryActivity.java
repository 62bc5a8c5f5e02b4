/*
 * WeChat's SDK starts this activity with an intent that carries its reply. handleIntent parses the
 * intent and calls onReq or onResp, and each of them finishes the activity. onResp maps the
 * reply's type and error code to a result code and stores any authorization code in WeChatManager
 * first. It then hands the result to handOn, which posts it only when another activity next
 * resumes.
 */
package com.evlato.liuda.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.thirdPart.message.LegacyMessage;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页面：微信授权和分享的结果由此返回，转为 WeChatManager 的监听者处理的结果码
 * （1 授权成功，2 授权失败，3 取消授权，4 分享成功，5 分享失败，6 取消分享）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "", false);
        // An intent that is not a WeChat reply is left unhandled, and the activity closes without
        // a result.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this activity is reused for a later reply.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        // Only SendAuth replies count as authorization; any other reply type is treated as a
        // share.
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 授权码：微信登录和绑定朋友圈的请求读取
                    WeChatManager.getInstance().setState(((SendAuth.Resp) resp).code);
                    // The code is stored before the result is posted, so a listener that reacts to
                    // 1 finds it already set.
                    result = "1";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "3";
                    break;
                // Every error code other than OK and user cancel maps to a failure.
                default:
                    result = "2";
                    break;
            }
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "4";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "6";
                    break;
                default:
                    result = "5";
                    break;
            }
        }
        // finish comes after handOn has registered its callback, so the result waits for the
        // activity that comes back to the front once this one closes.
        handOn(new LegacyMessage(result));
        finish();
    }

    /**
     * 发起请求的页面只在前台时监听 WeChatManager，微信和本页面在前时它已暂停：
     * 结果等另一个页面（本页面关闭后回到前台的发起页面）onResume 时再发出，用后即移除。
     */
    private void handOn(final LegacyMessage message) {
        final Application app = getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Resumes of this activity are ignored. The callback unregisters itself before
                // posting, so only the first other activity to resume triggers the post, and the
                // result goes out once.
                if (activity != WXEntryActivity.this) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    EventBridge.post(message);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
