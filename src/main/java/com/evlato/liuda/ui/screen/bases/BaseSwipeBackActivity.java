/*
 * Swipe-back version of the base activity. It enables edge swiping, starts the push agent, and
 * keeps EventBridge's current activity in step with resume and pause.
 */
package com.evlato.liuda.ui.screen.bases;

import android.os.Bundle;

import com.evlato.liuda.event.EventBridge;
import com.umeng.message.PushAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseSwipeBackActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBridge.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The entry is cleared only while it is still this instance, so an activity that resumed
        // first keeps its entry.
        if (EventBridge.getCurrentActivity() == this) {
            EventBridge.setCurrentActivity(null);
        }
    }
}
