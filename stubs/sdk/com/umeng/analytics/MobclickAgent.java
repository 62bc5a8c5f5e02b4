// Stand-in for Umeng analytics' MobclickAgent (Umeng SDK, not served by Maven Central).
// A plain service stand-in: page, session and event statistics are accepted and recorded nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum PageMode {
        /**
         * Only AUTO here; Umeng's enum also has MANUAL and legacy modes.
         */
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onKillProcess(Context context) {
    }
}
