/*
 * Robolectric tests of the saved login, logout and the app's server-time clock, run against the
 * test backend. loggedIn() registers for the "user info change" event before logging in, so the
 * account info that arrives afterwards is awaited rather than racing the test. The network tests
 * keep only the current Application among NetBroadcastReceiver's listeners. They then set the
 * shadow ConnectivityManager's network infos by hand and send the connectivity broadcast
 * themselves. The clock tests compare ServerTimeManager's time with System.currentTimeMillis() and
 * count the backend's "/Common/getServerTime" requests with count().
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.NetBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Store;

/** UserInfoManager's saved login and logout, and ServerTimeManager's clock. */
@RunWith(RobolectricTestRunner.class)
public class UserAndClockTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void savedLoginIsRestoredOnAColdStart() throws Exception {
        Store.User u = loggedIn("13800000104");
        // the process ends: what the app held in memory is gone, what it saved stays
        UserInfoManager.getInstance().getUserData().clear();
        assertFalse(UserInfoManager.getInstance().hasWeiqtoken());

        AppRun.start();
        // The restore may complete after start() returns, so the test polls for the token before
        // comparing it, the username and the user id with the backend's user.
        AppRun.waitFor(() -> UserInfoManager.getInstance().hasWeiqtoken());
        assertEquals(u.token, UserInfoManager.getInstance().getWeiqtoken2());
        assertEquals(u.username, UserInfoManager.getInstance().getUserData().getUsername());
        assertEquals(u.userid, UserInfoManager.getInstance().getUserData().getUserid());
    }

    @Test
    public void logoutWipesTheUserAndGoesHome() throws Exception {
        AppRun.start();
        loggedIn("13800000105");
        assertTrue(LocalShareManager.getInstance().hasData("UserData"));
        // the start's own requests are answered before 退出登录
        AppRun.settled();

        // Opening page 49 is expected to log out and land on HomeV5Activity. The token, the
        // username and the saved "UserData" entry must all be gone afterwards.
        Activity home = AppRun.open("49");
        assertEquals("HomeV5Activity", home.getClass().getSimpleName());
        assertFalse(UserInfoManager.getInstance().hasWeiqtoken());
        assertEquals("", UserInfoManager.getInstance().getUserData().getUsername());
        assertFalse(LocalShareManager.getInstance().hasData("UserData"));
        // Once logged out, page 16 is expected to lead to LoginActivity.
        assertEquals("LoginActivity", AppRun.open("16").getClass().getSimpleName());
    }

    @Test
    public void serverClockRunsOnAndIsFetchedAgainWhenTheNetworkReturns() throws Exception {
        AppRun.start();
        ServerTimeManager clock = ServerTimeManager.getInstance();
        // the start fetches the server's clock
        AppRun.waitFor(() -> Math.abs(clock.getServerTime() - System.currentTimeMillis()) < 5000);
        AppRun.settled();

        long before = clock.getServerTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After the looper's clock is moved on 60 s, the server time must have advanced by at
        // least the 60 000 ms idled. The test polls because the timer also ticks in real time.
        AppRun.waitFor(() -> clock.getServerTime() - before >= 60000);

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // one process has one Application: drop the ones earlier tests left registered
        NetBroadcastReceiver.listeners.retainAll(java.util.Collections.singleton(app));
        int asked = count("/Common/getServerTime");
        // The loss is staged in full: no active network, and both mobile and wifi disconnected,
        // before the broadcast reports it.
        shadowOf(cm).setActiveNetworkInfo(null);
        network(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        new NetBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle();
        // The saved mobile info is restored as active and connected. The second broadcast should
        // trigger a new fetch, seen when the request count rises above the baseline taken before
        // the drop.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        network(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        new NetBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.waitFor(() -> count("/Common/getServerTime") > asked);
    }

    @Test
    public void aTabletWithoutMobileDataIsToldWhenItsWifiDrops() throws Exception {
        AppRun.start();
        AppRun.settled();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetBroadcastReceiver.listeners.retainAll(java.util.Collections.singleton(app));
        // a wifi-only tablet on wifi: it has no mobile network at all
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        new NetBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // When wifi then drops with nothing else available, the broadcast should produce the
        // "network unavailable" toast awaited below.
        shadowOf(cm).setActiveNetworkInfo(null);
        network(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        new NetBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CoreRun.waitForToast("当前网络不可用");
    }

    @Test
    public void serverClockDoesNotCountTheWaitBeforeItsFirstReply() throws Exception {
        AppRun.backend();
        ServerTimeManager clock = ServerTimeManager.getInstance();
        ticks();
        // no server time known yet, as in a new process; its timer ticks on while the app waits 30 s
        Field known = ServerTimeManager.class.getDeclaredField("serverTimeMillis");
        known.setAccessible(true);
        // Zeroing serverTimeMillis through reflection puts the clock back to "never answered".
        // Idling 30 s then lets the timer run while no time is known. If those 30 s were added to
        // the first reply, the time would be about 30 000 ms ahead and would fail the 5000 ms
        // bound checked below.
        known.setLong(clock, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ticks();
        clock.requestServerTime();
        AppRun.waitFor(() -> clock.getServerTime() != 0);
        ticks();
        assertTrue(Math.abs(clock.getServerTime() - System.currentTimeMillis()) < 5000);
        AppRun.settled();
    }

    /** Lets the clock's timer, which ticks every 100 ms of real time, tick a few times. */
    private static void ticks() throws Exception {
        Thread.sleep(300);
        AppRun.idle();
    }

    /** Logs in and waits for the account info that a new login fetches (a late reply would undo a logout). */
    private static Store.User loggedIn(String username) throws Exception {
        // A one-element array lets the lambda set the flag. The listener is registered before
        // login so that a quick reply is not missed, and it is unregistered afterwards so later
        // tests do not keep it.
        boolean[] loaded = {false};
        DataCallback onInfo = e -> loaded[0] = true;
        EventBridge.register("user info change", onInfo);
        Store.User u = AppRun.login(username);
        AppRun.waitFor(() -> loaded[0]);
        EventBridge.unregister("user info change", onInfo);
        return u;
    }

    private static void network(ConnectivityManager cm, int type, NetworkInfo.State state) {
        // Only CONNECTED maps to the CONNECTED detailed state; every other state maps to
        // DISCONNECTED. Each info is marked available with subtype 0.
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
    }

    private static int count(String path) throws Exception {
        int n = 0;
        // Every request the backend has recorded is checked, and only an exact path match is
        // counted.
        for (backend.BackendServer.Received r : AppRun.backend().received()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
