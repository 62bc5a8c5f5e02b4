/*
 * Right-angled button that, in each constructor, applies a white colour-resource background,
 * centred gravity and opaque black 16sp text.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

/**
 * desc: 直角普通按钮
 */
public class RectButton extends Button {
    public RectButton(Context context) {
        super(context);

        initStyle();
    }

    public RectButton(Context context, AttributeSet attr) {
        super(context, attr);

        initStyle();
    }

    /**
     * Runs after the super constructor, so these values replace any background, gravity, text
     * colour or size given in the layout.
     */
    protected void initStyle() {
        setBackgroundResource(R.color.wqWhite);
        setGravity(Gravity.CENTER);
        setTextColor(0xff000000);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
    }
}
