/*
 * Carries plain dialog settings (title, content, two button labels, the outside-touch cancel flag
 * and a layout id) across components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.evlato.liuda.model.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对话框数据
 */

public class DialogData implements Parcelable {
    public String title = "";
    public String content = "";
    public String btnLabel1 = "";
    public String btnLabel2 = "";
    public boolean isCanceledOnTouchOutside = false;//是否可以点击区域外取消
    public int rid = 0;//布局id

    public DialogData() {

    }

    protected DialogData(Parcel in) {
        title = in.readString();
        content = in.readString();
        btnLabel1 = in.readString();
        btnLabel2 = in.readString();
        // The flag travels as one byte; any nonzero byte reads back as true.
        isCanceledOnTouchOutside = in.readByte() != 0;
        rid = in.readInt();
    }

    public static final Creator<DialogData> CREATOR = new Creator<DialogData>() {
        @Override
        public DialogData createFromParcel(Parcel in) {
            return new DialogData(in);
        }

        @Override
        public DialogData[] newArray(int size) {
            return new DialogData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(btnLabel1);
        dest.writeString(btnLabel2);
        // Writes 1 for true and 0 for false, matching the byte read in the Parcel constructor.
        dest.writeByte((byte) (isCanceledOnTouchOutside ? 1 : 0));
        dest.writeInt(rid);
    }
}
