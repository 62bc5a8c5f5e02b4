/*
 * Holds one promotion's id, name and creation time as strings and lets Android pass it between
 * components in a Parcel. writeToParcel and the Parcel constructor must handle the three strings
 * in the same order, id then name then createTime, or the values land in the wrong fields on the
 * other side. copy overwrites this object's fields from another instance.
 */
package com.evlato.liuda.model.app2.myPromotions;

import android.os.Parcel;
import android.os.Parcelable;

public class MyPromotionData implements Parcelable {
    public static final String TAG="MyPromotionData";

    public String id = "";
    public String name = "";
    public String createTime = "";

    public MyPromotionData() {

    }

    protected MyPromotionData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.createTime = in.readString();
    }

    public static final Creator<MyPromotionData> CREATOR = new Creator<MyPromotionData>() {
        @Override
        public MyPromotionData createFromParcel(Parcel in) {
            return new MyPromotionData(in);
        }

        @Override
        public MyPromotionData[] newArray(int size) {
            return new MyPromotionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.createTime);
    }

    /**
     * Copies the three string references from targetData; a null targetData throws
     * NullPointerException.
     */
    public void copy(MyPromotionData targetData) {
        this.id = targetData.id;
        this.name = targetData.name;
        this.createTime = targetData.createTime;
    }

}
