/*
 * Menu entry inflated from layout_home_v54_menu_button that holds an icon ImageView and a label
 * TextView. setIcon starts a frame animation by itself when the new drawable is an
 * AnimationDrawable, while setAnimate always treats the drawable as one. The constructor gives the
 * entry full width and content height.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class HomeV54MenuButton extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public HomeV54MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_v54_menu_button, this);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        icon = (ImageView) findViewById(R.id.ivIcon);
        label = (TextView) findViewById(R.id.tvLabel);

    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getLabel() {
        return label;
    }


    public void setIcon(int iconId) {
        icon.setImageResource(iconId);
        // instanceof is false for null, so static images and missing drawables are shown as they
        // are without any start call.
        if (icon.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) icon.getDrawable();
            if (drawable != null) {
                drawable.start();
            }
        }
    }

    public void setAnimate(int iconId) {
        // The resource must load as an AnimationDrawable; anything else throws ClassCastException
        // on the cast in the next line.
        icon.setImageResource(iconId);
        ((AnimationDrawable) icon.getDrawable()).start();
    }

    public void setLabel(String text) {
        label.setText(text);
    }

}
