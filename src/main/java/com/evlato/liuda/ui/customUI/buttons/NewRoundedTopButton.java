/*
 * Rounded top-position button that inflates layout_new_rounded_top into itself and binds the
 * inherited icon and label fields to its children.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;

/**
 * desc: 圆角顶部按钮
 */
public class NewRoundedTopButton extends NewRoundedButton {
    public NewRoundedTopButton(Context context) {
        super(context);
        setContext(context);
    }

    public NewRoundedTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    @Override
    protected void setContext(Context mcontext) {
        // Assigns the inherited context field directly and does not call super.setContext, unlike
        // the middle variant.
        context = mcontext;
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        inflater.inflate(R.layout.layout_new_rounded_top, this);
        iconView = (ImageView)findViewById(R.id.icon);
        labelView = (TextView)findViewById(R.id.label);
    }
}
