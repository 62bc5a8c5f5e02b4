/*
 * Wraps the Tencent QQ SDK for login and for sharing to QQ and Qzone, and turns SDK callbacks into
 * type codes for subscribers. The inner login and share listeners post a QQEvent with codes "1" to
 * "6" on EventBridge. The manager is registered for those codes, receives them in onData and
 * passes the code to every OpenIdListener. The hosting Activity must forward its onActivityResult
 * here, or the SDK never calls those listeners. A successful login fills openId, accessToken and
 * expiresTime and pushes them into the Tencent instance; logout clears them.
 */
package com.evlato.liuda.thirdPart.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.thirdPart.qq.event.QQEvent;
import com.evlato.liuda.utils.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QQManager implements DataCallback {
    /**
     * Codes posted by the listeners below: "1" to "3" mean login complete, error and cancel, and
     * "4" to "6" mean share complete, error and cancel.
     */
    public static final String[] eventTypes = {"1", "2", "3", "4", "5", "6"};
    /**
     * Built when the class is first loaded, so the constructor reads
     * Application.applicationContext at that moment.
     */
    private static QQManager sharedInstance = new QQManager();
    private final String tag = "QQManager";
    private final String appId = "";
    private Tencent tencent;
    private LoginListener loginListener;
    private ShareListener shareListener;

    public String openId = "";
    public String accessToken = "";
    public long expiresTime = 0;

    private List<OpenIdListener> listeners;

    /**
     * The constructor is public, so every extra instance builds its own Tencent client and also
     * registers on EventBridge for the same codes, receiving each event again.
     */
    public QQManager() {
        tencent = Tencent.createInstance(appId, Application.applicationContext);
        loginListener = new LoginListener();
        listeners = new ArrayList<OpenIdListener>();
        shareListener = new ShareListener();
        EventBridge.register(eventTypes, this);
    }

    public static QQManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new QQManager();
        }
        return sharedInstance;
    }

    public void addListener(OpenIdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OpenIdListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onData(Event2 event2) {
        // Other senders may post events with the same type strings, so only QQEvent instances are
        // forwarded; a cancelled login reaches listeners as "3".
        if (event2 instanceof QQEvent) {
            notifyListeners(event2.type);
        }
    }

    /**
     * Iterates the live list, so a listener that adds or removes listeners from inside onQQResult
     * would trigger a ConcurrentModificationException.
     */
    public void notifyListeners(String result) {
        for (OpenIdListener listener : listeners) {
            if (listener != null) {
                listener.onQQResult(result);
            }
        }
    }

    /**
     * Starts the SDK login with scope "all" only when the Tencent session is not valid; otherwise
     * it just logs the cached openId and expiry, and no event is posted.
     */
    public void login(Activity activity) {
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", loginListener);
        } else {
            LogUtils.logWarning(tag, openId + " " + expiresTime);
        }
    }

    /**
     * Expects the JSONObject that the SDK passes to LoginListener.onComplete, which posts "1"
     * before calling this. The keys are read one at a time, so if "access_token" is missing, the
     * new openId is already stored while accessToken keeps its old value and the Tencent instance
     * is left unchanged.
     */
    private void handleLoginResult(Object o) {
        JSONObject response = (JSONObject) o;
        try {
            LogUtils.logInfo("QQManager", "open:" + response.optString("openid"));

            openId = response.getString("openid");
            accessToken = response.getString("access_token");
            expiresTime = response.getLong("expires_time");

            tencent.setOpenId(openId);
            // The SDK takes the expiry as a string, so the long is turned into text, for example
            // 3600 becomes "3600".
            tencent.setAccessToken(accessToken, "" + expiresTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called from the hosting Activity's onActivityResult. The request code decides which
     * listener the SDK reports to, and codes in neither set are only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logWarning(tag, "get activity result:" + requestCode + "/" + resultCode);

        // login request codes
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

        // share request codes
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    private class LoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            EventBridge.post(new QQEvent("1"));
            handleLoginResult(o);
        }

        @Override
        public void onError(UiError uiError) {
            EventBridge.post(new QQEvent("2"));
        }

        @Override
        public void onCancel() {
            EventBridge.post(new QQEvent("3"));
        }
    }

    public void logout() {
        openId = "";
        accessToken = "";
        expiresTime = 0;

        tencent.logout(Application.getInstance().getApplicationContext());
    }

    class ShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            EventBridge.post(new QQEvent("4"));
        }

        @Override
        public void onError(UiError uiError) {
            EventBridge.post(new QQEvent("5"));
        }

        @Override
        public void onCancel() {
            EventBridge.post(new QQEvent("6"));
        }
    }

    /**
     * Sends req_type 1 with one local file path under "imageLocalUrl"; shareImageToQQ below
     * differs only in sending a remote address under "imageUrl".
     */
    public void shareLocalImageToQQ(Activity activity, String title, String des, String targetUrl, String imageLocalUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", des);
        params.putString("targetUrl", targetUrl);
        params.putString("imageLocalUrl", imageLocalUrl);
        tencent.shareToQQ(activity, params, shareListener);
    }

    public void shareImageToQQ(Activity activity, String title, String des, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", des);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        tencent.shareToQQ(activity, params, shareListener);
    }

    /**
     * Qzone takes its images as a string list, so the one path is wrapped in a one-element
     * ArrayList; shareImageToQzone uses the key "imageUrl" instead of "imageLocalUrl".
     */
    public void shareLocalImageToQzone(Activity activity, String title, String des, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", des);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imageUrl);
        params.putStringArrayList("imageLocalUrl", imageList);
        tencent.shareToQzone(activity, params, shareListener);
    }

    public void shareImageToQzone(Activity activity, String title, String des, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", des);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imageUrl);
        params.putStringArrayList("imageUrl", imageList);
        tencent.shareToQzone(activity, params, shareListener);
    }

    //打开网页
    public void openUrl(Context context, String url) {
        // Any failure, such as no app being able to view the URI, is printed and swallowed, so
        // callers get no signal; the concatenation turns a null url into the text "null".
        try {
            String tmp = "" + url;
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(tmp)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
