// Stand-in for Tencent Bugly's Beta (com.tencent.bugly upgrade/hot-fix service).
// A plain service stand-in: no hot-fix (Tinker) is installed.
package com.tencent.bugly.beta;

public class Beta {
    public static void installTinker() {
    }
}
