/*
 * Lazily created singleton that builds HallButton and MyHutuiButton views, each from its own
 * layout resource.
 */
package com.evlato.liuda.ui.buttons;

import android.content.Context;
import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.HallButton;
import com.evlato.liuda.ui.customUI.buttons.MyHutuiButton;

public class ButtonFactory {

    private static ButtonFactory instance = null;

    /**
     * Same double-checked creation as the other factories; the debug log fires on each call that
     * finds no instance yet.
     */
    public static ButtonFactory getInstance() {
        if (instance == null) {
            Log.d("TextInputManager", ".........................create");
            synchronized (ButtonFactory.class) {
                if (instance == null) {
                    instance = new ButtonFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fresh button on each call; nothing is cached or shared between callers.
     */
    public HallButton createHallButton(Context context) {
        HallButton button = new HallButton(context, R.layout.hall_button);
        return button;
    }

    public MyHutuiButton createMyHutuiButton(Context context) {
        MyHutuiButton button = new MyHutuiButton(context, R.layout.layout_my_hutui_button);
        return button;
    }
}
