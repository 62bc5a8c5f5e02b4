/*
 * Connects the app to Weibo sign-in and sharing through the Sina SDK. init(activity) must run
 * first, because it builds the AuthInfo and SsoHandler that authorize and onActivityResult rely on
 * and stores the activity that share methods start from. AuthListener turns the SDK result into
 * WeiboEvent types on EventBridge ("1" success, "2" failure, "3" cancel). The manager has
 * registered with EventBridge for the keys "0" to "6", and onData turns the type of each
 * WeiboEvent it receives into an int passed to every StatusListener. release clears the SDK
 * objects only for the activity that called init.
 */
package com.evlato.liuda.thirdPart.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.thirdPart.weibo.event.WeiboEvent;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

public class WeiboManager implements DataCallback {
    /**
     * Same strings as the WeiboEvent types; onData maps each one to the matching int status.
     */
    public static final String[] subscribeKeys = new String[]{"0", "1", "2", "3", "4", "5", "6"};

    /**
     * Created eagerly, so the EventBridge registration in the constructor happens once, when the
     * class loads.
     */
    private static WeiboManager instance = new WeiboManager();

    public Bitmap shareBitmap = null;

    /**
     * Set by init and cleared by release; the share methods start WeiboShareActivity from it.
     */
    private Activity activity;

    /**
     * 微博授权信息
     */
    private AuthInfo authInfo;

    /**
     * 微博授权API类
     */
    private SsoHandler ssoHandler;

    /**
     * 授权凭证
     */
    private Oauth2AccessToken accessToken;

    private List<StatusListener> listeners;

    private WeiboManager() {
        listeners = new ArrayList<>();
        EventBridge.register(subscribeKeys, this);
    }

    public void addListener(StatusListener listener) {
        // Duplicates are ignored, so each listener gets a given status once.
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public void removeListener(StatusListener listener) {
        if (this.listeners.contains(listener))
            this.listeners.remove(listener);
    }

    public void notifyStatus(int status) {
        for (StatusListener item : this.listeners) {
            if (item != null)
                item.onStatus(status);
        }
    }

    public static WeiboManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // The SsoHandler built next depends on this AuthInfo, and authorize and onActivityResult
        // both use that handler.
        authInfo = new AuthInfo(activity, "", "https://api.weibo.com/oauth2/default.html", "all");
        ssoHandler = new SsoHandler(activity, authInfo);

        Log.d("WeiboManager", "init weibo ....");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (ssoHandler != null) {
            // The hosting activity has to forward its onActivityResult here, otherwise the SDK
            // never calls AuthListener after SSO returns.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void authorize() {
        // Without the Weibo app, a "show message" CodedItem is posted instead; share and
        // shareWithImage make the same check.
        if (!isWeiboInstalled()) {
            EventBridge.post(new CodedItem("show message", ""));
        } else {
            ssoHandler.authorize(new AuthListener());

            Log.d("WeiboManager", "go to authorize....");
        }

    }

    /**
     * 微博认证授权回调类。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // accessToken keeps the parsed value even when the session is invalid, so the token
            // getters return whatever was parsed last.
            if (accessToken.isSessionValid()) {

                // 保存 Token
                WeiboTokenStore.saveAccessToken(activity, accessToken);

                Log.d("WeiboManager", "");

                // onData turns this into status 1 for listeners, just as "2" and "3" below become
                // 2 and 3.
                EventBridge.post(new WeiboEvent("1"));
            } else {
                values.getString("code", "");
                Log.d("WeiboManager", "");

                EventBridge.post(new WeiboEvent("2"));
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d("WeiboManager", "");
            e.printStackTrace();
            EventBridge.post(new WeiboEvent("2"));
        }

        @Override
        public void onCancel() {
            Log.d("WeiboManager", "");
            EventBridge.post(new WeiboEvent("3"));
        }
    }


    public void share(String content) {
        if (!isWeiboInstalled()) {
            EventBridge.post(new CodedItem("show message", ""));
        } else {
            // Both share methods put the text under "title"; they differ only in the
            // key_share_content value and, for images, the image_url extra.
            Intent intent = new Intent(activity, WeiboShareActivity.class);

            intent.putExtra("key_share_type", 1);

            intent.putExtra("key_share_content", 1);
            intent.putExtra("title", content);

            activity.startActivity(intent);
        }
    }

    public void shareWithImage(String content, String url) {
        if (!isWeiboInstalled()) {
            EventBridge.post(new CodedItem("show message", ""));
        } else {
            Intent intent = new Intent(activity, WeiboShareActivity.class);

            intent.putExtra("key_share_type", 1);

            intent.putExtra("key_share_content", 6);
            intent.putExtra("title", content);
            intent.putExtra("image_url", url);

            activity.startActivity(intent);
        }
    }

    /**
     * accessToken is null until an authorization completes, so this getter and the three below
     * throw NullPointerException if called earlier.
     */
    public String getToken() {
        return accessToken.getToken();
    }

    public String getUserId() {
        return accessToken.getUid();
    }

    public long getExpiresTime() {
        return accessToken.getExpiresTime();
    }

    public String getRefreshToken() {
        return accessToken.getRefreshToken();
    }

    public boolean isWeiboInstalled() {
        // Checks for the Weibo client by its package name.
        return SystemTools.isAppInstalled("com.sina.weibo");
    }


    @Override
    public void onData(Event2 data) {
        LogUtils.logWarning("WeiboManager", data.toString());
        // Events of other classes, and types outside "0" to "6", are only logged.
        if (data instanceof WeiboEvent) {
            switch (data.type) {
                case "0":
                    this.notifyStatus(Integer.parseInt("0"));
                    break;

                case "3":
                    this.notifyStatus(3);
                    break;

                case "2":
                    this.notifyStatus(2);
                    break;

                case "1":
                    this.notifyStatus(1);
                    break;

                case "6":
                    this.notifyStatus(Integer.parseInt("6"));
                    break;
                case "5":
                    this.notifyStatus(Integer.parseInt("5"));
                    break;
                case "4":
                    this.notifyStatus(Integer.parseInt("4"));
                    break;


            }
        }
    }

    public void release(Activity obj) {
        // Identity check, so releasing for an activity other than the one passed to init leaves
        // the state alone; after a matching release, init must run again before authorize or
        // share.
        if (this.activity == obj) {
            LogUtils.logWarning("WeiboManager", "weibo clear !!!");
            authInfo = null;
            ssoHandler = null;

            this.activity = null;
        }
    }

    public void openUrl(String content) {
        if (StringTools.isBlank(content)) return;

        if (WeiboManager.getInstance().isWeiboInstalled()) {
            try {
                Uri uri = Uri.parse(content);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Required because the intent is started from the application context rather than
                // from an activity.
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application.getInstance().getApplicationContext().startActivity(webIntent);

            } catch (Exception e) {
                Log.d("WeiboManager", "打开网址失败");
            }
        }
        else {

            try {
                Uri uri = Uri.parse(content);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application.getInstance().getApplicationContext().startActivity(webIntent);

            } catch (Exception e) {
                Log.d("WeiboManager", "打开网址失败");
            }
        }
    }

    /**
     * Receives the int status that onData derives from each WeiboEvent type.
     */
    public interface StatusListener {
        void onStatus(int status);
    }

}
