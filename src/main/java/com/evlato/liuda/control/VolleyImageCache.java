package com.evlato.liuda.control;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class VolleyImageCache implements  ImageLoader.ImageCache {
    private LruCache<String,Bitmap> cache;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile VolleyImageCache INSTANCE;



    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Volley's ImageLoader supplies the key, so put and get must receive keys built the same
        // way.
        cache.put(url,bitmap);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    public static VolleyImageCache getInstance(){
        if(INSTANCE==null){
            Log.d("ImageCache",".........................null");
            synchronized (VolleyImageCache.class){
                if(INSTANCE==null){
                    INSTANCE=new VolleyImageCache();
                }
            }
        }
        return INSTANCE;
    }

    private VolleyImageCache(){
        // Limit is an eighth of max heap in KB, e.g. 256 MB gives 32768. sizeOf counts each bitmap
        // in KB, so this caps the memory held by the cache.
        int cacheSize=(int)(Runtime.getRuntime().maxMemory()/1024)/8;
        Log.d("ImageCache","........................."+cacheSize);
        cache=new LruCache<String,Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount()/1024;
            }
        };
    }
}
