/*
 * Checks the screens listing the user's own points tasks. These cover the sends list and
 * cancelling a task, the forwards tab and its help button, the split between tasks in progress and
 * ended ones, and the forwards count in the task centre. Tasks and joins are seeded through
 * PointsRun under whichever user logged in last. The test logs back in as the acting user before
 * opening a screen. Afterwards the backend's Task status and the user's points are read to see
 * what the screens changed.
 */
package com.evlato.liuda.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.RoutesPoints;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    @Before
    public void appRunning() {
        PointsRun.running();
    }

    /** The header's icon-only title button (RightTitleButton). */
    private static View helpButton(View v) {
        if (v instanceof RightTitleButton) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = helpButton(((ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void myHutuiListsMySendsAndCancellingOneGivesBackTheUnusedPoints() throws Exception {
        Store.User u = AppRun.login("13800000341");
        Map<String, Object> media = PointsRun.weibo(u, "取消号", 500);
        // The user sends a task on their own account, another user forwards it once, and then the
        // owner logs back in to cancel it.
        RoutesPoints.Task t = PointsRun.task(u, media, "一条要取消的任务", 5, 20, 0);
        t.audittime -= 7200;
        Store.User other = AppRun.login("13800000342");
        PointsRun.join(t, other, PointsRun.weibo(other, "转发号", 500));
        AppRun.login("13800000341");
        Activity my = AppRun.open("38");
        AppRun.waitFor(() -> AppRun.shown(my).contains("一条要取消的任务"));

        AppRun.click(my, "取消任务");
        // The test does not wait here, so the confirm dialog must be added by the click itself.
        // button1 confirms the cancel.
        Fragment confirm = my.getFragmentManager().findFragmentByTag("CommonDialog");
        confirm.getView().findViewById(R.id.button1).performClick();
        AppRun.waitFor(() -> AppRun.shown(my).contains("已取消"));
        // The cancel moves the backend task to status "3" and gives back the points the single
        // forward did not use.
        assertEquals("3", t.status);
        assertEquals(80, u.points);
    }

    @Test
    public void myHutuisSecondTabListsMyForwardsAndItsHelpOpensTheGuide() throws Exception {
        // Another user's task is forwarded by this user. Link 40 then lists that forward together
        // with the original author's account name.
        Store.User sender = AppRun.login("13800000343");
        RoutesPoints.Task t = PointsRun.task(sender, PointsRun.weibo(sender, "原作者", 500), "被转发的微博", 5, 20, 0);
        Store.User u = AppRun.login("13800000344");
        PointsRun.join(t, u, PointsRun.weibo(u, "我的转发号", 500));
        Activity my = AppRun.open("40");
        AppRun.waitFor(() -> AppRun.shown(my).contains("被转发的微博"));
        assertTrue(AppRun.shown(my).contains("原作者"));

        // The header's icon-only help button is found by its type and tapped; it opens
        // HutuiGuideActivity.
        PointsRun.tap(helpButton(my.getWindow().getDecorView()));
        assertEquals("HutuiGuideActivity", AppRun.next().getClass().getSimpleName());
    }

    @Test
    public void mySendsSplitTasksInProgressFromEndedOnes() throws Exception {
        Store.User u = AppRun.login("13800000345");
        Map<String, Object> media = PointsRun.weibo(u, "发布号", 500);
        PointsRun.task(u, media, "还在进行的任务", 5, 10, 0);
        // The second task is set to status "2". It is listed only under the 已完成 tab, and the
        // in-progress task only under the default tab.
        PointsRun.task(u, media, "已经完成的任务", 5, 10, 0).status = "2";
        Activity sends = AppRun.open("33");
        AppRun.waitFor(() -> AppRun.shown(sends).contains("还在进行的任务"));
        assertFalse(AppRun.shown(sends).contains("已经完成的任务"));

        AppRun.click(sends, "已完成");
        AppRun.waitFor(() -> AppRun.shown(sends).contains("已经完成的任务"));
        assertFalse(AppRun.shown(sends).contains("还在进行的任务"));
    }

    @Test
    public void myForwardsOpenFromTheTaskCentre() throws Exception {
        Store.User sender = AppRun.login("13800000346");
        RoutesPoints.Task t = PointsRun.task(sender, PointsRun.weibo(sender, "作者号", 500), "转过的那条", 5, 20, 0);
        Store.User u = AppRun.login("13800000347");
        // The one join makes the centre label read 我转的(1), and tapping it opens the list of the
        // user's forwards.
        PointsRun.join(t, u, PointsRun.weibo(u, "转发的号", 500));
        Activity centre = AppRun.open("48");
        AppRun.waitFor(() -> AppRun.shown(centre).contains("我转的(1)"));
        AppRun.click(centre, "我转的(1)");
        Activity forwards = AppRun.next();
        AppRun.waitFor(() -> AppRun.shown(forwards).contains("转过的那条"));
    }
}
