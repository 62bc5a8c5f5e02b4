/*
 * Watches for the Home key and screen-off broadcasts and forwards them to a single listener.
 * setListener creates the receiver, so register and unregister do nothing until it has been
 * called. The caller should pair each register with an unregister on the same context. The inner
 * receiver tells the two broadcasts apart by action and, for dialog closing, by the "reason"
 * extra.
 */
package com.evlato.liuda.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 用于监听Home键与锁屏的广播接收器
 */
public class HomeKeyWatcher {
    private Context context;
    private IntentFilter intentFilter;
    private Listener listener;
    private HomeKeyReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    /**
     * The receiver is only created here, so it must be called before register for any broadcasts
     * to arrive.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        this.receiver = new HomeKeyReceiver();
    }

    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface Listener {
        public void onHomeKey();  // 点击home键

        public void onScreenOff();  // 锁屏

    }

    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Closing system dialogs is broadcast for several reasons; only the reason "homekey"
            // reaches onHomeKey.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (listener != null && reason.equals(SYSTEM_HOME_KEY)) {
                        listener.onHomeKey();
                    }
                }
            }

            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                listener.onScreenOff();
            }

        }

    }
}
