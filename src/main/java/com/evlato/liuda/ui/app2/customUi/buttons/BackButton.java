/*
 * An image button that must be given the layout to inflate; all of its behavior comes from
 * ImageButton.
 */
package com.evlato.liuda.ui.app2.customUi.buttons;

import android.content.Context;

public class BackButton extends  ImageButton{
    public BackButton(Context context, int layout_id) {
        super(context, layout_id);
    }
}
