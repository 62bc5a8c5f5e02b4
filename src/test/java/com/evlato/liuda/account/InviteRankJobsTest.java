/*
 * Robolectric tests for the invite screen and the weekly income and invite rankings. Each test
 * seeds the backend Store with users, invitee links or income rows, signs a user in, opens a
 * screen, and waits for the server-fed text to appear. invitee() is the shared seeding step: it
 * registers a mobile and writes the inviter's username under the "inviter" info key, which is the
 * link the invite counts below rely on. AppRun.start() runs before every case and
 * Acc.closeWindows() after it, so no screen carries into the next test.
 */
package com.evlato.liuda.account;

import static com.evlato.liuda.account.Acc.store;
import static com.evlato.liuda.account.Acc.type;
import static com.evlato.liuda.account.Acc.user;
import static com.evlato.liuda.account.Acc.waitShown;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.invites.InviteRuleActivity;
import com.evlato.liuda.ui.screen.newRank.IncomeRankActivity;
import com.evlato.liuda.ui.screen.newRank.IncomeRankRuleActivity;
import com.evlato.liuda.ui.screen.newRank.InviteRankActivity;
import com.evlato.liuda.ui.screen.newRank.InviteRankRuleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Store;

/**
 * The qualifier fixes the emulated screen at 411dp by 891dp for every test here, so layout and the
 * rows on screen do not vary between runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InviteRankJobsTest {

    @Before
    public void start() throws Exception {
        AppRun.start();
    }

    @After
    public void closeWindows() {
        Acc.closeWindows();
    }

    /** A user that registered with the inviter's code. */
    private static Store.User invitee(String mobile, Store.User inviter) throws Exception {
        // Every seeded account uses the same password, and the mobile doubles as the username that
        // the inviter link stores.
        Store.User u = store().register(mobile, "123456");
        u.info.put("inviter", inviter.username);
        return u;
    }

    @Test
    public void inviteTabShowsMyCodeStatsAndInvitees() throws Exception {
        Store.User me = store().register("13930000001", "123456");
        invitee("13930000002", me);
        invitee("13930000003", me);
        user("13930000001");
        Activity a = AppRun.open("53");
        // The code is shown as "LD" followed by the numeric user id, the same form
        // inviteTabTakesTheInvitersCode types into the code field.
        waitShown(a, "邀请码： LD" + me.userid);
        waitShown(a, "13930000003");
        assertTrue(AppRun.shown(a).contains("13930000002"));
        assertTrue(AppRun.shown(a).contains("2.00"));
        AppRun.click(a, "邀请规则");
        Acc.next(InviteRuleActivity.class);
    }

    @Test
    public void inviteTabTakesTheInvitersCode() throws Exception {
        Store.User inviter = user("13930000004");
        Store.User me = user("13930000005");
        Activity a = AppRun.open("53");
        // the info reply redraws the code field; left pending, it would redraw the next test's screen
        waitShown(a, "邀请码： LD" + me.userid);
        // Typing the inviter's "LD" code should link this user to that inviter on the server.
        type(a, R.id.inputCode, "LD" + inviter.userid);
        AppRun.click(a, "领取积分");
        // The link is stored as the inviter's username, which is the mobile, and the reply is
        // asynchronous, so the test polls the Store user's info instead of asserting at once.
        AppRun.waitFor(() -> "13930000004".equals(me.info.get("inviter")));
    }

    @Test
    public void incomeRankShowsTheWeeksEarnersAndMyPlace() throws Exception {
        // Income is dated today in the yyyy-MM-dd form addIncome takes, so both rows fall inside
        // the current week's ranking.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Store.User top = store().register("13930000006", "123456");
        store().addIncome(top, today, 1, "任务广场", 900);
        Store.User me = user("13930000007");
        store().addIncome(me, today, 1, "任务广场", 800);
        Activity a = Acc.show(IncomeRankActivity.class);
        waitShown(a, "13930000006");
        assertTrue(AppRun.shown(a).contains("900.00"));
        // With 900 for the other user against 800 for the signed-in user, the signed-in user must
        // be placed 2.
        waitShown(a, "我的排名： 2");
        AppRun.click(a, "规则");
        Acc.next(IncomeRankRuleActivity.class);
    }

    @Test
    public void inviteRankShowsInvitersAndMyPlace() throws Exception {
        Store.User top = store().register("13930000008", "123456");
        // This loop creates mobiles 13930000100 to 13930000104, giving the top user five invitees.
        for (int i = 0; i < 5; i++) {
            invitee("1393000010" + i, top);
        }
        Store.User me = user("13930000009");
        // This loop creates 13930000110 to 13930000112, giving the signed-in user three invitees,
        // so five against three puts them second at the check below.
        for (int i = 0; i < 3; i++) {
            invitee("1393000011" + i, me);
        }
        Activity a = Acc.show(InviteRankActivity.class);
        waitShown(a, "13930000008");
        assertTrue(AppRun.shown(a).contains("5"));
        waitShown(a, "我的排名： 2");
        AppRun.click(a, "规则");
        Acc.next(InviteRankRuleActivity.class);
    }
}
