// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk, not served by Maven Central).
// A plain service stand-in: the share handle reports whether the Weibo app (com.sina.weibo) is installed and, when it
// is, an API level that takes multi-message shares; a share sent to the installed app is done at once: Weibo returns
// to the sending activity with a new intent that carries errCode 0, which handleWeiboResponse hands to the response
// handler. Without the app nothing is sent (false).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                // This is always false here, whereas the library registers the app key with Weibo
                // and reports whether that worked.
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return isWeiboAppInstalled() ? 10351 : -1;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra("answer_error")) {
                    return false;
                }
                BaseResponse answer = new BaseResponse();
                answer.errCode = intent.getIntExtra("answer_error", 2);
                response.onResponse(answer);
                return true;
            }

            @Override
            public boolean sendRequest(final Activity activity, BaseRequest request) {
                if (!isWeiboAppInstalled()) {
                    return false;
                }
                // The request itself is never read, so every share sent to an installed app comes
                // back as done.
                final Intent answer = new Intent(activity, activity.getClass()).putExtra("answer_error", 0);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new Instrumentation().callActivityOnNewIntent(activity, answer);
                    }
                });
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
                // The auth info, token and listener are ignored; the result is whatever the
                // two-argument send gives.
                return sendRequest(activity, request);
            }
        };
    }
}
