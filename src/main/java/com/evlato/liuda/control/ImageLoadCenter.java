package com.evlato.liuda.control;

import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.image.ImageListenerFactory;
import com.evlato.liuda.utils.StringTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 图片加载控件
 */
public class ImageLoadCenter {

    /**
     * Created on first use, so the Volley request queue is built only when an instance is first
     * requested.
     */
    private static ImageLoadCenter INSTANCE;

    /**
     * get the single instance
     *
     * @return the instance of ImageLoadCenter
     */
    public static ImageLoadCenter getInstance() {
        if (INSTANCE == null) {
            Log.d("ImageCache", ".........................null");
            synchronized (ImageLoadCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImageLoadCenter();
                }
            }
        }
        return INSTANCE;
    }

    private RequestQueue requestQueue;

    /**
     * 私有构造函数
     */
    private ImageLoadCenter() {
        // The application context keeps the queue from holding an Activity; one queue serves every
        // loadVolleyImage call.
        requestQueue = Volley.newRequestQueue(Application.getInstance().getApplicationContext());
    }

    /**
     * 加载图片
     *
     * @param url       the url for loading
     * @param imageView the imageView shown the bitmap
     * @param imageRes  the default image
     * @param width     the width
     * @param height    the height
     */
    public void loadImage(String url, ImageView imageView, int imageRes, int width, int height) {
        // For a blank url, a zero resource id means nothing is set and the view keeps its previous
        // image.
        if (StringTools.isBlank(url)) {
            if (imageRes != 0) {
                Picasso.with(Application.getInstance()).load(imageRes).into(imageView);
            }

        } else {
            // An exception while building the request is only logged, leaving the view as it was.
            try {
                RequestCreator request = Picasso.with(Application.getInstance()).load(url).resize(width, height);
                // Zero means no resource was supplied, so nothing extra is set.
                if (imageRes != 0) {
                    request.placeholder(imageRes);
                }

                request.into(imageView);
            } catch (Exception e) {
                Log.d("ImageLoadCenter", "load failed :" + e.getMessage());
            }
        }
    }

    /**
     * 加载图片
     *
     * @param url       the url for loading
     * @param imageView the imageView shown the bitmap
     * @param placeholder  the default image
     * @param width     the width
     * @param height    the height
     * @param callback  the callback for loading
     */
    public void loadImageWithCallback(String url, ImageView imageView, int placeholder, int width, int height, com.squareup.picasso.Callback callback) {
        // The callback is attached only for a non-blank url; a blank url never invokes it.
        if (StringTools.isBlank(url)) {
            if (placeholder != 0) {
                Picasso.with(Application.getInstance()).load(placeholder).into(imageView);
            }
        } else {
            try {
                RequestCreator request = Picasso.with(Application.getInstance()).load(url).resize(width, height);
                if (placeholder != 0) {
                    request.placeholder(placeholder);
                }

                request.into(imageView, callback);
            } catch (Exception e) {
                Log.d("ImageLoadCenter", "load failed :" + e.getMessage());
            }
        }
    }

    /**
     * load image
     *
     * @param url         the url for downloading
     * @param imageView   the imageView
     * @param imageResErr the default image
     */
    public void loadImageWithPlaceholder(String url, ImageView imageView, int imageResErr) {
        // For a blank url, imageResErr is shown directly when it is non-zero.
        if (StringTools.isBlank(url)) {
            if (imageResErr != 0) {
                Picasso.with(Application.getInstance()).load(imageResErr).into(imageView);
            }
        } else {
            try {
                RequestCreator request = Picasso.with(Application.getInstance()).load(url).fit().centerInside();
                if (imageResErr != 0) {
                    request.placeholder(imageResErr);
                }

                request.into(imageView);
            } catch (Exception e) {
                Log.d("ImageLoadCenter", "load failed :" + e.getMessage());
            }
        }
    }

    /**
     * crop the image and show them in an imageView
     *
     * @param url         the url for loading
     * @param imageView   the imageView  shown the bitmap
     * @param imageResErr the default image
     */
    public void loadCroppedImage(String url, ImageView imageView, int imageResErr) {
        // For a blank url, imageResErr is shown directly when it is non-zero.
        if (StringTools.isBlank(url)) {
            if (imageResErr != 0) {
                Picasso.with(Application.getInstance()).load(imageResErr).into(imageView);
            }
        } else {
            try {
                RequestCreator request = Picasso.with(Application.getInstance()).load(url).fit().centerCrop();
                if (imageResErr != 0) {
                    request.placeholder(imageResErr);
                }

                request
                        .into(imageView);
            } catch (Exception e) {
                Log.d("ImageLoadCenter", "load failed :" + e.getMessage());
            }
        }
    }

    /**
     * load a image for url
     *
     * @param url         the url for loading
     * @param imageView   the imageView shown the bitmap
     * @param imageResErr the default image
     * @param imageRes    the error default image when error occurs
     */
    public void loadImageWithError(String url, ImageView imageView, int imageResErr, int imageRes) {
        // For a blank url only imageRes is shown; imageResErr is used only when a url is given.
        if (StringTools.isBlank(url)) {
            if (imageRes != 0) {
                Picasso.with(Application.getInstance()).load(imageRes).into(imageView);
            }

        } else {
            try {
                RequestCreator request = Picasso.with(Application.getInstance()).load(url);
                if (imageResErr != 0) {
                    request.placeholder(imageResErr);
                }

                if (imageRes != 0) {
                    request.error(imageRes);
                }

                request.into(imageView);
            } catch (Exception e) {
                Log.d("ImageLoadCenter", "load failed :" + e.getMessage());
            }
        }
    }

    /**
     * load a image for url
     *
     * @param url       the url for loading
     * @param imageView the imageView shown the bitmap
     */
    public void loadPlainImage(String url, ImageView imageView) {
        // A blank url does nothing, so the view keeps whatever it showed before.
        if (!StringTools.isBlank(url)) {
            try {
                RequestCreator request = Picasso.with(Application.getInstance()).load(url);
                request.into(imageView);
            } catch (Exception e) {
                Log.d("ImageLoadCenter", "load failed :" + e.getMessage());
            }
        }
    }

    /**
     * load a image for the url
     *
     * @param url          the url for loading
     * @param imageView    the imageView shown the bitmap
     * @param resourcesErr the default image
     * @param imageRes     the error default image when error occurs
     * @param listener     the callback
     */
    public void loadVolleyImage(String url, ImageView imageView, int resourcesErr, int imageRes, ImageLoader.ImageListener listener) {
        // Null or empty url shows imageRes directly, only when it is non-zero and the view exists.
        if (url == "" || url == null) {
            if (imageRes != 0) {
                if (imageView != null) {
                    imageView.setImageDrawable(Application.getInstance().getResources().getDrawable(imageRes));
                }
            }

        } else {
            // A new ImageLoader is created per call, but all share requestQueue and
            // VolleyImageCache, so cached bitmaps are reused across calls.
            ImageLoader imageLoader = new ImageLoader(requestQueue, VolleyImageCache.getInstance());
            ImageLoader.ImageListener imageListener = ImageListenerFactory.createImageListener(imageView, resourcesErr, imageRes, listener);
            try {
                imageLoader.get(url, imageListener);
            } catch (Exception e) {
                // An exception thrown by get falls back to imageRes, as on the empty-url path.
                if (imageRes != 0) {
                    if (imageView != null) {
                        imageView.setImageDrawable(Application.getInstance().getResources().getDrawable(imageRes));
                    }
                }
            }
        }
    }

}
