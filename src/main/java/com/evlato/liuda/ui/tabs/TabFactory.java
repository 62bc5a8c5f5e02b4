/*
 * Static helpers that build tab views. They make generic horizontal or vertical tabs from a
 * numeric type, and NavigationBar or HeaderTab items preloaded with an rid, title and icon.
 * TabbarConfigurator fills its bars through createNavigationBar.
 */
package com.evlato.liuda.ui.tabs;

import android.content.Context;

import com.evlato.liuda.ui.customUI.tabs.AdvCustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomHorizontalTab;
import com.evlato.liuda.ui.customUI.tabs.CustomVerticalTab;
import com.evlato.liuda.ui.customUI.tabs.HeaderTab;
import com.evlato.liuda.ui.customUI.tabs.NavigationBar;

public class TabFactory {
    /**
     * Type 0 gives a horizontal tab and 1 a vertical one. Any other value, such as 7 or -1, falls
     * back to horizontal, so the result is never null.
     */
    public static AdvCustomTab createTab(Context context, int type) {
        AdvCustomTab tab;
        switch (type) {
            case 0:
                tab = new CustomHorizontalTab(context);
                break;
            case 1:
                tab = new CustomVerticalTab(context);
                break;
            default:
                tab = new CustomHorizontalTab(context);
                break;
        }
        return tab;
    }

    /**
     * Delegates the type choice to createTab, then passes rid to setRid.
     */
    public static AdvCustomTab createTabWithId(Context context, int type, int rid) {
        AdvCustomTab tab = createTab(context, type);
        tab.setRid(rid);
        return tab;
    }

    public static NavigationBar createNavigationBar(Context context, int rid, String title, int icon) {
        NavigationBar tab = new NavigationBar(context);
        tab.setRid(rid);
        tab.setTitle(title);
        tab.setIcon(icon);
        return tab;
    }

    public static HeaderTab createHeaderTab(Context context, int rid, String title, int icon, String space) {
        HeaderTab tab = new HeaderTab(context);
        tab.setRid(rid);
        tab.setTitle(title);
        tab.setSpace(space);
        // An icon of 0 is not a valid resource id, so 0 means "no icon" and setIcon is skipped.
        // createNavigationBar has no such check.
        if (icon != 0) {
            tab.setIcon(icon);
        }
        return tab;
    }
}
