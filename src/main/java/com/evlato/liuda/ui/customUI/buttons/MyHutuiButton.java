/*
 * Image button that passes the caller's layout id unchanged to ImageButton.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;

public class MyHutuiButton extends ImageButton {
    public MyHutuiButton(Context context, int layoutId) {
        super(context, layoutId);
    }
}
