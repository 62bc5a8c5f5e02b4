/*
 * An outlined button with the button_frame background and centered 16sp text. Its text color
 * follows the enabled state: the accent color when enabled and gray when disabled.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

public class FrameButton extends Button {
    protected Context context;
    public FrameButton(Context context){
        super(context);
        this.context = context;
        this.applyDefaults();
    }
    public FrameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.applyDefaults();
    }

    protected void applyDefaults(){
        setGravity(Gravity.CENTER);
        setTextColor(0xffff3e59);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setBackgroundResource(R.drawable.button_frame);
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled color matches the one set in applyDefaults, so re-enabling restores the
        // initial look.
        if(enabled){
            setTextColor(0xffff3e59);
        }else {
            setTextColor(0xff7c7c7c);
        }
    }
}
