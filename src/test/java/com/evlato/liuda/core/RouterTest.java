/*
 * Checks how a link code, handed to AppRun.open or CoreRun.openFrom, turns into a started screen,
 * and how screens that need a login or an ID check are held back until those are met. Every test
 * brackets shared app state with CoreRun.fresh before and CoreRun.end after, then starts the app
 * through AppRun. Results are read back as the activity that opens or the next started one,
 * compared by simple class name and intent extras.
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity.openLinkPage: link codes to screens, and pages behind the login. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void linkPageOpensItsScreenWithItsParameter() throws Exception {
        AppRun.start();
        CoreRun.drain();
        // The second argument rides along as the int extra "tab_param"; the -1 default in the
        // assert would show if it were dropped.
        Activity list = AppRun.open("13", "1");
        assertEquals("TaskShowListActivity", list.getClass().getSimpleName());
        assertEquals(1, list.getIntent().getIntExtra("tab_param", -1));

        // Code "0" and an unknown code both make open return null, so no screen is started.
        assertNull(AppRun.open("0"));
        assertNull(AppRun.open("no such page"));
    }

    @Test
    public void pageBehindLoginOpensAfterTheUserLogsIn() throws Exception {
        AppRun.start();
        // Logging out after the start makes the next code hit the login gate.
        AppRun.logout();
        CoreRun.drain();
        // Code "31" while logged out lands on the login screen instead of its own page.
        Activity login = AppRun.open("31");
        assertEquals("LoginActivity", login.getClass().getSimpleName());

        AppRun.login("13800000101");
        // The page asked for before login is started once the login completes.
        assertEquals("PointListActivity", AppRun.next().getClass().getSimpleName());
        // the pending page is opened once: a later login opens nothing
        AppRun.login("13800000101");
        assertNull(AppRun.next());
    }

    @Test
    public void taobaoActivityLinkTellsAJoinedUserSo() throws Exception {
        AppRun.start();
        AppRun.login("13800000108").aliBound = true;
        CoreRun.drain();
        AppRun.open("20010");
        CoreRun.waitForToast("您已参加该活动");
    }

    @Test
    public void payPageAsksForTheIdCardAndARecentIdCheckFirst() throws Exception {
        AppRun.start();
        AppRun.login("13800000102");
        CoreRun.drain();
        Activity finance = AppRun.open("10");
        // An empty ID card number sends code "20003" to the screen for entering one.
        UserInfoManager.getInstance().getUserData().setIdcard("");
        assertEquals("IdSetActivity", CoreRun.openFrom(finance, "20003").getClass().getSimpleName());

        UserInfoManager.getInstance().getUserData().setIdcard("110101199001011234");
        // A check time of 0 is read as no recent check, so the ID check screen comes next.
        UserInfoManager.getInstance().getUserData().setCheckIdTime(0);
        assertEquals("IdCheckActivity", CoreRun.openFrom(finance, "20003").getClass().getSimpleName());

        // checked less than 30 minutes ago by the server's clock
        AppRun.waitFor(() -> ServerTimeManager.getInstance().getServerTime() > 0);
        // 60000 ms is one minute before server time, inside the 30-minute window, so the pay
        // screen opens.
        UserInfoManager.getInstance().getUserData().setCheckIdTime(ServerTimeManager.getInstance().getServerTime() - 60000);
        assertEquals("PaywayActivity", CoreRun.openFrom(finance, "20003").getClass().getSimpleName());
    }
}
