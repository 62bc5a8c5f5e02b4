/*
 * Builds a NavigationBar and sets its resource id, title and icon in one call; callers pass a
 * layout resource id as itemType.
 */
package com.evlato.liuda.ui.app2.navigation;

import android.content.Context;

import com.evlato.liuda.ui.customUI.tabs.NavigationBar;

public class NavigationBarFactory {
    public static NavigationBar createNavigationBar(Context context, int itemType, String name, int icon){
        NavigationBar tab = new NavigationBar(context);
            tab.setRid(itemType);
            tab.setTitle(name);
            tab.setIcon(icon);
        return tab;
    }

}
