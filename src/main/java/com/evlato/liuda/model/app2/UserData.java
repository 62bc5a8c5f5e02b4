/*
 * Keeps the current user's account values and lets them pass between Android components through
 * Parcel. The Parcel constructor reads, and writeToParcel writes, the same seven values in the
 * same order, and that shared order is what lets a parcelled object be rebuilt correctly. clear()
 * returns every field to its starting value, including the "0086" area code, and toString lists
 * field values found by reflection.
 */
package com.evlato.liuda.model.app2;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

public class UserData implements Parcelable {
    public static final String TAG = "UserData";

    public UserData() {

    }

    /**
     * Must read in exactly the order writeToParcel writes: three strings, two longs, a string,
     * then an int; swapping two strings would silently exchange their values, and swapping types
     * would misread the whole parcel.
     */
    protected UserData(Parcel in) {
        weiqtoken = in.readString();
        username = in.readString();
        userid = in.readString();
        expire = in.readLong();
        regtime = in.readLong();
        areaCode = in.readString();
        usertype = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild objects and arrays from a parcel; it delegates
     * to the Parcel constructor above.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    /**
     * The area code returns to "0086", not an empty string, matching its field initializer.
     */
    public void clear() {
        weiqtoken = "";
        username = "";
        userid = "";
        expire = 0;
        regtime = 0;
        areaCode = "0086";
        usertype = 0;
    }

    private String weiqtoken = "";
    private String username = "";
    private String userid = "";
    private long expire = 0L;
    private long regtime = 0L;
    private String areaCode = "0086";
    private int usertype = 0;

    public String getWeiqtoken() {
        return weiqtoken;
    }

    public void setWeiqtoken(String weiqtoken) {
        // Assigns only when the new value differs from the current one; the comparison calls
        // equals on the current token, so that token must not be null at the time of the call.
        if (!this.weiqtoken.equals(weiqtoken))
            this.weiqtoken = weiqtoken;
    }

    @Override
    public String toString() {
        String result = "";
        // The declared fields include the static TAG and CREATOR as well as the instance fields;
        // reading private fields works because the access comes from this class itself.
        Field[] fields = this.getClass().getDeclaredFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    String fieldName = fields[i].getName();
                    Object fieldValue = fields[i].get(this);
                    // Each field adds one line such as "usertype : 0"; the reflection API does not
                    // guarantee field order, so line order may vary.
                    result += fieldName + " : " + fieldValue + "\n";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing special such as a file descriptor is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back; a new field has
        // to be added at the same position in both places.
        dest.writeString(weiqtoken);
        dest.writeString(username);
        dest.writeString(userid);
        dest.writeLong(expire);
        dest.writeLong(regtime);
        dest.writeString(areaCode);
        dest.writeInt(usertype);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getRegtime() {
        return regtime;
    }

    public void setRegtime(long regtime) {
        this.regtime = regtime;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }
}
