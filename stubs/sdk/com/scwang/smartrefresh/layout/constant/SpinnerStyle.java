// Stand-in for SmartRefreshLayout's SpinnerStyle (old com.scwang.smartrefresh 1.x, not served by Maven Central):
// how a header moves; Translate moves it together with the pulled content.
package com.scwang.smartrefresh.layout.constant;

/**
 * Only Translate exists here; the library also has Scale, FixedBehind and others.
 */
public enum SpinnerStyle {
    Translate
}
