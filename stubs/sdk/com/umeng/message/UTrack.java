// Stand-in for Umeng push's UTrack (Umeng push SDK, not served by Maven Central).
// A plain service stand-in: message click statistics are recorded nowhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
    }
}
