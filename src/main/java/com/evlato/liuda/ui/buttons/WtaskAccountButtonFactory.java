/*
 * Singleton factory for the WtaskAccountButton. Its click handler opens WTaskAccountActivity and
 * then closes the screen hosting the button when that screen is an Activity.
 */
package com.evlato.liuda.ui.buttons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.WtaskAccountButton;
import com.evlato.liuda.ui.screen.wTask.WTaskAccountActivity;

public class WtaskAccountButtonFactory {
    private static WtaskAccountButtonFactory instance = null;

    public static WtaskAccountButtonFactory getInstance() {
        if (instance == null) {
            synchronized (WtaskAccountButtonFactory.class) {
                if (instance == null) {
                    instance = new WtaskAccountButtonFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The listener captures the context, so the button keeps a reference to it for as long as the
     * listener lives.
     */
    public WtaskAccountButton createWtaskAccountButton(final Context context) {
        WtaskAccountButton button = new WtaskAccountButton(context, R.layout.layout_wtask_account_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before navigating.
                VdsAgent.onClick(this, v);
                Intent i = new Intent(context, WTaskAccountActivity.class);
                context.startActivity(i);
                // Finishing the host after the launch removes it from the back stack, so Back from
                // the account screen does not return here. A non-Activity context is only used to
                // start the activity.
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
        });
        return button;
    }
}
