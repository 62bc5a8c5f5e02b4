/*
 * Scales and fades each page by its distance from the centre, clamped at one page.
 */
package com.evlato.liuda.ui.customUI.viewPages.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Banner page effect for ViewPageSwitcher pagers: the page in the middle is full size and its
 * neighbours, which peek in at the sides, are drawn smaller and paler.
 */
public class SwitcherPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // For position 0.5 the distance is 0.5, scale 1 - 0.15 * 0.5 = 0.925 and alpha 1 - 0.4 *
        // 0.5 = 0.8; for -2 the distance is clamped to 1, giving 0.85 and 0.6.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
