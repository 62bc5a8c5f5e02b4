/*
 * Holds an id, class name and picture as strings and carries them between Android components in a
 * Parcel. writeToParcel and the Parcel constructor both use the fixed order id, classname, pic,
 * and copy overwrites all three from another instance.
 */
package com.evlato.liuda.model.app2.readPromotion;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeData implements Parcelable {
    public static final String TAG="TradeData";

    public String id ;
    public String classname ;
    public String pic ;

    /**
     * Leaves all three fields null; only the Parcel constructor, copy or direct assignment fill
     * them.
     */
    public TradeData() {

    }

    protected TradeData(Parcel in) {
        this.id = in.readString();
        this.classname = in.readString();
        this.pic = in.readString();
    }

    public static final Creator<TradeData> CREATOR = new Creator<TradeData>() {
        @Override
        public TradeData createFromParcel(Parcel in) {
            return new TradeData(in);
        }

        @Override
        public TradeData[] newArray(int size) {
            return new TradeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.id);
        dest.writeString(this.classname);
        dest.writeString(this.pic);
    }

    /**
     * Takes all three values from targetData, nulls included, so copying from a fresh no-argument
     * instance sets this one's fields to null.
     */
    public void copy(TradeData targetData) {
        this.id = targetData.id;
        this.classname = targetData.classname;
        this.pic = targetData.pic;
    }
    
}
