/*
 * Full-size single-image view that inflates big_image_layout into itself and loads a URL into its
 * bigImage view through ImageLoadCenter. It removes itself from its parent when asked.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;

public class BigImagePanel extends FrameLayout {

    public BigImagePanel(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.big_image_layout, this);
    }

    public BigImagePanel(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.big_image_layout, this);
    }

    /**
     * Clears the old drawable first so the previous picture does not remain visible while the new
     * URL loads. The URL is also logged at debug level.
     */
    public void loadImage(String imageUrl) {
        Log.d("BigImagePanel", imageUrl);
        ImageView imageView = (ImageView) findViewById(R.id.bigImage);
        imageView.setImageDrawable(null);

        ImageLoadCenter.getInstance().loadImageWithError(imageUrl, imageView, 0, 0);
    }

    /**
     * Does nothing when the panel is unattached, so a second call after removal just returns.
     */
    public void removeFromParent() {
        ViewGroup parent = (ViewGroup)getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
