/*
 * Image button that passes the caller's layout id unchanged to ImageButton.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;

public class MyHigoButton extends ImageButton {
    public MyHigoButton(Context context, int layoutId) {
        super(context, layoutId);
    }

}
