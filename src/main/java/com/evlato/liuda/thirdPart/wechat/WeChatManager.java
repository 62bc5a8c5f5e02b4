/*
 * Singleton entry to the WeChat SDK. It holds the IWXAPI, sends the login authorization request,
 * hands webpage and timeline sharing to WeChatShare, and fans events out to WeChatListener
 * subscribers. init must run before api is used: isWeChatInstalled calls it lazily with the
 * application's base context, but the share methods do not, and WeChatShare sends through this
 * instance's api. Events arrive through EventBridge on the same type codes as QQManager, and only
 * LegacyMessage instances reach listeners.
 */
package com.evlato.liuda.thirdPart.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.thirdPart.message.LegacyMessage;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WeChatManager implements DataCallback {
    // singleton
    private static WeChatManager instance = null;
    private List<WeChatListener> listeners;
    private WeChatShare share;
    /**
     * Free-form value kept for callers through getState and setState.
     */
    private String state = "";

    public static final String[] eventTypes = {"1", "2", "3", "4", "5", "6"};

    public Context context;
    public IWXAPI api;
    private Encoder encoder;
    public String appId;


    /**
     * Private, so getInstance is the only way in; registering here lets that one instance receive
     * every event with codes "1" to "6".
     */
    private WeChatManager() {
        share = new WeChatShare();
        encoder = new Encoder();
        listeners = new ArrayList<>();

        EventBridge.register(eventTypes, this);
    }

    public static WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }

        return instance;
    }

    public void init(Context c) {
        context = c;
        api = WXAPIFactory.createWXAPI(context, "", true);
        api.registerApp("");
    }

    /**
     * isWeChatInstalled also initializes api when needed, so the request can go out without an
     * earlier init. When WeChat is missing, a CodedItem is posted instead and nothing is sent.
     */
    public void sendAuthRequest() {
        if (!isWeChatInstalled()) {
            EventBridge.post(new CodedItem("show message", ""));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "weixin_auth";
        api.sendReq(req);
    }

    public boolean isWeChatInstalled() {
        if (api == null) {
            init(Application.getInstance().getBaseContext());
        }
        return api.isWXAppInstalled();
    }

    /**
     * Returns WeChatShare's log text; the request itself is sent later, once the thumbnail has
     * loaded.
     */
    public String shareWebpage(String text, String urlString, String picString) {
        return share.shareWebpage(text, urlString, picString);
    }

    public String shareWebpageWithScene(String text, String desp, String urlString, String picString, int scene) {
        return share.shareWebpageWithScene(text, desp, urlString, picString, scene);
    }

    public void shareToTimeline(String text, String desp, String imgurl, Bitmap bitmap, int scene) {
        share.shareToTimeline(text, desp, imgurl, bitmap, scene);
    }

    public String encodeUrl(String url) {
        Log.d("WeixinManager", url);
        return encoder.encode(url);
    }

    public void notifyListeners(String result) {
        for (WeChatListener listener : listeners) {
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }

    public void addListener(WeChatListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WeChatListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onData(Event2 event2) {
        // Only LegacyMessage events are forwarded, so QQEvent instances that use the same codes
        // never reach WeChat listeners.
        if (event2 instanceof LegacyMessage) {
            notifyListeners(event2.type);
        }
    }

    public String getState() {
        return state;
    }

    public void setState(String str) {
        state = str;
    }

}
