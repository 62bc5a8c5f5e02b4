/*
 * Button that uses the shape_rounded_button drawable as background with centred text, set in both
 * constructors.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

/**
 * desc: 圆矩形按钮
 */
public class RectRoundButton extends Button {
    public RectRoundButton(Context context) {
        super(context);

        initStyle();
    }

    public RectRoundButton(Context context, AttributeSet attr) {
        super(context, attr);

        initStyle();
    }

    /**
     * Only background and gravity are forced over layout attributes; text colour and size stay as
     * the layout or theme gives them.
     */
    protected void initStyle() {
        setBackgroundResource(R.drawable.shape_rounded_button);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
    }
}
