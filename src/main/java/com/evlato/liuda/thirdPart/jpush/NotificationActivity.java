/*
 * Starts the class named by the package name plus ".AppEntry", looked up by reflection, then
 * finishes at once. If that class does not exist, it prints the stack trace and still finishes.
 */
package com.evlato.liuda.thirdPart.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationActivity extends Activity {

    private static String TAG = "NotifActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "jpush create notif activity");
        try {
            Intent mainIntent = new Intent(this, Class.forName(getPackageName() + ".AppEntry"));
            startActivity(mainIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "jpush destroying activity");
        finish();
    }
}
