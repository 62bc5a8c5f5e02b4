/*
 * Stores the launch intent's "getui" string extra in getuiData and logs it; without that extra,
 * getuiData ends up null.
 */
package com.evlato.liuda.thirdPart.getui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ResultActivity extends Activity {

    private static String TAG = "ResultActivity";
    public String getuiData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getuiData = getIntent().getStringExtra("getui");
        Log.d(TAG, "getui create notif activity : " + getuiData);
        if (getIntent().hasExtra("getui")){
        	getuiData = getIntent().getStringExtra("getui");
        }
    }
}
