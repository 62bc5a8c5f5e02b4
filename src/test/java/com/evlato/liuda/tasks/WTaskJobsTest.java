/*
 * Checks the Weibo-account assistant screens: the accounts list (link "14"), an account's home,
 * its orders, its income and its media list. Accounts and orders are written straight into the
 * backend's Store by the weibo and order helpers, and both are keyed by a platid. The home helper
 * walks the user from the accounts list into the first account's home, just as a tap would. A
 * logout runs before each test, and RealTabHost with its RealTabSpec shadows the tab host.
 */
package com.evlato.liuda.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.RealTabHost;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.wTask.WTaskMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.Store;

/** 微任务助手: the Weibo accounts, an account's home, its orders (taking one), its income and its media. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class WTaskJobsTest extends Screens {

    /** The last test's user signs out first, as in the app (the account list keeps the accounts it has loaded). */
    @Before
    public void signOut() {
        AppRun.logout();
    }

    @Test
    public void theAccountsListTheUsersWeiboAccountsAndOpenTheirHome() throws Exception {
        Store.User u = AppRun.login("13800001501");
        weibo(u, "5501", "旅行小助手");
        // The order's platid matches the account's, so this status-1 order must appear as the
        // home's 1个待处理订单.
        order(u, "5501", 1, "景区门票转发");
        Activity home = home("旅行小助手");
        waitShown(home, "旅行小助手", "1个待处理订单", "1个微博账号");
    }

    @Test
    public void anAccountsWaitingOrderIsTakenFromItsDetail() throws Exception {
        Store.User u = AppRun.login("13800001502");
        weibo(u, "5502", "美食小助手");
        Map<String, Object> order = order(u, "5502", 1, "新店开业转发");
        // The status-7 order must not be among the waiting ones, so the list holds exactly one
        // row.
        order(u, "5502", 7, "已拒的单");
        Activity home = home("美食小助手");
        home.findViewById(R.id.layoutOrder).performClick();
        Activity orders = next();
        AppRun.waitFor(() -> AppRun.shown(orders).contains("待接单"));
        // The row count comes from the adapter of the ListView inside the PullToRefreshListView.
        assertEquals(1, ((android.widget.ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                orders.findViewById(R.id.pull_refresh_list)).getRefreshableView()).getAdapter().getCount());
        tapRow(orders, 0);
        Activity detail = next();
        AppRun.waitFor(() -> detail.findViewById(R.id.btnAccept) != null);
        waitShown(detail, "接单账号", "美食小助手");
        detail.findViewById(R.id.btnAccept).performClick();
        waitMessage("您已接受该订单，到期将自动发送。");
        // order is the backend's map itself, so accepting must have set its status to 2.
        assertEquals(2, order.get("status"));
    }

    @Test
    public void theIncomeListsTakenOrdersUnpaidAndFinishedOnesByDay() throws Exception {
        Store.User u = AppRun.login("13800001503");
        weibo(u, "5503", "数码小助手");
        order(u, "5503", 2, "耳机评测");
        // The finished order gets a fixed endtime. The settled tab and the day's detail must both
        // show the day of that time.
        order(u, "5503", 5, "手机评测").put("endtime", 1717200000L);
        Activity home = home("数码小助手");
        home.findViewById(R.id.layoutIncome).performClick();
        Activity income = next();
        // ￥5.00 in the first tab is the 5.0 price that order() gives every order.
        AppRun.waitFor(() -> AppRun.shown(income).contains("￥5.00"));
        AppRun.click(income, "已结算");
        AppRun.waitFor(() -> AppRun.shown(income).contains("2024-06-01"));
        tapRow(income, 0);
        Activity day = next();
        AppRun.waitFor(() -> AppRun.shown(day).contains("￥5.00"));
        // last returns the latest recorded request to that path. Its date parameter must be the
        // day of the tapped row.
        assertTrue(last("/account/paiddetail").params.get("date").equals("2024-06-01"));
    }

    @Test
    public void theMediaListShowsTheAccounts() throws Exception {
        Store.User u = AppRun.login("13800001504");
        weibo(u, "5504", "宠物小助手");
        Activity home = home("宠物小助手");
        home.findViewById(R.id.layoutMedia).performClick();
        Activity media = next();
        AppRun.waitFor(() -> AppRun.shown(media).contains("宠物小助手"));
    }

    @Test
    public void theMediaListLoadsTheNextPageOnPullUp() throws Exception {
        Store.User u = AppRun.login("13800001505");
        // Twenty-five accounts fill two pages of the 20-row page: 20 on the first and 5 on the
        // second.
        for (int i = 1; i <= 25; i++) {
            weibo(u, String.valueOf(5600 + i), "翻页号" + i);
        }
        // as the account's home starts it
        Activity media = show(WTaskMediaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WTaskMediaActivity.class).putExtra("platid", "5601"));
        // The rows sit in the ListView with id android.R.id.list inside the pull-to-refresh view.
        ListView list = (ListView) media.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 20);
        // Pulling up must load the next page, so the count grows from 20 to 25.
        AppRun.pullUp(media);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 25);
    }

    @Test
    public void theAccountsListKeepsTheFirstPageWhenPullUpShowsTheNext() throws Exception {
        Store.User u = AppRun.login("13800001506");
        for (int i = 1; i <= 25; i++) {
            weibo(u, String.valueOf(5700 + i), "翻页账号" + i);
        }
        Activity accounts = open("14");
        ListView list = (ListView) accounts.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 20);
        AppRun.pullUp(accounts);
        // The test waits for any change from 20 and then asserts 25. A first page replaced by the
        // 5-row second page therefore fails the assertion instead of hanging the wait.
        AppRun.waitFor(() -> list.getAdapter().getCount() != 20);
        assertEquals(25, list.getAdapter().getCount());
    }

    /** Opens the accounts (link 14) and the account's home, as the user does. */
    private Activity home(String nick) throws Exception {
        Activity accounts = open("14");
        AppRun.waitFor(() -> AppRun.shown(accounts).contains(nick));
        tapRow(accounts, 0);
        Activity home = next();
        // home returns only once /user/wrwIndex has been requested by the account's home.
        AppRun.waitFor(() -> last("/user/wrwIndex") != null);
        return home;
    }

    private static void weibo(Store.User u, String platid, String nick) throws Exception {
        // The media is added with kind 0, and the platid is then written into the returned map.
        // The screens find the account by that platid.
        AppRun.backend().store.addMedia(u, 0, nick).put("platid", platid);
    }

    private static Map<String, Object> order(Store.User u, String platid, int status, String name) throws Exception {
        // addOrder gets kind "cpt", 2, the name and a price of 5.0, and platid and status are then
        // written into the map. The map is returned so that tests can change it further or assert
        // on it.
        Map<String, Object> o = AppRun.backend().store.addOrder(u, "cpt", 2, name, 5.0);
        o.put("platid", platid);
        o.put("status", status);
        return o;
    }
}
