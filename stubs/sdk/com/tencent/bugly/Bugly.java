// Stand-in for Tencent Bugly (com.tencent.bugly crash-report service).
// A plain service stand-in: crashes are reported nowhere.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
