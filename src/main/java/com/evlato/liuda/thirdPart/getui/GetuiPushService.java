/*
 * An empty Service whose onBind returns null, so clients cannot bind to it; it is only started as
 * the named push service.
 */
package com.evlato.liuda.thirdPart.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service that PushManager.initialize names: the Getui SDK runs its push connection in this
 * process-level service. It binds to nothing.
 */
public class GetuiPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
