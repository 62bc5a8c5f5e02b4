/*
 * Holds one fund-flow record (ids, an int type with its name, amount, balance and time) and passes
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor handle
 * the fields in one fixed order: id, waterId, type, typeName, cash, balance, time. A change on one
 * side must be made on the other. copy overwrites this record from another one, and toString lists
 * the declared fields by reflection.
 */
package com.evlato.liuda.model.app2.tradings;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * 资金往来数据
 */
public class TradingWaterData implements Parcelable {
    public String id = "";//id
    public String waterId = "";//流水号
    public int type = 0;//类型
    public String typeName = "";//类型名称
    public String cash = "";//发生金额
    public String balance = "";//账户余额
    public String time = "";//时间

    public TradingWaterData() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; one read out of place shifts every
     * later value into the wrong field.
     */
    protected TradingWaterData(Parcel in) {
        id = in.readString();
        waterId = in.readString();
        type = in.readInt();
        typeName = in.readString();
        cash = in.readString();
        balance = in.readString();
        time = in.readString();
    }

    public static final Creator<TradingWaterData> CREATOR = new Creator<TradingWaterData>() {
        @Override
        public TradingWaterData createFromParcel(Parcel in) {
            return new TradingWaterData(in);
        }

        @Override
        public TradingWaterData[] newArray(int size) {
            return new TradingWaterData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.waterId);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeString(this.cash);
        dest.writeString(this.balance);
        dest.writeString(this.time);
    }

    /**
     * Copies every field by reference; a null argument throws NullPointerException on the first
     * read.
     */
    public void copy(TradingWaterData one) {
        this.id = one.id;
        this.waterId = one.waterId;
        this.type = one.type;
        this.typeName = one.typeName;
        this.cash = one.cash;
        this.balance = one.balance;
        this.time = one.time;
    }

    @Override
    public String toString() {
        String info = "";
        // The declared fields include the static CREATOR, so it is printed too, and reflection
        // returns the fields in no fixed order.
        Field[] fields = this.getClass().getDeclaredFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    info += fields[i].getName() + " : "
                            + fields[i].get(this) + "\n";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.toString() + "\n" + info;
    }
}
