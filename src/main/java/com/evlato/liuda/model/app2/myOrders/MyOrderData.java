/*
 * Holds one order summary: id, numeric state and its display name, cash, creation time, task and
 * type names, plattype and a string type. It can be written to a Parcel and rebuilt from one, or
 * copied in place. The Parcel constructor, writeToParcel and copy each handle the same nine
 * fields, and the read and write orders must stay identical.
 */
package com.evlato.liuda.model.app2.myOrders;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderData implements Parcelable {
    public String id = "";
    /**
     * Starts at 1, the value of DAI_SHEN_HE_STATE, not 0.
     */
    public int state = 1;
    public String stateName = "";
    public String cash = "";
    public String createTime = "";
    public String taskName = "";
    public String typeName = "";
    public String plattype = "";
    public String type = "";

    /**
     * State codes for the state field. They run from 0 to 10 and then from 20 to 24, with 11 to 19
     * unused, so code that maps states cannot assume one dense range.
     */
    public static final int CAO_GAO_STATE = 0;
    public static final int DAI_SHEN_HE_STATE = 1;
    public static final int TONG_GUO_STATE = 2;
    public static final int WEI_TONG_GUO_STATE = 3;
    public static final int YI_JI_SU_STATE = 4;
    public static final int JIAO_TING = 5;
    public static final int SHAN_CHU_STATE = 6;
    public static final int QU_XIAO_STATE = 7;
    public static final int XIAO_HUI_STATE = 8;
    public static final int WEI_FU_KUAN_STATE = 9;
    public static final int YI_DA_CHENG_STATE = 10;
    public static final int DAI_QUE_REN_STATE = 21;
    public static final int YI_FU_KUAN_DAI_WAN_SHAN = 20;
    public static final int WEI_FU_KUAN_WEI_WAN_SHAN_YXD = 23;
    public static final int WEI_WAN_SHAN_WEI_FU_KUAN_ZYB= 22;
    public static final int YI_ZHI_FU_YI_WAN_SHAN_DQY = 24;

    /**
     * Values for the string field type, compared as strings, so "20" here has no tie to the int
     * state 20.
     */
    public static final String WEI_YUE_DU_TYPE = "20";
    public static final String ZENG_FEN_TONG_TYPE = "21";
    public static final String YI_CHU_DA_TYPE = "22";

    protected MyOrderData(Parcel in) {
        id = in.readString();
        state = in.readInt();
        stateName = in.readString();
        cash = in.readString();
        createTime = in.readString();
        taskName = in.readString();
        typeName = in.readString();
        plattype = in.readString();
        type = in.readString();
    }

    @Override
    public String toString() {
        return "MyOrderData{" +
                "id='" + id + '\'' +
                ", state=" + state +
                ", stateName='" + stateName + '\'' +
                ", cash='" + cash + '\'' +
                ", createTime='" + createTime + '\'' +
                ", taskName='" + taskName + '\'' +
                ", typeName='" + typeName + '\'' +
                ", plattype='" + plattype + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Overwrites every field from data. The strings are shared, which is harmless because String
     * is immutable. A null argument throws NullPointerException.
     */
    public void copy(MyOrderData data){
        this.id = data.id;
        this.state = data.state;
        this.stateName = data.stateName;
        this.cash = data.cash;
        this.createTime = data.createTime;
        this.taskName = data.taskName;
        this.typeName = data.typeName;
        this.plattype = data.plattype;
        this.type = data.type;
    }

    public MyOrderData(){

    }

    public static final Creator<MyOrderData> CREATOR = new Creator<MyOrderData>() {
        @Override
        public MyOrderData createFromParcel(Parcel in) {
            return new MyOrderData(in);
        }

        @Override
        public MyOrderData[] newArray(int size) {
            return new MyOrderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings and the one int go out in declaration order, matching the Parcel constructor
        // read for read.
        dest.writeString(id);
        dest.writeInt(state);
        dest.writeString(stateName);
        dest.writeString(cash);
        dest.writeString(createTime);
        dest.writeString(taskName);
        dest.writeString(typeName);
        dest.writeString(plattype);
        dest.writeString(type);
    }
}
