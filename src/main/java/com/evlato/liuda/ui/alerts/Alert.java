/*
 * Contract for alert views: set their texts, read their FrameLayout placement parameters.
 */
package com.evlato.liuda.ui.alerts;

import android.widget.FrameLayout;

public interface Alert {
    void setTexts(String... text);

    FrameLayout.LayoutParams getLayoutParams();
}
