/*
 * Static front for the app's event bus: register, unregister and post forward to the EventManager
 * singleton, so callers never touch it directly. It also keeps the activity last passed to
 * setCurrentActivity. When a non-null activity is set while AppState's status reads -1, it starts
 * MainActivity and finishes that activity.
 */
package com.evlato.liuda.event;

import android.app.Activity;
import android.content.Intent;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.application.AppState;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.event.manager.EventManager;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.utils.LogUtils;

public class EventBridge {
    /**
     * Written only by setCurrentActivity; it stays null until an activity is set.
     */
    private static Activity currentActivity = null;

    public static void register(String type, DataCallback listener) {
        EventManager.getInstance().addListener(type, listener);
    }

    public static void unregister(String type, DataCallback listener) {
        EventManager.getInstance().removeListener(type, listener);
    }

    public static void register(String[] types, DataCallback listener) {
        EventManager.getInstance().addListener(types, listener);
    }

    public static void unregister(String[] types, DataCallback listener) {
        EventManager.getInstance().removeListener(types, listener);
    }
    /**
     * Returns at once; listeners run later on the main thread, as EventManager.post hands the
     * event to a worker thread.
     */
    public static void post(Event2 e) {
        EventManager.getInstance().post(e);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        // A null activity only clears the stored reference and skips the status check.
        if(activity != null)
            if(AppState.getInstance().status == -1)
            {
                LogUtils.logWarning("Global","app has been recycled !");
                Intent i = new Intent(activity, MainActivity.class);
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
                activity.finish();
            }
    }


}
