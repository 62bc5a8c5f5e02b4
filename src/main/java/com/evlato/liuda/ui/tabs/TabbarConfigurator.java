/*
 * Builds and wires the app's bottom tab bars: the main bar and a two-tab "sole" bar. Each method
 * styles the passed tabbar, fills it with NavigationBar tabs from TabFactory, preselects the given
 * id and installs a click listener. The listener routes taps through MainActivity.openLinkPage or
 * explicit intents. It checks EventBridge's current activity to skip reopening the visible screen,
 * and gates some tabs on tokens held by UserInfoManager. Taps are counted with JAnalytics events,
 * and the same tabbar is returned.
 */
package com.evlato.liuda.ui.tabs;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.ui.customUI.panel.SendTaskPanel;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTab;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.screen.HomeSoleActivity;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.invites.InviteActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.login.ThirdLoginActivity;
import com.evlato.liuda.ui.screen.more.MyActivity;
import com.evlato.liuda.ui.screen.points.subpages.SelectWeixinAccountActivity;
import com.evlato.liuda.ui.screen.points.subpages.SendSelectAccountActivity;
import com.evlato.liuda.ui.screen.tasksquare.TasksquareActivity;

public class TabbarConfigurator {
    /**
     * Colors come from the Application's resources rather than the passed context. The context is
     * still used for the background, the tab views and every navigation the listener starts.
     */
    public static AdvCustomTabbar configureMainTabbar(final Context context, final AdvCustomTabbar tabbar, int selectId) {

        tabbar.getContainer().setBackground(context.getResources().getDrawable(R.drawable.index_menubg));

        //selected items' color
        tabbar.setSelectedColor(Application.getInstance().getResources().getColor(R.color.naviSelected));
        tabbar.setUnselectColor(Application.getInstance().getResources().getColor(R.color.navi));

        //add tab items
        tabbar.addTabWithId(TabFactory.createNavigationBar(context, R.layout.layout_navigation_tab_item, "", R.drawable.home_icon), 0);
        tabbar.addTabWithId(TabFactory.createNavigationBar(context, R.layout.layout_navigation_tab_item, "", R.drawable.media_icon), 1);
        tabbar.addTabWithId(TabFactory.createNavigationBar(context, R.layout.layout_navigation_tab_item, "", R.drawable.order_icon), 3);
        tabbar.addTabWithId(TabFactory.createNavigationBar(context, R.layout.layout_navigation_tab_item, "", R.drawable.my_icon), 4);

        tabbar.setSelectId(selectId);

        tabbar.setClickItemListener(new AdvCustomTabbar.ClickItemListener() {
            @Override
            public void onItemClick(AdvCustomTab t) {
                int tabId = t.getId();
                Log.d("AdvCustomTabbar", "custom tabbar selected id:" + tabbar.getId());
                Log.d("AdvCustomTabbar", "tab click : " + tabId);
                // Used to skip navigation when the tapped tab's screen is already on top. A null
                // activity counts as "not on it", so navigation proceeds.
                Activity currentActivity = EventBridge.getCurrentActivity();
                // Tab 0 opens link page "5" and records home_home_click, but only when
                // HomeV5Activity is not current, so re-tapping home while on home does nothing.
                if (tabId == 0) {
                    if (currentActivity == null || !(currentActivity instanceof HomeV5Activity)) {
                        MainActivity.openLinkPage(context, "5");
                        CountEvent event = new CountEvent("home_home_click");
                        JAnalyticsInterface.onEvent(context, event);
                    }
                } else if (tabId == 1) {
                    // Tab 1 opens link page "13" unless TasksquareActivity is current; no
                    // analytics event is sent.
                    if(currentActivity==null||!(currentActivity instanceof TasksquareActivity)){
                        MainActivity.openLinkPage(context, "13");
                    }
                } else if (tabId == 2) {
                    // Without a weiq token, this clears LoginIntentManager's pending intent and
                    // starts LoginActivity. No panel is shown and no event is recorded.
                    if (!UserInfoManager.getInstance().hasWeiqtoken()) {
                        //go login
                        LoginIntentManager.getInstance().setPendingIntent((Intent) null);
                        Intent i = new Intent(context, LoginActivity.class);
                        context.startActivity(i);
                    } else {
                        // This branch casts the context to Activity to reach its fragment manager,
                        // so it needs an Activity context or it throws ClassCastException.
                        FragmentTransaction ft = (((Activity) context).getFragmentManager().beginTransaction());
                        // Any panel already tagged "sendtaskPanel" is removed in the same
                        // transaction that shows the new one, so repeated taps leave a single
                        // panel. addToBackStack lets Back pop it.
                        Fragment prev = (((Activity) context).getFragmentManager().findFragmentByTag("sendtaskPanel"));
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        final SendTaskPanel panel = SendTaskPanel.newInstance(context);
                        panel.show(ft, "sendtaskPanel");
                        panel.setSendTaskListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Posting a task needs at least 10 points. With 10, the account
                                // selection screen opens and the panel closes. With 9, an
                                // insufficient-points message is posted through EventBridge and
                                // the panel stays open.
                                if (PointsManager.getInstance().getAllPoint() >= 10) {
                                    Intent i = new Intent(context, SendSelectAccountActivity.class);
                                    context.startActivity(i);
                                    panel.dismiss();
                                } else {
                                    EventBridge.post(new CodedItem("show message", "你的积分不足，先去帮别人转发赚积分吧！"));
                                }
                                // Recorded on every tap, whether or not the point check passed.
                                CountEvent event = new CountEvent("post_posttask_click");
                                JAnalyticsInterface.onEvent(context, event);
                            }
                        });
                        panel.setMySendListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                // Viewing the user's own posts has no point check; only the token
                                // check that let the panel open applies.
                                Intent i = new Intent(context, SelectWeixinAccountActivity.class);
                                context.startActivity(i);
                                panel.dismiss();
                                CountEvent event = new CountEvent("post_mymutualextension_click");
                                JAnalyticsInterface.onEvent(context, event);
                            }
                        });
                        // Counted each time the panel is shown, whichever panel button is pressed
                        // later.
                        CountEvent event = new CountEvent("home_post_click");
                        JAnalyticsInterface.onEvent(context, event);
                    }
                } else if (tabId == 3) {
                    // Tab 3 opens link page "53" unless InviteActivity is current.
                    if(currentActivity==null||!(currentActivity instanceof InviteActivity)){
                        MainActivity.openLinkPage(context, "53");
                    }
                } else if (tabId == 4) {
                    // Tab 4 opens link page "16" and records home_personalcenter_click, both only
                    // when MyActivity is not current.
                    if(currentActivity==null||!(currentActivity instanceof MyActivity)){
                        MainActivity.openLinkPage(context, "16");
                        //统计
                        CountEvent event = new CountEvent("home_personalcenter_click");
                        JAnalyticsInterface.onEvent(context, event);
                    }
                }
            }
        });

        return tabbar;
    }


    /**
     * Two-tab variant. Tabs are added without explicit ids, and the colors, selection and listener
     * are set as in configureMainTabbar, but no background is applied.
     */
    public static AdvCustomTabbar configureSoleTabbar(final Context context, final AdvCustomTabbar tabbar, int selectId) {
        //selected items' color
        tabbar.setSelectedColor(Application.getInstance().getResources().getColor(R.color.wqD));
        tabbar.setUnselectColor(Application.getInstance().getResources().getColor(R.color.home_gray));

        //add tab items
        tabbar.addTab(TabFactory.createNavigationBar(context, R.layout.layout_navigation_tab_item, "", R.drawable.nav_sole_home));
        tabbar.addTab(TabFactory.createNavigationBar(context, R.layout.layout_navigation_tab_item, "", R.drawable.nav_sole_my));

        tabbar.setSelectId(selectId);

        tabbar.setClickItemListener(new AdvCustomTabbar.ClickItemListener() {
            @Override
            public void onItemClick(AdvCustomTab t) {
                int tabId = t.getId();
                Activity currentActivity = EventBridge.getCurrentActivity();
                if (tabId == 0) {
                        // Same home guard as the main bar, checked against HomeSoleActivity
                        // instead of HomeV5Activity.
                        if (currentActivity == null || !(currentActivity instanceof HomeSoleActivity)) {
                            MainActivity.openLinkPage(context, "5");
                            CountEvent event = new CountEvent("home_home_click");
                            JAnalyticsInterface.onEvent(context, event);
                    }
                } else if (tabId == 1) {
                    // The "my" tab has no current-activity guard. With a star token it always
                    // starts the sole MyActivity, even when that screen is already shown; without
                    // one it opens ThirdLoginActivity.
                    if (UserInfoManager.getInstance().hasStartoken()) {
                        Intent i = new Intent(context, com.evlato.liuda.ui.screen.sole.MyActivity.class);
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, ThirdLoginActivity.class);
                        context.startActivity(i);
                    }
                }
            }
        });

        return tabbar;
    }

}
