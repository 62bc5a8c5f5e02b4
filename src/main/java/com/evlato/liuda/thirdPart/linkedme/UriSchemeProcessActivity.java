/*
 * Passes a LinkedME URI-scheme launch on to the app's launcher activity, copying the incoming
 * intent's flags onto the launch intent. Without FLAG_ACTIVITY_BROUGHT_TO_FRONT it finishes in
 * onCreate. With that flag it stays until onResume has set LinkedME to immediate handling, then
 * finishes on the next pause.
 */
package com.evlato.liuda.thirdPart.linkedme;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.microquation.linkedme.android.LinkedME;

public class UriSchemeProcessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
        assert launchIntent != null;
        launchIntent.setFlags(getIntent().getFlags());
        startActivity(launchIntent);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LinkedME.getInstance().setImmediate(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishes on pause only in the brought-to-front case. Otherwise the activity was already
        // finished in onCreate.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        // Storing the new intent makes onResume and onPause test the newest launch's flags instead
        // of the first one's.
        setIntent(intent);
    }
}
