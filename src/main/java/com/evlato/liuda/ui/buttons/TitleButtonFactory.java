/*
 * A single shared factory whose methods all return a new RightTitleButton: those without a
 * layoutId use layout_title_right_button, those with one use that layout. It keeps no state
 * between calls, so the methods may be used in any order and every button is independent.
 */
package com.evlato.liuda.ui.buttons;

import android.content.Context;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;

/**
 * Makes the buttons that screens put in their title bars (a label, optionally an icon), from the
 * given layout or the plain title-button layout. The layout must hold btnIcon and btnLabel.
 */
public class TitleButtonFactory {
    private static TitleButtonFactory instance = null;

    /**
     * The instance is made on the first call and returned on every later one; the check inside the
     * lock stops a thread that waited on it from making a second one.
     */
    public static TitleButtonFactory getInstance() {
        if (instance == null) {
            synchronized (TitleButtonFactory.class) {
                if (instance == null) {
                    instance = new TitleButtonFactory();
                }
            }
        }
        return instance;
    }

    public RightTitleButton createTitleButton(Context context) {
        return new RightTitleButton(context, R.layout.layout_title_right_button);
    }

    public RightTitleButton createTitleButton(Context context, int layoutId) {
        return new RightTitleButton(context, layoutId);
    }

    public RightTitleButton createRightTitleButton(Context context) {
        return new RightTitleButton(context, R.layout.layout_title_right_button);
    }

    public RightTitleButton createRightTitleButton(Context context, int layoutId) {
        return new RightTitleButton(context, layoutId);
    }

    /**
     * createRightButton, createButton(Context) and create build the same button as
     * createTitleButton(Context).
     */
    public RightTitleButton createRightButton(Context context) {
        return new RightTitleButton(context, R.layout.layout_title_right_button);
    }

    public RightTitleButton createButton(Context context) {
        return new RightTitleButton(context, R.layout.layout_title_right_button);
    }

    public RightTitleButton createButton(Context context, int layoutId) {
        return new RightTitleButton(context, layoutId);
    }

    public RightTitleButton createImageButton(Context context, int layoutId) {
        return new RightTitleButton(context, layoutId);
    }

    public RightTitleButton create(Context context) {
        return new RightTitleButton(context, R.layout.layout_title_right_button);
    }
}
