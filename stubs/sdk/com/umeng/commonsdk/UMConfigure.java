// Stand-in for Umeng's UMConfigure (Umeng common SDK, not served by Maven Central).
// A plain service stand-in: initialising the Umeng SDKs does nothing here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
