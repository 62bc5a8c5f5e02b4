// Stand-in for QQ Connect's Tencent (com.tencent.tauth, not served by Maven Central).
// A plain service stand-in: there is no QQ to talk to, so login signs in the account that the system properties
// liuda.qq.openid, liuda.qq.token and liuda.qq.expiresIn (seconds the token lasts) name, a run's -D or a test's
// System.setProperty, answering onComplete with the JSON the SDK gives (openid, access_token, expires_in, and
// expires_time, the end in milliseconds); with no liuda.qq.openid set it answers onError at once. Shares answer
// onComplete when the QQ app (com.tencent.mobileqq) is installed, else onError. No session is ever valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private String openId;
    private String accessToken;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Always false and never calls the listener, whereas the SDK passes the login or share result
     * held in data to it.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String id = System.getProperty("liuda.qq.openid");
        if (id == null || id.isEmpty()) {
            listener.onError(new UiError(-1, "QQ登录不可用", null));
            return -1;
        }
        long expiresIn = Long.parseLong(System.getProperty("liuda.qq.expiresIn", "0"));
        try {
            listener.onComplete(new JSONObject().put("openid", id)
                    .put("access_token", System.getProperty("liuda.qq.token", "")).put("expires_in", expiresIn)
                    .put("expires_time", System.currentTimeMillis() + expiresIn * 1000L));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * expiresIn is ignored and nothing reads these fields, so, unlike the SDK, they never make
     * isSessionValid true.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (qqInstalled(activity)) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onError(new UiError(-1, "QQ分享不可用", null));
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (qqInstalled(activity)) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onError(new UiError(-1, "QQ空间分享不可用", null));
        }
    }

    private static boolean qqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
