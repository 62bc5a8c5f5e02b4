/*
 * Holds one message: id, time, title, content, a type name, two link fields, a link id, a numeric
 * type and a total. It can be sent through a Parcel or copied field by field into an existing
 * instance. The Parcel constructor and writeToParcel must keep the same field order, and copy must
 * list every field, or values end up in the wrong field or go missing.
 */
package com.evlato.liuda.model.app2.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageData implements Parcelable {
    public String id = ""; //ID
    public String time = "";
    public String title = "";
    public String content = "";
    public String typeName = "";
    public String wapurl = "";
    public String linkpage = "";
    public String linkid = "";
    /**
     * type starts at 0, which matches none of the three type constants below.
     */
    public int type = 0;
    public int total = 0;

    public static final int XI_TONG_TYPE = 1;
    public static final int YE_WU_TYPE = 2;
    public static final int ZHANG_HU_TYPE = 3;

    public MessageData(){

    }

    protected MessageData(Parcel in) {
        id = in.readString();
        time = in.readString();
        title = in.readString();
        content = in.readString();
        typeName = in.readString();
        wapurl = in.readString();
        linkpage = in.readString();
        linkid = in.readString();
        type = in.readInt();
        total = in.readInt();
    }

    @Override
    public String toString() {
        return "MessageData{" +
                "id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", typeName='" + typeName + '\'' +
                ", wapurl='" + wapurl + '\'' +
                ", linkpage='" + linkpage + '\'' +
                ", linkid='" + linkid + '\'' +
                ", type=" + type +
                ", total=" + total +
                '}';
    }

    /**
     * Overwrites all ten fields from message in place, so anything holding this object sees the
     * new values. A null message throws NullPointerException.
     */
    public void copy(MessageData message){
        this.id = message.id;
        this.time = message.time;
        this.title = message.title;
        this.content = message.content;
        this.typeName = message.typeName;
        this.type = message.type;
        this.total = message.total;
        this.linkpage = message.linkpage;
        this.wapurl = message.wapurl;
        this.linkid = message.linkid;
    }

    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings, then two ints, in the exact order the Parcel constructor reads them.
        dest.writeString(id);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(typeName);
        dest.writeString(wapurl);
        dest.writeString(linkpage);
        dest.writeString(linkid);
        dest.writeInt(type);
        dest.writeInt(total);
    }
}
