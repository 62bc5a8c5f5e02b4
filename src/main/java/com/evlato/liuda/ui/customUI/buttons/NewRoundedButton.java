/*
 * Base for icon-and-label buttons that recolour their label when selected. It inflates no layout
 * and never assigns iconView or labelView, so those fields must be set before setSelected, setIcon
 * or setLabel runs. The two colours start at fixed ARGB values, and a changed colour shows only on
 * the next setSelected call.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewRoundedButton extends LinearLayout {
    protected ImageView iconView;
    protected TextView labelView;
    protected Context context;
    protected int selectedColor = 0xFFFF3E59;//选中时使用的颜色
    protected int unselectColor = 0xFF3C3C3C;//未选中时的颜色

    public NewRoundedButton(Context context) {
        super(context);
        // Subclasses inflate their layout in setContext and call it from their own constructors,
        // so it is not called here as well.
        this.context = context;
    }

    public NewRoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only stores the context; no view is inflated or looked up here.
     */
    protected void setContext(Context context) {
        this.context = context;
    }

    /**
     * Takes effect on the next setSelected call; a label that is already showing keeps its current
     * colour.
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setUnselectColor(int color) {
        this.unselectColor = color;
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so the View's own selected state is updated, and the icon then mirrors
        // it, which lets a state-list drawable on the icon change its image.
        super.setSelected(selected);
        if (selected) {
            iconView.setSelected(true);
            labelView.setTextColor(selectedColor);
        } else {
            iconView.setSelected(false);
            labelView.setTextColor(unselectColor);
        }
    }

    public void setIcon(int resId) {
        // A resource id of 0 is never valid, so passing 0 leaves the current image in place.
        if (resId != 0) {
            iconView.setImageResource(resId);
        }
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }
}
