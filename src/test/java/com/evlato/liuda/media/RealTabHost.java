package com.evlato.liuda.media;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric: the host's stock TabHost shadow keeps the tabs aside and never
 * adds their indicators to the TabWidget, so screens that style their tab indicators could not open.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec's own code too (the stock shadow keeps the indicator aside). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
