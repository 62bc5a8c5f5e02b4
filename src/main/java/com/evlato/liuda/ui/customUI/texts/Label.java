/*
 * TextView that applies the shared normal text size in SP when created; the code-only constructor
 * also sets black text, while the XML constructor keeps whatever color the attributes give.
 */
package com.evlato.liuda.ui.customUI.texts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evlato.liuda.control.UiDataHelper;

public class Label extends TextView {
    public Label(Context context) {
        super(context);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeNormal);
        this.setTextColor(Color.BLACK);
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeNormal);
    }
}
