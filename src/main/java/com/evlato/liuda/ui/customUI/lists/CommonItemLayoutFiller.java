/*
 * Fills a LinearLayout with one two-text row per map entry, using a row layout the caller picks.
 * That layout must contain the tvLabel and tvContent views that CommonItem's setters look up.
 */
package com.evlato.liuda.ui.customUI.lists;

import android.widget.LinearLayout;

import com.evlato.liuda.ui.customUI.lists.items.CommonItem;

import java.util.Map;

public class CommonItemLayoutFiller {
    private LinearLayout container;

    public CommonItemLayoutFiller(LinearLayout container) {
        this.container = container;

    }

    public void populate(final Map<String, String> keyValues, int layoutId) {
        // Old rows are dropped, so calling this again replaces the list rather than adding to it.
        container.removeAllViews();
        for (String key : keyValues.keySet()) {
            CommonItem item = new CommonItem(container.getContext(), layoutId);
            item.setLeftText(key);
            item.setRightText(keyValues.get(key));
            container.addView(item);
        }
    }
}
