/*
 * Adds no behaviour: it passes the context to CustomTab and gives the order filter tabs their own
 * type.
 */
package com.evlato.liuda.ui.app2.customUi.tabs;

import android.content.Context;

import com.evlato.liuda.ui.customUI.tabs.CustomTab;

/**
 * Filter tab of the order list (MyOrderActivity): a CustomTab whose title shows the chosen menu item.
 */
public class CustomTabOrder extends CustomTab {
    public CustomTabOrder(Context context) {
        super(context);
    }
}
