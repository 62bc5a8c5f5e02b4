/*
 * Tests of the daily sign-in. Starting the app as a returning user lands on the home, which signs
 * the user in and shows a dialog with the day's points and a way to the details. A user already
 * signed today is not signed again, and the sign screen (link page 20009) shows the monthly rank,
 * the streak and a way to the rules. startAsReturningUser saves the guide and role settings before
 * the start, so the start goes straight to HomeV5Activity.
 */
package com.evlato.liuda.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.app1.points.PointsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    @Before
    public void appRunning() {
        PointsRun.running();
    }

    /** The program's start for a user (role 0) who has seen the guide: MainActivity, then the home. */
    private static Activity startAsReturningUser() throws Exception {
        // Saving the current version code under "liuda" marks the guide as seen, so the start
        // skips it.
        LocalShareManager.getInstance().saveObject("liuda", Application.getInstance().getAppVersionCode());
        LocalShareManager.getInstance().saveObject("role_param", 0);
        AppRun.start();
        Activity home = AppRun.next();
        // This fails as soon as the start leads anywhere other than HomeV5Activity.
        assertEquals("HomeV5Activity", home.getClass().getSimpleName());
        return home;
    }

    @Test
    public void theHomeSignsInAndTheDialogShowsTodaysPointsAndLeadsToTheDetail() throws Exception {
        Store.User u = AppRun.login("13800000301");
        startAsReturningUser();
        // the sign dialog, not the home's newbie guide that shows at once
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
        // The decor view is the dialog's root view, so both texts() and findViewById search all of
        // the dialog.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(dialog).toString(), AppRun.texts(dialog).containsAll(List.of("5", "查看积分详情")));
        // The backend credited the user with 5 points, the same number the dialog shows.
        assertEquals(5, u.points);
        assertFalse(PointsManager.getInstance().needSign());

        dialog.findViewById(R.id.tv_detail).performClick();
        assertEquals("SignActivity", AppRun.next().getClass().getSimpleName());
    }

    @Test
    public void aUserSignedTodayIsNotSignedAgainAndTheSignScreenShowsTheStreak() throws Exception {
        Store.User u = AppRun.login("13800000302");
        u.lastSignDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        u.signDay = 3;
        // With a balance of 100000, the sign screen is expected to show a monthly rank of 1.
        u.points = 100000;
        startAsReturningUser();
        AppRun.waitFor(() -> PointsManager.getInstance().getSignDay() == 3);
        // The test searches the requests the backend received for a /integral/signin request
        // carrying this user's token; there must be none.
        assertFalse(AppRun.backend().received().stream().anyMatch(r -> r.path.equals("/integral/signin")
                && u.token.equals(r.params.get("weiqtoken"))));

        Activity sign = AppRun.open("20009");
        List<String> shown = AppRun.shown(sign);
        assertTrue(shown.toString(), shown.contains("明日签到+5积分"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("您本月排名1名，击败了")));
        ViewGroup grid = sign.findViewById(R.id.gridView);
        int marked = 0;
        // The loop counts the grid cells whose image is selected; a 3-day streak must mark exactly
        // 3 of them.
        for (int i = 0; i < grid.getChildCount(); i++) {
            marked += grid.getChildAt(i).findViewById(R.id.image).isSelected() ? 1 : 0;
        }
        assertEquals(3, marked);

        AppRun.click(sign, "签到规则");
        assertEquals("SignRuleOrgActivity", AppRun.next().getClass().getSimpleName());
    }
}
