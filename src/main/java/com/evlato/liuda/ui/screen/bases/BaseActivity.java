/*
 * Base activity that starts the push agent on create and records itself in EventBridge as the
 * current activity while it is resumed. onPause clears that record only if it still points to this
 * instance, so a newer activity that has already resumed keeps its entry.
 */
package com.evlato.liuda.ui.screen.bases;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evlato.liuda.event.EventBridge;
import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBridge.setCurrentActivity(this);
        // On Marshmallow and later, the layout extends under the status bar, and this is applied
        // again on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBridge.getCurrentActivity() == this) {
            EventBridge.setCurrentActivity(null);
        }
    }
}
