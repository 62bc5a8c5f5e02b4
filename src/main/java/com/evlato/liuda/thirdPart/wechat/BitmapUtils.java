/*
 * Encodes a Bitmap as PNG bytes for use as a share thumbnail, and can recycle the bitmap once it
 * is compressed. PNG is lossless, so the quality value 100 has no effect.
 */
package com.evlato.liuda.thirdPart.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static byte[] toPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if (needRecycle) {
            // Recycling happens only after compress has written every pixel into the stream.
            bitmap.recycle();
        }
        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
