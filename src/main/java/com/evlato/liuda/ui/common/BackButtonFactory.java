/*
 * Lazily created singleton that builds BackButton views. Clicking the button finishes the given
 * context when it is an Activity and does nothing otherwise.
 */
package com.evlato.liuda.ui.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.BackButton;

public class BackButtonFactory {
    private static BackButtonFactory instance = null;

    /**
     * The null check is repeated inside the lock, so two callers racing past the first check still
     * create only one instance.
     */
    public static BackButtonFactory getInstance() {
        if (instance == null) {
            Log.d("TextInputManager", ".........................create");
            synchronized (BackButtonFactory.class) {
                if (instance == null) {
                    instance = new BackButtonFactory();
                }
            }
        }
        return instance;
    }

    public BackButton createBackButton(final Context context) {
        // Uses the layout back_button_no_text by default; the overload below takes any layout id.
        BackButton btn = new BackButton(context, R.layout.back_button_no_text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-Activity context, such as the application context, has nothing to finish,
                // so the click is ignored.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        return btn;
    }

    public BackButton createBackButton(final Context context, int layoutID) {
        BackButton btn = new BackButton(context, layoutID);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        return btn;
    }

}
