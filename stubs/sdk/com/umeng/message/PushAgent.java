// Stand-in for Umeng push's PushAgent (Umeng push SDK, not served by Maven Central).
// A plain service stand-in: the device is not registered with any push service, so the register callback is never
// answered, the registration id stays empty and no message reaches the handlers.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public String getRegistrationId() {
        return "";
    }
}
