/*
 * Checks where the launcher leads. On a first start it shows the guide, which after acceptance
 * opens the home and leaves data stored under the liuda key. On later starts it shows the home
 * picked by the stored role.
 */
package com.evlato.liuda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.evlato.liuda.control.LocalShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenTheHome() throws Exception {
        AppRun.start();
        Activity guide = AppRun.next();
        assertEquals("GuidePageActivity", guide.getClass().getSimpleName());

        ((CheckBox) guide.findViewById(R.id.checkbox)).setChecked(true);
        guide.findViewById(R.id.guide_btn).performClick();
        Activity home = AppRun.next();
        assertNotNull(home);
        assertEquals("HomeV5Activity", home.getClass().getSimpleName());
        assertTrue(LocalShareManager.getInstance().hasData("liuda"));
    }

    @Test
    public void laterStartOpensTheHomeOfTheStoredRole() throws Exception {
        // With the app's version code stored under liuda, the start goes straight to
        // HomeV5Activity, as asserted. A stored role_param of 1 then leads to the app2
        // HomeActivity instead.
        int version = com.evlato.liuda.application.Application.getInstance().getAppVersionCode();
        LocalShareManager.getInstance().saveObject("liuda", version);
        AppRun.start();
        assertEquals("HomeV5Activity", AppRun.next().getClass().getSimpleName());

        LocalShareManager.getInstance().saveObject("role_param", 1);
        AppRun.start();
        assertEquals("com.evlato.liuda.ui.app2.screens.HomeActivity", AppRun.next().getClass().getName());
    }
}
