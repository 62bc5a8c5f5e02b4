/*
 * Lazily created singleton whose createLabel returns a new Label for the given context on every
 * call.
 */
package com.evlato.liuda.ui.common;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.evlato.liuda.ui.customUI.texts.Label;

public class LabelFactory {
    private static LabelFactory instance = null;

    public static LabelFactory getInstance() {
        if (instance == null) {
            Log.d("LabelManager", ".........................create");
            synchronized (LabelFactory.class) {
                if (instance == null) {
                    instance = new LabelFactory();
                }
            }
        }
        return instance;
    }

    /**
     * A new instance on every call, returned as a plain TextView.
     */
    public TextView createLabel(final Context context) {
        return new Label(context);
    }
}
