/*
 * Pairs a dialog button's click listener with whether the dialog closes after the click, and
 * parcels both: the listener first, then the flag as one byte. The nested abstract OnClickListener
 * is both Parcelable and View.OnClickListener. Subclasses supply onClick, and its writeToParcel
 * writes no data, so it does not write any state a subclass holds.
 */
package com.evlato.liuda.model.common.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 对话框按钮信息：点击监听及点击后是否关闭
 */

public class DialogButtonInfo implements Parcelable {

    private final OnClickListener listener;
    private final boolean isClose;

    /**
     * Without a close flag, the dialog stays open after the click.
     */
    public DialogButtonInfo(OnClickListener listener) {
        this.listener = listener;
        this.isClose = false;
    }

    public DialogButtonInfo(OnClickListener listener, boolean close) {
        this.listener = listener;
        this.isClose = close;
    }

    protected DialogButtonInfo(Parcel in) {
        // readParcelable finds the listener's CREATOR through the recorded class name;
        // OnClickListener itself declares none.
        this.listener = in.readParcelable(OnClickListener.class.getClassLoader());
        this.isClose = in.readByte() != 0;
    }

    public OnClickListener getListener() {
        return this.listener;
    }

    public boolean isClose() {
        return isClose;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.listener, flags);
        dest.writeByte((byte) (this.isClose ? 1 : 0));
    }

    public static final Creator<DialogButtonInfo> CREATOR = new Creator<DialogButtonInfo>() {
        @Override
        public DialogButtonInfo createFromParcel(Parcel in) {
            return new DialogButtonInfo(in);
        }

        @Override
        public DialogButtonInfo[] newArray(int size) {
            return new DialogButtonInfo[size];
        }
    };

    public static abstract class OnClickListener implements Parcelable, View.OnClickListener {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        @Instrumented
        public abstract void onClick(View view);
    }
}
