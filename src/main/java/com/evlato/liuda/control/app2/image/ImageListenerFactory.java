package com.evlato.liuda.control.app2.image;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ImageListenerFactory {
    public static ImageLoader.ImageListener createImageListener(final ImageView imageView, final int emptyImage, final int errorImage, final ImageLoader.ImageListener listener) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImage != 0 && imageView != null) {
                    imageView.setImageResource(errorImage);
                }
                listener.onErrorResponse(error);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                if (imageContainer.getBitmap() != null) {
                    if (imageView != null) {
                        imageView.setImageBitmap(imageContainer.getBitmap());
                    }
                } else if (emptyImage != 0 && imageView != null) {
                    imageView.setImageResource(emptyImage);
                }
                listener.onResponse(imageContainer, b);
            }
        };
    }
}
