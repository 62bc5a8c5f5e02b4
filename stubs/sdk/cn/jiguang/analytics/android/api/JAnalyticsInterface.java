// Stand-in for JAnalyticsInterface (JiGuang analytics SDK, old cn.jiguang API, not served by Maven
// Central). A plain service stand-in: page and event statistics are accepted and sent nowhere.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

    public static void onEvent(Context context, Event event) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
