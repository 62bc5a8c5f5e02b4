/*
 * A rectangular button with the wqWhite color background and centered black 16sp text;
 * applyDefaults runs from both constructors, so XML and code instances start alike.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

public class RectButton extends Button {
    public RectButton(Context context){
        super(context);
        this.applyDefaults();
    }

    public RectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyDefaults();
    }

    protected void applyDefaults(){
        setBackgroundResource(R.color.wqWhite);
        setGravity(Gravity.CENTER);
        setTextColor(0xff000000);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
    /**
     * Leaves colors unchanged on enable or disable, unlike FrameButton.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
