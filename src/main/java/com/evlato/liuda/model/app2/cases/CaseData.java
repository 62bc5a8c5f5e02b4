/*
 * Represents one case or promotion entry that can pass between Android components through Parcel.
 * The Parcel constructor and writeToParcel handle the same fourteen values in the same order,
 * which differs from the field declaration order. copy() overwrites every field from another
 * instance, and toString lists all fields.
 */
package com.evlato.liuda.model.app2.cases;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CaseData implements Parcelable {
    /**
     * Compared as strings against the type field, not as numbers.
     */
    public static final String TUI_GUANG_TYPE = "4";
    public static final String AN_LI_TYPE = "3";
    public static final String TAG = "CaseData";

    public CaseData() {

    }

    /**
     * The read order puts form before price and is_open before detailurl, matching writeToParcel
     * rather than the field declarations; changing either method alone would mix up values.
     */
    protected CaseData(Parcel in) {
        id = in.readString();
        pic = in.readString();
        taskname = in.readString();
        // Pairs with writeStringList; a null tag list is written and read back as null, not as an
        // empty list.
        tag = in.createStringArrayList();
        pageview = in.readString();
        url = in.readString();
        type = in.readString();
        form = in.readString();
        price = in.readString();
        effect = in.readString();
        effect_str = in.readString();
        money = in.readString();
        is_open = in.readString();
        detailurl = in.readString();
    }

    public static final Creator<CaseData> CREATOR = new Creator<CaseData>() {
        @Override
        public CaseData createFromParcel(Parcel in) {
            return new CaseData(in);
        }

        @Override
        public CaseData[] newArray(int size) {
            return new CaseData[size];
        }
    };

    @Override
    public String toString() {
        return "CaseData{" +
                "id='" + id + '\'' +
                ", pic='" + pic + '\'' +
                ", taskname='" + taskname + '\'' +
                ", tag=" + tag +
                ", pageview='" + pageview + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", form='" + form + '\'' +
                ", price='" + price + '\'' +
                ", effect='" + effect + '\'' +
                ", effect_str='" + effect_str + '\'' +
                ", money='" + money + '\'' +
                ", is_open='" + is_open + '\'' +
                ", detailurl='" + detailurl + '\'' +
                '}';
    }

    /**
     * Needs a non-null argument; the tag list is shared, not duplicated, so changing the list
     * through one object shows through the other.
     */
    public void copy(CaseData caseData){
        //3 案例，4 推广
        id = caseData.id;
        pic = caseData.pic;
        taskname = caseData.taskname ;
        tag = caseData.tag ;
        pageview = caseData.pageview ;
        url = caseData.url ;
        type = caseData.type ;
        price = caseData.price ;
        effect = caseData.effect ;
        effect_str = caseData.effect_str;
        money = caseData.money;
        form = caseData.form;
        is_open = caseData.is_open;
        detailurl = caseData.detailurl;
    }

    public String id = "";
    public String pic = "";
    public String taskname = "";
    /**
     * Starts as null rather than an empty list, so readers must check it before iterating.
     */
    public List<String> tag = null;
    public String pageview = "";
    public String url = "";
    public String type = "";
    public String form = "";
    public String price = "";
    public String effect = "";
    public String effect_str = "";
    public String money = "";
    public String detailurl = "";
    public String is_open = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly, including form before price and
        // is_open before detailurl.
        dest.writeString(id);
        dest.writeString(pic);
        dest.writeString(taskname);
        dest.writeStringList(tag);
        dest.writeString(pageview);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(form);
        dest.writeString(price);
        dest.writeString(effect);
        dest.writeString(effect_str);
        dest.writeString(money);
        dest.writeString(is_open);
        dest.writeString(detailurl);
    }
}
