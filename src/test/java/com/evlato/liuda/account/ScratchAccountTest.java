package com.evlato.liuda.account;

import android.app.Activity;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchAccountTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppRun.logout();
        AppRun.backend().store.register("13900000001", "secret1");
        Activity a = AppRun.open("7");
        System.out.println("OPENED " + a + " " + AppRun.shown(a));
        ((EditText) a.findViewById(R.id.inputMobile)).setText("13900000001");
        ((EditText) a.findViewById(R.id.inputPass)).setText("wrong");
        a.findViewById(R.id.btnSubmit).performClick();
        try { AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null); } catch (Throwable t) { System.out.println("FAILWAIT"); }
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.inputPass)).setText("secret1");
        a.findViewById(R.id.btnSubmit).performClick();
        try { AppRun.waitFor(() -> UserInfoManager.getInstance().hasWeiqtoken()); } catch (Throwable t) { System.out.println("FAILWAIT2"); }
        System.out.println("FINISHING " + a.isFinishing());
        for (backend.BackendServer.Received r : AppRun.backend().received()) System.out.println("REQ " + r.path + " " + r.params);
    }
}
