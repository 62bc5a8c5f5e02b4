/*
 * Rounded middle-position button that inflates layout_new_rounded_middle into itself and binds the
 * inherited icon and label fields to that layout's children.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;

/**
 * desc: 圆角中间按钮
 */
public class NewRoundedMiddleButton extends NewRoundedButton {
    public NewRoundedMiddleButton(Context context) {
        super(context);
        setContext(context);
    }

    public NewRoundedMiddleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    @Override
    protected void setContext(Context context) {
        super.setContext(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root, the inflated views become children of the button, so the findViewById
        // lookups below can find them.
        inflater.inflate(R.layout.layout_new_rounded_middle, this);
        iconView = (ImageView)findViewById(R.id.icon);
        labelView = (TextView)findViewById(R.id.label);
    }
}
