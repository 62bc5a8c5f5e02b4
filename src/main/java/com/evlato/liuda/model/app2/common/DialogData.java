/*
 * Carries a dialog's title, content, two button labels and its outside-touch cancel flag, and
 * implements Parcelable so it can be written to and rebuilt from a Parcel.
 */
package com.evlato.liuda.model.app2.common;

import android.os.Parcel;
import android.os.Parcelable;

//对话框数据对象
public class DialogData implements Parcelable {
    public String title = "";
    public String content = "";
    public String btnLabel1 = "";
    public String btnLabel2 = "";
    public boolean isCanceledOnTouchOutside = false;

    public DialogData()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would shift every later value into the wrong field.
     */
    protected DialogData(Parcel in) {
        title = in.readString();
        content = in.readString();
        btnLabel1 = in.readString();
        btnLabel2 = in.readString();
        isCanceledOnTouchOutside = in.readByte() != 0;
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
        // The flag is written as byte 1 or 0, and the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (isCanceledOnTouchOutside ? 1 : 0));
    }
}
