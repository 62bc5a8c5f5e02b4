/*
 * A button whose background is the bottom-rounded shape drawable and whose text is centered; text
 * color and size come from the theme or XML.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

public class RoundedBottomButton extends Button {
    public RoundedBottomButton(Context context){
        super(context);
        this.applyDefaults();
    }

    public RoundedBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyDefaults();
    }

    protected void applyDefaults(){
        setBackgroundResource(R.drawable.shape_rounded_button_bottom);
        setGravity(Gravity.CENTER);
    }

    /**
     * Adds nothing to Button's enable handling, so any state-dependent look must come from the
     * drawable or XML.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
