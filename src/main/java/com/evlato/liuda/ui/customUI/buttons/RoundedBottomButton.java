/*
 * Button with the shape_rounded_button_bottom drawable as background and centred text, applied
 * from both constructors.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

/**
 * desc: 圆角底部按钮
 */
public class RoundedBottomButton extends Button {
    public RoundedBottomButton(Context context) {
        super(context);

        initStyle();
    }

    public RoundedBottomButton(Context context, AttributeSet attr) {
        super(context, attr);

        initStyle();
    }

    /**
     * Called after super, so background and gravity override layout values while text styling is
     * left to the layout or theme.
     */
    protected void initStyle() {
        setBackgroundResource(R.drawable.shape_rounded_button_bottom);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
    }
}
