/*
 * Supplies back buttons that close the screen they sit on. A single shared factory builds a new
 * BackButton from the back_button layout on each createBackButton call. Each button's click is
 * reported to the GrowingIO agent and then finishes the hosting Activity.
 */
package com.evlato.liuda.ui.app2.backbutton;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;

public class BackButtonFactory {
    private static BackButtonFactory instance;
    public static BackButtonFactory getInstance(){
        // The outer test skips locking once the instance exists, and the inner test stops two
        // threads that both passed the outer test from each building one.
        if (instance == null){
            Log.d("TextInputManager", ".........................create");
            synchronized (BackButtonFactory.class){
                if (instance == null){
                    instance = new BackButtonFactory();
                }
            }
        }
        return instance;
    }
    public BackButton createBackButton(final Context context){
        BackButton backButton = new BackButton(context, R.layout.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A Context that is not an Activity leaves the click with no effect beyond the
                // tracking call.
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
            }
        });
        return backButton;
    }
}
