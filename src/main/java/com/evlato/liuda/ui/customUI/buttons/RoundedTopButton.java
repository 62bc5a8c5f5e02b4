/*
 * Button with the shape_rounded_button_top drawable as background and centred text, applied from
 * both constructors.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.liuda.R;

/**
 * desc: 圆角顶部按钮
 */
public class RoundedTopButton extends Button {
    public RoundedTopButton(Context context) {
        super(context);

        initStyle();
    }

    public RoundedTopButton(Context context, AttributeSet attr) {
        super(context, attr);

        initStyle();
    }

    protected void initStyle() {
        setBackgroundResource(R.drawable.shape_rounded_button_top);
        // Logs the text colours and size the view has at this point, which come from the layout
        // attributes or theme since nothing in this class sets them.
        Log.d("RoundedTopButton", getTextColors() + "/" + getTextSize());
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
    }
}
