/*
 * Implements GalleryFinal's loader callback by building a Picasso request from the local file
 * path. The request is resized to the cell's width and height with centerInside, so the whole
 * photo fits without cropping.
 */
package com.evlato.liuda.utils.cameras;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * GalleryFinal's image loader: draws a photo file into a gallery cell at the cell's size (with
 * Picasso), showing the default drawable until it is loaded or when it can't be.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        RequestCreator request = Picasso.with(activity).load(new File(path)).resize(width, height).centerInside();
        // The same drawable serves as both placeholder and error image, so a missing or unreadable
        // file leaves the default showing.
        if (defaultDrawable != null) {
            request.placeholder(defaultDrawable).error(defaultDrawable);
        }
        // into binds the request to the view; Picasso then drops an earlier pending request for
        // that same view.
        request.into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
