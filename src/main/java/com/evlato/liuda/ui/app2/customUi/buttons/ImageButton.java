/*
 * A horizontal compound view pairing an icon and a label, inflated into itself from a layout and
 * bound through the btnIcon and btnLabel ids. Two constructors use image_button, and the third
 * takes a caller's layout, as BackButton does. The setters forward straight to those two child
 * views.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class ImageButton extends LinearLayout {
    protected TextView label;
    protected ImageView icon;

    public ImageButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.image_button, this);
        this.icon = this.findViewById(R.id.btnIcon);
        this.label = this.findViewById(R.id.btnLabel);
    }

    /**
     * The given layout must contain btnIcon and btnLabel, or the fields stay null and the setters
     * throw NullPointerException. No AttributeSet is passed, so this form is for creating the view
     * in code.
     */
    public ImageButton(Context context, int layout_id) {
        super(context);
        LayoutInflater.from(context).inflate(layout_id, this);
        this.icon = this.findViewById(R.id.btnIcon);
        this.label = this.findViewById(R.id.btnLabel);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_button, this);
        this.icon = this.findViewById(R.id.btnIcon);
        this.label = this.findViewById(R.id.btnLabel);
    }

    public TextView getBtnLabel() {
        return label;
    }

    public ImageView getBtnIcon() {
        return icon;
    }

    public void setLabel(int resid){
        this.label.setText(resid);
    }

    public void setLabel(String text){
        this.label.setText(text);
    }
    public void setIcon(int resid){
        this.icon.setImageResource(resid);
    }
}
