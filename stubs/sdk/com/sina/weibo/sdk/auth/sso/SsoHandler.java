// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk, not served by Maven Central).
// A plain service stand-in: there is no Weibo sign-in to reach, so authorize signs in the account that the system
// properties liuda.weibo.uid, liuda.weibo.token and liuda.weibo.expiresIn (seconds the token lasts) name, a run's -D
// or a test's System.setProperty, answering onComplete with the Bundle that Oauth2AccessToken.parseAccessToken reads;
// with no liuda.weibo.uid set it answers onWeiboException at once.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        String uid = System.getProperty("liuda.weibo.uid");
        if (uid == null || uid.isEmpty()) {
            listener.onWeiboException(new WeiboException("微博授权不可用"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", System.getProperty("liuda.weibo.token", ""));
        values.putString("expires_in", System.getProperty("liuda.weibo.expiresIn", ""));
        listener.onComplete(values);
    }

    /**
     * This method is empty here: authorize answers synchronously, so there is no activity result
     * to pass on, unlike the library.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
