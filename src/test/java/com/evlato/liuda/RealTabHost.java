package com.evlato.liuda;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host workaround: Robolectric's own TabHost shadow keeps tab specs in a list and never adds their indicator views
 * to the TabWidget, so screens that style their tabs (TabWidget.getChildAt) fail. With this empty shadow (and
 * RealTabSpec) the framework's own TabHost code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The framework's own TabSpec, so that setIndicator/setContent give the real TabHost what it needs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
