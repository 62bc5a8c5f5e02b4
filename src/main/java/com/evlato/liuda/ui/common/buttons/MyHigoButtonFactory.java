/*
 * A lazily created shared factory whose createButton returns a new MyHigoButton built from
 * layout_my_higo_button on each call.
 */
package com.evlato.liuda.ui.common.buttons;

import android.content.Context;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.MyHigoButton;

/**
 * Makes the "my higo" title-bar button of the higo product screen.
 */
public class MyHigoButtonFactory {
    private static MyHigoButtonFactory instance = null;

    public static MyHigoButtonFactory getInstance() {
        if (instance == null) {
            synchronized (MyHigoButtonFactory.class) {
                if (instance == null) {
                    instance = new MyHigoButtonFactory();
                }
            }
        }
        return instance;
    }

    public MyHigoButton createButton(Context context) {
        // Nothing is cached: every call yields a separate button, so each screen owns its own.
        MyHigoButton button = new MyHigoButton(context, R.layout.layout_my_higo_button);
        return button;
    }
}
