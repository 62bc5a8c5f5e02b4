/*
 * Starts the push service again whenever a broadcast arrives, whatever its action. It registers
 * GetuiIntentService for push callbacks, then initialises the push manager with GetuiPushService,
 * both against the application context from Application.getInstance().
 */
package com.evlato.liuda.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.evlato.liuda.thirdPart.getui.GetuiIntentService;
import com.evlato.liuda.thirdPart.getui.GetuiPushService;
import com.evlato.liuda.utils.LogUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {

    public BootBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logWarning("BootBroadcastReceiver", "recieve boot action:" + intent.getAction());
        PushManager.getInstance().registerPushIntentService(Application.getInstance().getApplicationContext(), GetuiIntentService.class);
        PushManager.getInstance().initialize(Application.getInstance().getApplicationContext(), GetuiPushService.class);

    }
}
