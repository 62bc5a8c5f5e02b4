// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served by Maven Central).
// A plain service stand-in: the handle it makes reports whether the WeChat app (com.tencent.mm) is installed. A
// request sent to the installed app is answered as WeChat answers, by starting the app's
// <package>.wxapi.WXEntryActivity with the answer in the intent, which handleIntent hands to the handler: a share is
// done; a sign-in gives a code for the account that the system property liuda.wechat.openid names (a run's -D or a
// test's System.setProperty; the code is that id, so the backend stand-in, which can't ask WeChat, knows the
// account), or is denied when none is set. Without the app nothing is sent (false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    /**
     * appId and checkSignature are never read, so no app id or signature is checked.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // This is always false here, whereas the library reports whether registration with
                // WeChat succeeded.
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Intent answer = new Intent().setClassName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (req instanceof SendAuth.Req) {
                    String openId = System.getProperty("liuda.wechat.openid", "");
                    answer.putExtra("answer_type", 1);
                    answer.putExtra("answer_error", openId.isEmpty() ? BaseResp.ErrCode.ERR_AUTH_DENIED
                            : BaseResp.ErrCode.ERR_OK);
                    answer.putExtra("answer_code", openId);
                    answer.putExtra("answer_state", ((SendAuth.Req) req).state);
                } else {
                    // Any request that is not a sign-in is answered as a finished share, whatever
                    // its type.
                    answer.putExtra("answer_type", 2);
                    answer.putExtra("answer_error", BaseResp.ErrCode.ERR_OK);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent == null ? 0 : intent.getIntExtra("answer_type", 0);
                if (type == 0) {
                    return false;
                }
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("answer_code");
                    auth.state = intent.getStringExtra("answer_state");
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra("answer_error", BaseResp.ErrCode.ERR_AUTH_DENIED);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
