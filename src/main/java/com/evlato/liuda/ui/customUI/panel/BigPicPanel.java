/*
 * Full-size picture view that inflates big_pic_layout, loads a URL into its bigImage view through
 * ImageLoadCenter, and can detach itself from its parent.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;

public class BigPicPanel extends FrameLayout {

    public BigPicPanel(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.big_pic_layout, this);
    }

    public BigPicPanel(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.big_pic_layout, this);
    }

    public void loadImage(String imageUrl) {

        ImageView imageView = (ImageView) findViewById(R.id.bigImage);
        // Clearing the drawable first stops the previous picture from showing while the new one
        // loads.
        imageView.setImageDrawable(null);
        ImageLoadCenter.getInstance().loadImageWithError(imageUrl, imageView, 0, 0);
    }

    /**
     * Looks the view up by id on every call rather than caching it, and returns the same view that
     * loadImage fills.
     */
    public ImageView getImageView() {
        return (ImageView)findViewById(R.id.bigImage);
    }

    /**
     * Returns without doing anything when the panel has no parent.
     */
    public void removeFromParent() {
        ViewGroup parent = (ViewGroup)getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
