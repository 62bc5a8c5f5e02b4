// Stand-in for SmartRefreshLayout's DensityUtil (old com.scwang.smartrefresh 1.x, not served by Maven Central):
// converts dp to pixels with the screen density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
