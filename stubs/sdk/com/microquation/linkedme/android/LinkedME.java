// Stand-in for LinkedME's deep-link SDK entry (com.microquation.linkedme, not served by Maven Central).
// A plain service stand-in: there is no LinkedME service, so no deep link ever arrives and the handle activity is
// never started. The device id is the device's own Android id ("" where it has none).
package com.microquation.linkedme.android;

import android.content.Context;
import android.provider.Settings;

public class LinkedME {

    private static LinkedME instance;

    private final Context context;
    private boolean immediate;
    private String handleActivity;

    private LinkedME(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME(context);
        }
        return instance;
    }

    public static LinkedME getInstance() {
        return instance;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setHandleActivity(String activityName) {
        handleActivity = activityName;
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
