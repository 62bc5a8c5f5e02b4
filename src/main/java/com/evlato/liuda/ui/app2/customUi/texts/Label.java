/*
 * A TextView preset to the shared normal text size in sp; only the one-argument constructor also
 * forces black text, so instances built with attributes keep the color those attributes give.
 */
package com.evlato.liuda.ui.app2.customUi.texts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evlato.liuda.control.UiDataHelper;

public class Label extends TextView {

    public Label(Context context) {
        super(context);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeNormal);
        setTextColor(Color.BLACK);
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeNormal);
    }

}
