/*
 * Keeps the Weibo OAuth token in the SharedPreferences file "com_weibo_sdk_android":
 * saveAccessToken writes uid, access token, refresh token and expiry time, and loadAccessToken
 * reads the same four keys back. WeiboShareActivity loads it before a token-based share and saves
 * the token returned by authorisation.
 */
package com.evlato.liuda.thirdPart.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存和读取微博授权成功之后的 Token。
 */
public class WeiboTokenStore {
    /**
     * 保存 Token 对象到 SharedPreferences。
     *
     * @param context 应用程序上下文环境
     * @param token Token 对象
     */
    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing and leaves the stored values unchanged.
        if (context == null || token == null) {
            return;
        }

        SharedPreferences pref =
                context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // commit writes synchronously, and each key overwrites its previous value.
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     *
     * @param context 应用程序上下文环境
     *
     * @return 返回 Token 对象
     */
    public static Oauth2AccessToken loadAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        // A token object comes back whenever the context is non-null, even if nothing was saved;
        // missing keys give empty strings and an expiry of 0, so callers must check the fields
        // rather than null.
        Oauth2AccessToken token = new Oauth2AccessToken();

        SharedPreferences pref =
                context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
}
