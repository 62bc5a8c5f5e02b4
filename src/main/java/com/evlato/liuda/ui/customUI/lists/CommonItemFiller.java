/*
 * Fills a LinearLayout with one two-text row per map entry, each row built from the background row
 * layout, with the key on the left and its value on the right. Each populate call first clears the
 * container and then rebuilds every row.
 */
package com.evlato.liuda.ui.customUI.lists;

import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.lists.items.CommonItem;

import java.util.Map;

public class CommonItemFiller {

    private LinearLayout container;

    public CommonItemFiller(LinearLayout container) {
        this.container = container;

    }

    public void populate(final Map<String, String> keyValues) {
        container.removeAllViews();
        // Rows are added in the map's key iteration order, so a HashMap gives no fixed order.
        for (String key : keyValues.keySet()) {
            CommonItem item = new CommonItem(container.getContext(), R.layout.list_item_common_with_bg);
            item.setLeftText(key);
            item.setRightText(keyValues.get(key));
            container.addView(item);
        }
    }

}
