/*
 * Describes one image, either remote through three address strings or local through rid, with an
 * optional click listener. clear restores the initial values, copy takes every field from another
 * instance, and equals compares only the addresses.
 */
package com.evlato.liuda.model.common;

import android.text.TextUtils;
import android.view.View;

/**
 * 图片数据
 */
public class ImageData {

    public static final int REMOTE_TYPE = 0;//网络型图片
    public static final int LOCAL_TYPE = 1;//本地图片

    public int type = REMOTE_TYPE;
    public String thumbnail = "";//小图地址
    public String bmiddle = "";//中图地址
    public String square = "";//square图片地址
    public int rid = 0;//本地的rid

    public View.OnClickListener clicListener = null;

    public void clear() {
        this.type = REMOTE_TYPE;
        this.rid = 0;
        this.thumbnail = "";
        this.bmiddle = "";
        this.square = "";
        this.clicListener = null;
    }

    /**
     * A null argument leaves this instance unchanged.
     */
    public void copy(ImageData _data) {
        if (_data != null) {
            this.type = _data.type;
            this.rid = _data.rid;
            this.thumbnail = _data.thumbnail;
            this.bmiddle = _data.bmiddle;
            this.square = _data.square;
            this.clicListener = _data.clicListener;
        }
    }

    public boolean equals(ImageData _data) {
        boolean result = false;
        if (_data != null) {
            // type, rid and the listener are ignored, so two local images with different rid
            // values and equal addresses count as equal; TextUtils.equals treats two null strings
            // as equal, and a null argument gives false.
            result = (TextUtils.equals(_data.thumbnail, this.thumbnail) && TextUtils.equals(_data.square, this.square) && TextUtils.equals(_data.bmiddle, this.bmiddle));
        }
        return result;
    }

    @Override
    public String toString() {
        return "{" + "type:" + type + ",thumbnail:" + thumbnail + ",square:" + square + ",bmiddle:" + bmiddle + ",clicListener:" + clicListener + "}";
    }
}
