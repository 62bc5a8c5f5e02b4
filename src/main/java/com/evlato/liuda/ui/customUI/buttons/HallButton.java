/*
 * Image button that passes the caller's layout id unchanged to ImageButton.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;

public class HallButton extends ImageButton {
    public HallButton(Context context, int layoutId) {
        super(context, layoutId);
    }
}
