// Stand-in for Umeng push's Xiaomi channel registrar (org.android.agoo, not served by Maven Central).
// A plain service stand-in: registers nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
