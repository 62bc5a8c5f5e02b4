/*
 * Compound view with an icon and a tips TextView. Its three constructors inflate either
 * image_button or a layout id supplied by the caller, then look up btnIcon and ivTips1. The tips
 * setters write straight to that TextView, so the inflated layout must contain ivTips1 as a
 * TextView.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class ImageButtonWithTips extends LinearLayout {
    protected ImageView iconView;
    protected TextView tipsView;

    public ImageButtonWithTips(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.image_button, this);
        iconView = (ImageView) findViewById(R.id.btnIcon);
        // When the layout has no ivTips1 view, tipsView stays null, getTips returns null and
        // setTipsContent throws.
        tipsView = (TextView) findViewById(R.id.ivTips1);
    }

    public ImageButtonWithTips(Context context, int layoutId) {
        super(context);
        // No attribute set reaches super here, so this path suits views created in code.
        LayoutInflater.from(context).inflate(layoutId, this);
        iconView = (ImageView) findViewById(R.id.btnIcon);
        tipsView = (TextView) findViewById(R.id.ivTips1);
    }

    public ImageButtonWithTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_button, this);
        iconView = (ImageView) findViewById(R.id.btnIcon);
        tipsView = (TextView) findViewById(R.id.ivTips1);
    }

    public TextView getTips() {
        return tipsView;
    }

    public ImageView getBtnIcon() {
        return iconView;
    }


    /**
     * id is a string resource id; the String overload below sets literal text.
     */
    public void setTipsContent(int id) {
        tipsView.setText(id);
    }

    public void setTipsContent(String tips) {
        tipsView.setText(tips);
    }

    /**
     * Unlike ImageButton.setIcon, this leaves the icon's visibility as it is.
     */
    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

}
