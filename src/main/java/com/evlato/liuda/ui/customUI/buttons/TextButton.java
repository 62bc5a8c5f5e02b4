/*
 * Text-only button with a transparent background and centred 16sp text in a fixed opaque colour.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

/**
 * desc: 文字点击按钮
 */
public class TextButton extends Button {
    public TextButton(Context context) {
        super(context);

        initText();
    }

    public TextButton(Context context, AttributeSet attr) {
        super(context, attr);
        initText();
    }

    /**
     * Runs after the super constructor, so it overrides gravity, text colour, size and background
     * given in the layout.
     */
    protected void initText() {
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFF3E59);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
