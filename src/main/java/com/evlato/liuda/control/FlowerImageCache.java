package com.evlato.liuda.control;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

public class FlowerImageCache {
    private LruCache<Integer,Bitmap> cache;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FlowerImageCache INSTANCE;



    public void put(Integer key,Bitmap bitmap){
        cache.put(key,bitmap);
    }

    public Bitmap get(Integer key){
        return cache.get(key);
    }

    public static FlowerImageCache getInstance(){
        if(INSTANCE==null){
            Log.d("ImageCache",".........................null");
            synchronized (FlowerImageCache.class){
                if(INSTANCE==null){
                    INSTANCE=new FlowerImageCache();
                }
            }
        }
        return INSTANCE;
    }

    private FlowerImageCache(){
        // Limit is an eighth of max heap in KB, e.g. 256 MB gives 32768. sizeOf returns each
        // bitmap's size in KB, so this limits the total memory held.
        int cacheSize=(int)(Runtime.getRuntime().maxMemory()/1024)/8;
        Log.d("ImageCache","........................."+cacheSize);
        cache=new LruCache<Integer,Bitmap>(cacheSize){
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                return bitmap.getByteCount()/1024;
            }
        };
    }
}
