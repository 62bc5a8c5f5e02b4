// Stand-in for LinkedME's LinkProperties (com.microquation.linkedme, not served by Maven Central): what a deep
// link carried (its control parameters, channel, link and whether the install is new), handed to the handle
// activity as the Parcelable extra "lmLinkProperties".
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {

    private HashMap<String, String> controlParams = new HashMap<>();
    private String channel = "";
    private String lmLink = "";
    private boolean lmNewUser;

    /**
     * The only constructor reads a Parcel, so instances come only through CREATOR; the library
     * also has a public no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    protected LinkProperties(Parcel in) {
        controlParams = (HashMap<String, String>) in.readSerializable();
        channel = in.readString();
        lmLink = in.readString();
        lmNewUser = in.readInt() != 0;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getChannel() {
        return channel;
    }

    public String getLMLink() {
        return lmLink;
    }

    public boolean isLMNewUser() {
        return lmNewUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(controlParams);
        dest.writeString(channel);
        dest.writeString(lmLink);
        dest.writeInt(lmNewUser ? 1 : 0);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
