// Stand-in for Getui's PushManager (com.igexin.sdk, not served by Maven Central).
// A plain service stand-in: the push service is not started, so no client id is ever assigned (null) and no
// message reaches the app's intent service.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class userIntentServiceClass) {
    }

    public String getClientid(Context context) {
        return null;
    }
}
