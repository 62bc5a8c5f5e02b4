// Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk, not served by Maven Central): a shared picture.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
