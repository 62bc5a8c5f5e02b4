package com.evlato.liuda.app2;

import android.app.Activity;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.LocalShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void home() throws Exception {
        AppRun.backend();
        LocalShareManager.getInstance().saveObject("role_param", 1);
        LocalShareManager.getInstance().saveObject("liuda", Application.getInstance().getAppVersionCode());
        AppRun.start();
        Activity home = AppRun.next();
        System.out.println("SCREEN " + home);
        for (int i = 0; i < 30; i++) { AppRun.idle(); Thread.sleep(50); }
        for (BackendServer.Received r : AppRun.backend().received()) System.out.println("REQ " + r.path + " " + r.params);
        System.out.println("SHOWN " + AppRun.shown(home));
    }
}
