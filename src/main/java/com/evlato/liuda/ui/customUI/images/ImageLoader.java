/*
 * Inflates the image_loader layout into this RelativeLayout and exposes its ProgressBar and
 * ImageView, so callers can toggle the spinner and set the image directly.
 */
package com.evlato.liuda.ui.customUI.images;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;

public class ImageLoader extends RelativeLayout {
    private ProgressBar progressBar;
    private ImageView imageView;
    public ImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_loader,this);
        progressBar=(ProgressBar)findViewById(R.id.loading);
        imageView=(ImageView)findViewById(R.id.image);
        // The spinner starts hidden; callers make it visible themselves through getProgressBar.
        progressBar.setVisibility(INVISIBLE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
