package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;

public class WtaskAccountButton extends ImageButton {
    public WtaskAccountButton(Context context, int background) {
        super(context, background);
    }
}
