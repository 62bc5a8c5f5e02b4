package com.evlato.liuda.points;

import android.app.Activity;

import com.evlato.liuda.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ScratchPointsTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Store.User u = AppRun.login("13800000201");
        Activity a = AppRun.open("48");
        System.out.println("OPENED " + a);
        try { AppRun.waitFor(() -> AppRun.shown(a).contains("我发的(0)")); } catch (Throwable t) { System.out.println("FAILWAIT"); }
        System.out.println("SHOWN " + AppRun.shown(a));
        Activity h = AppRun.open("5");
        System.out.println("HOME " + h);
        try { AppRun.waitFor(() -> u.points > 0); } catch (Throwable t) { System.out.println("FAILWAIT2"); }
        AppRun.idle();
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        for (backend.BackendServer.Received r : AppRun.backend().received()) System.out.println("REQ " + r.path);
    }
}
