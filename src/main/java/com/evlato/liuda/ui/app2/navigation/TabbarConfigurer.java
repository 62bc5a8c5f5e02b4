/*
 * Fills an AdvCustomTabbar with four tabs in fixed order, labeled home, consult, publish and mine.
 * It colors them wqRed when selected and home_gray otherwise, then marks selectId as selected.
 * Each tab click becomes an IndexEvent posted through EventBridge that carries the clicked tab's
 * id. Returns the same tabbar it was given.
 */
package com.evlato.liuda.ui.app2.navigation;

import android.content.Context;
import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.event.IndexEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTab;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;

public class TabbarConfigurer {
    public static AdvCustomTabbar configure(Context context, AdvCustomTabbar tabbar, int selectId){
        // Colors are read from the Application instance's resources rather than from the passed
        // context.
        tabbar.setSelectedColor(Application.getInstance().getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(Application.getInstance().getResources().getColor(R.color.home_gray));
        tabbar.addTab(NavigationBarFactory.createNavigationBar(context,
                R.layout.layout_navigation_tab_item, "首页",  R.drawable.icon_nav_home));
        tabbar.addTab(NavigationBarFactory.createNavigationBar(context,
                R.layout.layout_navigation_tab_item, "咨询",  R.drawable.icon_nav_zi_xun));
        tabbar.addTab(NavigationBarFactory.createNavigationBar(context,
                R.layout.layout_navigation_tab_item, "发布",  R.drawable.navi_icon_fabu));
        tabbar.addTab(NavigationBarFactory.createNavigationBar(context,
                R.layout.layout_navigation_tab_item, "我的",  R.drawable.icon_nav_my));
        // Runs after all four tabs are added; selectId is passed through unchanged to the tabbar.
        tabbar.setSelectId(selectId);
        tabbar.setClickItemListener(new AdvCustomTabbar.ClickItemListener() {
            @Override
            public void onItemClick(AdvCustomTab nav) {
                Log.d("AdvCustomTabbar", "tab click : " + nav.getId());
                 // The event carries the clicked tab's id as the value listeners can tell tabs
                 // apart by, alongside a fixed label string.
                 EventBridge.post(new IndexEvent("navagation EVENT", nav.getId()));
            }
        });
        return tabbar;
    }
}
