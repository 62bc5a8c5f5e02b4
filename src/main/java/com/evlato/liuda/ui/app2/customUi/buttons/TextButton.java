/*
 * A borderless text button with centered 16sp text in the accent color over a fully transparent
 * background, applied from both constructors.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

public class TextButton extends Button {
    public TextButton(Context context){
        super(context);
        this.applyDefaults();
    }
    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyDefaults();
    }

    protected void applyDefaults(){
        setGravity(Gravity.CENTER);
        setTextColor(0xffff3e59);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Alpha 0 replaces Button's default background, so the parent shows through.
        setBackgroundColor(0x00000000);
    }
}
