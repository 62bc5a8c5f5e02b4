/*
 * Turns tab-bar index events into Activity launches. The constructor subscribes to "navagation
 * EVENT" through EventBridge and to an empty key list with HttpManager. onData casts each matching
 * event to IndexEvent, and navigateTo starts the screen for its index using the Context of the bar
 * stored by setTabbar. Tabs 1 and 2, and tab 3 when not already on MyActivity, check
 * UserDataManager.hasWeiqToken. Without a token, the target Intent is handed to LoginIntentManager
 * and LoginActivity is opened instead. setTabbar must be called before an event arrives, because
 * navigateTo reads tabbar.
 */
package com.evlato.liuda.control.app2.navigation;

import android.app.Activity;
import android.content.Intent;

import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app2.LoginIntentManager;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.event.IndexEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.app2.screens.ConsultActivity;
import com.evlato.liuda.ui.app2.screens.HomeActivity;
import com.evlato.liuda.ui.app2.screens.MyActivity;
import com.evlato.liuda.ui.app2.screens.apps.LoginActivity;
import com.evlato.liuda.ui.app2.screens.offers.edits.AddTaskInfoActivity;

/**
 * Tabbar 导航控制管理
 */
public class NavigationManager implements DataCallback, ResponseListener {
    /**
     * Empty, so HttpManager routes no responses here, which matches the case-less switch in
     * onResponse.
     */
    private static final String[] subscribeKeys = new String[0];
    private static final String[] eventKeys = new String[]{"navagation EVENT"};
    private static NavigationManager instance = new NavigationManager();

    private AdvCustomTabbar tabbar;

    private NavigationManager() {
        HttpManager.getInstance().addListeners(subscribeKeys, this);
        EventBridge.register(eventKeys, this);
    }

    public static NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }

        return instance;
    }

    @Override
    public void onResponse(final String name, final String response) {
        switch (name) {
        }
    }

    /**
     * Stores the bar whose Context navigateTo launches from. Passing null clears it and skips
     * setupTabs.
     */
    public void setTabbar(final AdvCustomTabbar bar) {
        tabbar = bar;
        if (tabbar != null) {
            setupTabs();
        }
    }

    private void setupTabs() {
        // nothing
    }

    @Override
    public void onData(final Event2 evt) {
        // Only "navagation EVENT" is handled, and any other event type is ignored.
        switch (evt.type) {
            case "navagation EVENT":
                navigateTo((IndexEvent)evt);
                break;
        }
    }


    private boolean navigateTo(final IndexEvent event) {
        // The bar's Context is cast to Activity, so a non-Activity Context throws
        // ClassCastException here.
        final Activity ctx = (Activity) tabbar.getContext();
        if (ctx != null) {
            switch (event.index) {
                case 0:
                    // Does not relaunch Home when the bar already lives inside HomeActivity.
                    if (!(ctx instanceof HomeActivity)) {
                        ctx.startActivity(new Intent(ctx, HomeActivity.class));
                    }
                    break;
                // Unlike tabs 0 and 3, this case does not check the current Activity, so it starts
                // ConsultActivity even when already there.
                case 1: {
                    final Intent name = new Intent(ctx, ConsultActivity.class);
                    if (UserDataManager.getInstance().hasWeiqToken()) {
                        ctx.startActivity(name);
                    } else {
                        // The target Intent is handed to LoginIntentManager before LoginActivity
                        // starts instead of being launched directly.
                        LoginIntentManager.getInstance().setPendingIntent(name);
                        ctx.startActivity(new Intent(ctx, LoginActivity.class));
                    }
                    break;
                }
                case 2: {
                    final Class<?> name = AddTaskInfoActivity.class;
                    final Intent intent = new Intent(ctx, name);
                    if (UserDataManager.getInstance().hasWeiqToken()) {
                        ctx.startActivity(intent);
                    } else {
                        LoginIntentManager.getInstance().setPendingIntent(intent);
                        ctx.startActivity(new Intent(ctx, LoginActivity.class));
                    }
                    break;
                }
                case 3:
                    // When already on MyActivity, nothing happens, and not even the token check
                    // runs.
                    if (!(ctx instanceof MyActivity)) {
                        final Intent name = new Intent(ctx, MyActivity.class);
                        if (UserDataManager.getInstance().hasWeiqToken()) {
                            ctx.startActivity(name);
                        } else {
                            LoginIntentManager.getInstance().setPendingIntent(name);
                            ctx.startActivity(new Intent(ctx, LoginActivity.class));
                        }
                    }
                    break;
            }
        }

        // Returns true for every index, including indexes outside 0 to 3 that start nothing.
        return true;
    }
}
