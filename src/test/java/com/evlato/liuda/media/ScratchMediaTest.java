package com.evlato.liuda.media;

import android.app.Activity;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ScratchMediaTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Store.User u = AppRun.login("13800000101");
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 4, "小明朋友圈");
        m.put("platid", "wx_ming");
        Activity a = AppRun.open("12");
        System.out.println("OPENED " + a);
        try { AppRun.waitFor(() -> AppRun.shown(a).contains("小明朋友圈")); } catch (Throwable t) { System.out.println("FAILWAIT"); }
        System.out.println("SHOWN " + AppRun.shown(a));
        for (backend.BackendServer.Received r : AppRun.backend().received()) System.out.println("REQ " + r.path + " " + r.params);
    }
}
