// Stand-in for Umeng push's Huawei channel registrar (org.android.agoo, not served by Maven Central).
// A plain service stand-in: registers nothing.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
