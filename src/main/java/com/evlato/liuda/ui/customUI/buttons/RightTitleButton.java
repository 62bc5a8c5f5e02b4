/*
 * Adds no behaviour; passes the context and background value straight to the ImageButton
 * constructor.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;

public class RightTitleButton extends ImageButton {
    public RightTitleButton(Context context, int background) {
        super(context, background);
    }
}
