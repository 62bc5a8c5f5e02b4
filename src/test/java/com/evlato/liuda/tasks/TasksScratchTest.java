package com.evlato.liuda.tasks;

import android.app.Activity;
import com.evlato.liuda.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TasksScratchTest extends Screens {
    @Test
    public void scan() throws Exception {
        AppRun.login("13800009999");
        for (String[] l : new String[][]{{"1"}, {"4"}, {"16"}}) {
            try { Activity a = open(l); Thread.sleep(1500); AppRun.idle(); System.out.println("DBG LINK " + l[0] + " " + (a == null ? null : a.getClass().getSimpleName())); } catch (Throwable t) { System.out.println("DBG FAIL " + l[0] + " " + t); }
        }
        for (Class<? extends Activity> c : java.util.Arrays.asList(com.evlato.liuda.ui.screen.newRank.IncomeRankActivity.class, com.evlato.liuda.ui.screen.tasks.TaskSquareActivity.class, com.evlato.liuda.ui.screen.order.OrderListWithTaskActivity.class, com.evlato.liuda.ui.screen.tasksquare.TasksquareActivity.class)) {
            try { Activity a = show(c, new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), c)); Thread.sleep(1500); AppRun.idle(); System.out.println("DBG OPEN " + c.getSimpleName() + " " + AppRun.shown(a)); } catch (Throwable t) { System.out.println("DBG FAIL " + c.getSimpleName() + " " + t); }
        }
        java.util.Set<String> seen = new java.util.TreeSet<>();
        for (BackendServer.Received r : AppRun.backend().received()) seen.add(r.path);
        for (String p : seen) {
            String reply; try { reply = call(AppRun.backend().store.usersByName.get("13800009999").token, p).toString(); } catch (Exception e) { reply = e.toString(); }
            if (reply.contains("no such path")) System.out.println("DBG 404 " + p);
        }
    }
}
