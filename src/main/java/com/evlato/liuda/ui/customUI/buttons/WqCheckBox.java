/*
 * Check box with black text at UiDataHelper.textSizeNormal and extra left padding added on top of
 * whatever padding it already has.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.CheckBox;

import com.evlato.liuda.control.UiDataHelper;

public class WqCheckBox extends CheckBox {
    public WqCheckBox(Context context) {
        super(context);
        applyStyle();
    }

    public WqCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    protected void applyStyle() {
        setTextColor(Color.BLACK);
        setTextSize(UiDataHelper.textSizeNormal);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Half of 16dp in pixels, truncated: at density 2.0 this is 16 * 2 * 0.5 = 16px, added to
        // the current left padding.
        int px = (int) (16 * dm.density * 0.5);
        setPadding(
                px + getPaddingLeft(),
                getPaddingTop(),
                getPaddingRight(),
                getPaddingBottom()
        );
    }
}
