/*
 * Works out how far a scrolled root view must move so that a content view clears the soft
 * keyboard. It compares the window's visible frame with the content's position on screen.
 */
package com.evlato.liuda.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Keeps a panel's content above the soft keyboard.
 */
public class KeyboardUtils {

    /**
     * Scrolls root up just so far that the bottom of content sits at the bottom of the window's
     * visible frame (the part the keyboard leaves free); with no keyboard, root is scrolled back.
     */
    public static void adjustForKeyboard(Context context, View root, View content) {
        if (root == null || content == null) {
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        // Adding the current scroll undoes the shift already applied, so contentBottom is where
        // content would end with no scroll. For example, an on-screen bottom of 900 with scrollY
        // 200 gives 1100.
        int contentBottom = location[1] + content.getHeight() + root.getScrollY();
        // With visible.bottom at 1000 the overlap is 100, so root scrolls to 100. A negative
        // overlap (keyboard gone, or content already above it) is clamped to 0, which scrolls root
        // back.
        int overlap = contentBottom - visible.bottom;
        int target = overlap > 0 ? overlap : 0;
        // Skips the call when root is already at the target, so a repeated layout pass does not
        // scroll again.
        if (root.getScrollY() != target) {
            root.scrollTo(0, target);
        }
    }
}
