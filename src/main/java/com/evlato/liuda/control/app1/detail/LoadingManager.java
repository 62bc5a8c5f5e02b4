/*
 * A single cover view is held between calls. show always removes the previous cover before adding
 * a new one, and hide detaches the cover only if it is still attached.
 */
package com.evlato.liuda.control.app1.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Blocking loading spinner over the current screen: show(context) covers the activity, hide()
 * takes the cover away. One cover at a time.
 */
public class LoadingManager {
    private static LoadingManager INSTANCE = new LoadingManager();

    private FrameLayout cover = null;

    private LoadingManager() {

    }

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        // Removing any earlier cover first keeps at most one on screen, even when show is called
        // twice before hide.
        hide();
        // A non-activity context has no content view to cover, so the call ends with nothing shown
        // and any earlier cover already gone.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.parseColor("#33000000"));
        // Swallows touches so the screen below can't be used while loading.
        cover.setClickable(true);
        ProgressBar progressBar = new ProgressBar(activity);
        cover.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // addContentView stacks the cover above the existing content, and MATCH_PARENT makes it
        // fill the content area.
        activity.addContentView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (cover != null) {
            // hide also runs when there is no cover or the cover has no parent; in both cases the
            // field is cleared.
            if (cover.getParent() instanceof ViewGroup) {
                ((ViewGroup) cover.getParent()).removeView(cover);
            }
            cover = null;
        }
    }
}
