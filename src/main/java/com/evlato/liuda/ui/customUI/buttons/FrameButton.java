/*
 * Button with the button_frame background, centered 16sp text and a text colour that follows its
 * enabled state. Both constructors call applyStyle after super, so its gravity, colour, size and
 * background replace any values given for them in XML.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

/*********************************************************************
 *  边框按钮
 ********************************************************************/
public class FrameButton extends Button {
    protected Context context;

    public FrameButton(Context context) {
        super(context);
        this.context = context;
        applyStyle();
    }

    public FrameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyStyle();
    }

    protected void applyStyle() {
        setGravity(Gravity.CENTER);
        // The colour is an ARGB int with alpha FF, which means fully opaque; it matches the
        // enabled colour used in setEnabled.
        setTextColor(0xFFFF3E59);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setBackgroundResource(R.drawable.button_frame);
    }


    /**
     * The colour is switched on every enable change, so the button never needs a colour state
     * list.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setTextColor(0xFFFF3E59);
        } else {
            setTextColor(0xFF7C7C7C);
        }
    }
}
