/*
 * Robolectric tests for the notification centre, the list for each notification kind, and the
 * notification web pages. message() appends a notification map straight onto the Store user's
 * message list, with a fresh id from nextId, the current time in seconds and an unread flag, so
 * that the server returns it on the next fetch. Tests then open screens and wait for titles to
 * appear. Others check the URL a notification page loaded, and that tapping a notification sets
 * isread in the very map the Store holds.
 */
package com.evlato.liuda.account;

import static com.evlato.liuda.account.Acc.user;
import static com.evlato.liuda.account.Acc.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.screen.notify.NotifyWebActivity;
import com.evlato.liuda.ui.screen.notify.NotifyWebWithParamActivity;
import com.evlato.liuda.ui.screen.notify.subpages.NotifySystemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotifyJobsTest {

    /**
     * The counter is static and never reset, so ids stay unique across all tests run in the same
     * class loading, starting at 7001.
     */
    private static int nextId = 7001;

    @Before
    public void start() throws Exception {
        AppRun.start();
    }

    @After
    public void closeWindows() {
        Acc.closeWindows();
    }

    /** A notification the server sends the user: type 0 integral, 1 order, 2 system. */
    private static Map<String, Object> message(Store.User u, int type, String content, String linkpage, String wapurl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextId++));
        m.put("type", type);
        // Title and content carry the same text, so a test can find a notification by that one
        // string whichever field the screen shows.
        m.put("title", content);
        m.put("content", content);
        // createtime is in whole seconds, not milliseconds.
        m.put("createtime", System.currentTimeMillis() / 1000);
        m.put("isread", 0);
        m.put("linkpage", linkpage);
        m.put("wapurl", wapurl);
        m.put("linkid", "");
        u.messages.add(m);
        return m;
    }

    @Test
    public void messageCentreShowsEachKindsLatestAndUnreadCount() throws Exception {
        Store.User u = user("13940000001");
        message(u, 0, "互推积分到账", "0", "");
        message(u, 1, "订单已完成", "0", "");
        message(u, 1, "新订单待接", "0", "");
        message(u, 2, "系统维护通知", "0", "");
        Activity a = AppRun.open("3");
        waitShown(a, "新订单待接");
        // The newest order message is shown for its kind, and the two unread order messages give
        // the count 2 checked here.
        assertTrue(AppRun.shown(a).containsAll(java.util.Arrays.asList("互推积分到账", "系统维护通知", "2")));
    }

    @Test
    public void eachListShowsItsOwnKind() throws Exception {
        Store.User u = user("13940000002");
        message(u, 0, "互推A", "0", "");
        message(u, 1, "订单B", "0", "");
        message(u, 2, "系统C", "0", "");
        Activity integral = AppRun.open("42");
        waitShown(integral, "互推A");
        Activity order = AppRun.open("43");
        waitShown(order, "订单B");
        // Each list must leave out the other kinds, so the order list may not show the integral
        // message and the system list may not show the order message.
        assertFalse(AppRun.shown(order).contains("互推A"));
        Activity system = AppRun.open("44");
        waitShown(system, "系统C");
        assertFalse(AppRun.shown(system).contains("订单B"));
    }

    @Test
    public void tappingANotificationMarksItReadAndOpensItsPage() throws Exception {
        Store.User u = user("13940000003");
        Map<String, Object> m = message(u, 2, "活动上线", "101", "http://127.0.0.1/act.html");
        Activity a = AppRun.open("44");
        waitShown(a, "活动上线");
        AppRun.click(a, "活动上线");
        Activity page = Acc.next(NotifyWebActivity.class);
        assertEquals("http://127.0.0.1/act.html", shadowOf((WebView) page.findViewById(R.id.webShow)).getLastLoadedUrl());
        // Marking as read is watched on the map the Store holds; it must become Integer 1, because
        // the seeded value is the int 0.
        AppRun.waitFor(() -> Integer.valueOf(1).equals(m.get("isread")));
    }

    @Test
    public void aSignedInPageGetsTheTokenAdded() throws Exception {
        user("13940000004");
        // The extra arguments hand the page address and title to the screen.
        Activity page = AppRun.open("102", "http://127.0.0.1/order.html?id=5", "通知详情");
        assertEquals(NotifyWebWithParamActivity.class, page.getClass());
        // The page's own query keeps its place, and system, weiqtoken and username are appended
        // after it, each behind "&".
        assertEquals("http://127.0.0.1/order.html?id=5&system=android&weiqtoken="
                        + UserInfoManager.getInstance().getWeiqtoken2() + "&username=13940000004",
                shadowOf((WebView) page.findViewById(R.id.webShow)).getLastLoadedUrl());
    }
}
