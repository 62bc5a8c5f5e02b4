/*
 * Reports the current connection as a code: 1 for Wi-Fi connected or connecting, else 2 for mobile
 * data connected or connecting, else 0.
 */
package com.evlato.liuda.netWork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * {连接类型:0 无网络,1 wifi,2 移动网络}
 */
public class NetworkTypeHelper {

    /**
     * Wi-Fi is checked first, so with both networks up the result is 1. A missing NetworkInfo
     * counts as not connected.
     */
    public static int getNetworkType(Context context) {
        int netWorkType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //检查wifi
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state_wifi = wifi == null ? null : wifi.getState();
        //如果wifi可以使用
        if (state_wifi == NetworkInfo.State.CONNECTED || state_wifi == NetworkInfo.State.CONNECTING) {
            return 1;
        } else {
            //检查mobile
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State state_mobile = mobile == null ? null : mobile.getState();
            //如果mobile可以使用
            if (state_mobile == NetworkInfo.State.CONNECTED || state_mobile == NetworkInfo.State.CONNECTING) {
                return 2;
            }
        }
        // Reached only when neither network is connected or connecting.
        return netWorkType;
    }
}
