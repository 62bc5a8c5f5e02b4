/*
 * A CheckBox with black text, the app's normal text size, and extra space on the left between the
 * box and its label.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.evlato.liuda.control.UiDataHelper;

public class WqCheckBox extends CheckBox {
    public WqCheckBox(Context context) {
        super(context);
        applyDefaults();
    }

    public WqCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults();
    }

    protected void applyDefaults() {
        setTextColor(Color.BLACK);
        // The single-float setTextSize treats its value as sp.
        setTextSize(UiDataHelper.textSizeNormal);
        float density = getResources().getDisplayMetrics().density;
        // Adds 8dp in pixels to the current left padding; density 3 adds 24 px. It runs once per
        // constructor, so calling it again would add the space again.
        this.setPadding((int) ( 16 * density * 0.5) + getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());


    }
}
