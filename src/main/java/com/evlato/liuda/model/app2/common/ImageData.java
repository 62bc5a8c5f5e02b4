/*
 * Describes one image as a type (REMOTE_TYPE or LOCAL_TYPE), three string variants, a rid and an
 * optional click listener; clear() returns it to REMOTE_TYPE with empty strings and no listener.
 */
package com.evlato.liuda.model.app2.common;

import android.text.TextUtils;
import android.view.View;

public class ImageData {
    public static final int REMOTE_TYPE = 0;
    public static final int LOCAL_TYPE = 1;
    public int type = REMOTE_TYPE;
    public String thumbnail = "";
    public String bmiddle = "";
    public String square = "";
    public int rid = 0;
    public View.OnClickListener clicListener = null;

    public void clear() {
        type = REMOTE_TYPE;
        rid = 0;
        thumbnail = "";
        bmiddle = "";
        square = "";
        clicListener = null;
    }

    @Override
    public String toString() {
        return "{" +
                "type:" + type +
                ",thumbnail:" + thumbnail +
                ",square:" + square +
                ",bmiddle:" + bmiddle  +
                ",clicListener:" + clicListener  +
                '}';
    }

    /**
     * Treats two images as equal when thumbnail, square and bmiddle all match, and
     * TextUtils.equals counts two nulls as a match; type, rid and the listener are not compared.
     */
    public boolean equals(ImageData data) {
        if (data == null)
            return false;

        if (TextUtils.equals(data.thumbnail, this.thumbnail) && TextUtils.equals(data.square, this.square) && TextUtils.equals(data.bmiddle, this.bmiddle))
            return true;
        return false;
    }
}
