/*
 * Receives connectivity broadcasts and calls onNetChange on every registered NetChangeListener.
 * listeners is a static shared collection that callers add to and remove from directly; broadcasts
 * with any other action are ignored.
 */
package com.evlato.liuda.netWork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Connectivity receiver (manifest action android.net.conn.CONNECTIVITY_CHANGE): tells every
 * listener that the network changed.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public static Collection<NetChangeListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Iterating over a copy lets a listener remove itself from listeners during
            // onNetChange without breaking the loop.
            for (NetChangeListener listener : new ArrayList<>(listeners)) {
                listener.onNetChange();
            }
        }
    }

    public interface NetChangeListener {
        void onNetChange();
    }
}
