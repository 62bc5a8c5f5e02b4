/*
 * Holds a goal's id, target name, picture and class id as strings and passes them through an
 * Android Parcel. writeToParcel writes id, targetname, pic and classid, and the Parcel constructor
 * must read them in that same order or the values shift into the wrong fields.
 */
package com.evlato.liuda.model.app2.readPromotion;

import android.os.Parcel;
import android.os.Parcelable;

public class GoalData implements Parcelable {
    public static final String TAG = "GoalData";
    
    public String id ;
    public String targetname ;
    public String pic ;
    public String classid ;

    /**
     * Unlike the Parcel constructor, leaves all four fields null until the caller sets them.
     */
    public GoalData() {

    }
    
    protected GoalData(Parcel in) {
        this.id = in.readString();
        this.targetname = in.readString();
        this.pic = in.readString();
        this.classid = in.readString();
    }

    public static final Creator<GoalData> CREATOR = new Creator<GoalData>() {
        @Override
        public GoalData createFromParcel(Parcel in) {
            return new GoalData(in);
        }

        @Override
        public GoalData[] newArray(int size) {
            return new GoalData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.id);
        dest.writeString(this.targetname);
        dest.writeString(this.pic);
        dest.writeString(this.classid);
    }

}
