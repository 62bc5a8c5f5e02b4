/*
 * Inflates an image layout into a FrameLayout and loads a picture from a URL into its bigImage
 * view through ImageLoadCenter; callers take it off screen with removeFromParent.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;

public class BigImagePanel extends FrameLayout {

    public BigImagePanel(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.big_image_layout, this);
    }

    /**
     * The given layout must contain an ImageView with the id bigImage, or loadImage fails on the
     * cast or on the null lookup result.
     */
    public BigImagePanel(Context context, int layout) {
        super(context);

        LayoutInflater.from(context).inflate(layout, this);
    }

    public BigImagePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.big_image_layout, this);
    }

    public void loadImage(String url) {
        ImageView img = (ImageView) findViewById(R.id.bigImage);
        // Clearing the drawable first stops the previous picture from staying on screen while the
        // new one loads.
        img.setImageDrawable(null);
        ImageLoadCenter.getInstance().loadImageWithError(url, img, 0, 0);
    }

    public void removeFromParent() {
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            group.removeView(this);
        }
    }
}
