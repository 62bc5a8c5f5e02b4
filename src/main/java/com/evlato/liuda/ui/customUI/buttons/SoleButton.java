/*
 * Centred text view with the bg_sole_button background whose text colour follows its enabled
 * state: white when enabled, light gray when disabled.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evlato.liuda.R;

public class SoleButton extends TextView {
    public SoleButton(Context context) {
        super(context);
        initStyle();
    }

    public SoleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    /**
     * No text colour is set here, so until setEnabled is first called the colour comes from the
     * layout or theme.
     */
    private void initStyle() {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_sole_button);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(Color.LTGRAY);
        }
    }
}
