/*
 * Compound view with an icon and a label. Each constructor inflates either the default
 * image_button layout or a layout id supplied by the caller, then looks up btnIcon and btnLabel. A
 * custom layout therefore needs those ids bound to an ImageView and a TextView, or the casts fail
 * or the fields stay null. The package's one-constructor subclasses reach this class through the
 * layout-id constructor.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

/*********************************************************************
 *  带图标的按钮
 ********************************************************************/
public class ImageButton extends LinearLayout {
    protected ImageView iconView;
    protected TextView labelView;

    public ImageButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.image_button, this);
        iconView = (ImageView) findViewById(R.id.btnIcon);
        labelView = (TextView) findViewById(R.id.btnLabel);
    }

    public ImageButton(Context context, int layoutId) {
        // super(context) passes no attribute set, so this constructor is for views built in code
        // and ignores any XML styling.
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
        iconView = (ImageView) findViewById(R.id.btnIcon);
        labelView = (TextView) findViewById(R.id.btnLabel);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_button, this);
        iconView = (ImageView) findViewById(R.id.btnIcon);
        labelView = (TextView) findViewById(R.id.btnLabel);
    }

    public TextView getBtnLabel() {
        return labelView;
    }

    public ImageView getBtnIcon() {
        return iconView;
    }

    /**
     * Takes a string resource id; the String overload below sets literal text.
     */
    public void setLabel(int resId) {
        labelView.setText(resId);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * Also makes the icon visible, so a layout that starts with the icon hidden shows it once an
     * icon is set.
     */
    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

}
