/*
 * A spinner that, on each click, reads AppCompatSpinner's private mPopup field by reflection and
 * turns off scrollbar fading on the dropdown's list, so the scrollbar stays visible. Any failure,
 * such as a missing field or a popup of another type, is caught and logged. Even then, the
 * superclass click result is still returned.
 */
package com.evlato.liuda.ui.customUI.lists;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.evlato.liuda.utils.LogUtils;

import java.lang.reflect.Field;

public class VisibleScrollbarSpinner extends AppCompatSpinner {
    public VisibleScrollbarSpinner(Context context) {
        super(context);
    }

    public VisibleScrollbarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleScrollbarSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // The superclass click runs first, opening the popup, so its list view can be reached
        // below.
        boolean result = super.performClick();
        try {
            Field popupField = AppCompatSpinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popupField
                    .get(this);
            // Keep the dropdown's scrollbar visible instead of fading it out
            popupWindow.getListView().setScrollbarFadingEnabled(false);
            // Restoring the accessibility flag is skipped if an earlier step throws.
            popupField.setAccessible(false);
        } catch (Exception ex) {
            LogUtils.logError("VisibleScrollbarSpinner", ex.getMessage());
        }
        return result;
    }
}
