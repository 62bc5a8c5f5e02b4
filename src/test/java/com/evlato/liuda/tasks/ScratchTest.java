package com.evlato.liuda.tasks;

import android.app.Activity;
import com.evlato.liuda.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void scan() throws Exception {
        AppRun.login("13800000001");
        String[][] links = {{"13"},{"14"},{"21","1"},{"23"},{"47","1"},{"52"},{"54","1"},{"57"},{"58","1"},{"59"}};
        for (String[] l : links) {
            int before = AppRun.backend().received().size();
            try {
                Activity a = AppRun.open(l);
                Thread.sleep(1500);
                AppRun.idle(); Thread.sleep(300); AppRun.idle();
                System.out.println("LINK " + l[0] + " -> " + (a == null ? null : a.getClass().getName()) + " shown " + (a == null ? "" : AppRun.shown(a)));
            } catch (Throwable t) {
                System.out.println("LINK " + l[0] + " FAIL " + t);
                t.printStackTrace(System.out);
            }
            java.util.List<BackendServer.Received> r = AppRun.backend().received();
            for (int i = before; i < r.size(); i++) System.out.println("   REQ " + r.get(i).path + " " + r.get(i).params.keySet());
        }
    }
}
