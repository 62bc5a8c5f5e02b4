/*
 * Bundles what is shared (title, content, url, picUrl and an optional Bitmap) as a Parcelable,
 * with a toString that prints every field.
 */
package com.evlato.liuda.model.app2.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareData implements Parcelable {
    public String title = "";
    public String content = "";
    public String url = "";
    public String picUrl = "";
    public Bitmap picData = null;

    public ShareData()
    {

    }

    /**
     * Reads back in the same order writeToParcel writes; the Bitmap is read as a nullable
     * Parcelable through the Bitmap class loader, so a null picData comes back as null.
     */
    protected ShareData(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        picUrl = in.readString();
        picData = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(picUrl);
        // When picData is null, writeParcelable writes a null marker, which the constructor turns
        // back into null.
        dest.writeParcelable(picData,flags);
    }

    public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    @Override
    public String toString() {
        return "ShareData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", picData=" + picData +
                '}';
    }
}
