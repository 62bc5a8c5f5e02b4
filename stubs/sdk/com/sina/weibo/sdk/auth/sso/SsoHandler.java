// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk, not served by Maven Central).
// A plain service stand-in: there is no Weibo sign-in to reach, so authorize answers onWeiboException at once.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("微博授权不可用"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
