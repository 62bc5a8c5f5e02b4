/*
 * Robolectric tests of how the app starts. A first start goes through the guide to the home, and a
 * stored version code skips the guide, with the stored role choosing which home opens. A
 * weiqFromWeb link opens no task page when it names no task, and for an app already running it
 * brings up the linked list. Each test starts MainActivity, through AppRun or directly, and reads
 * the screen it opened with AppRun.next().
 */
package com.evlato.liuda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.evlato.liuda.control.LocalShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenTheHome() throws Exception {
        AppRun.start();
        Activity guide = AppRun.next();
        assertEquals("GuidePageActivity", guide.getClass().getSimpleName());

        ((CheckBox) guide.findViewById(R.id.checkbox)).setChecked(true);
        // The button is tapped only once the checkbox is checked; the test then expects the home
        // next and the "liuda" key stored, the key the next test sets by hand to skip the guide.
        guide.findViewById(R.id.guide_btn).performClick();
        Activity home = AppRun.next();
        assertNotNull(home);
        assertEquals("HomeV5Activity", home.getClass().getSimpleName());
        assertTrue(LocalShareManager.getInstance().hasData("liuda"));
    }

    @Test
    public void laterStartOpensTheHomeOfTheStoredRole() throws Exception {
        int version = com.evlato.liuda.application.Application.getInstance().getAppVersionCode();
        // Storing the current version code under "liuda" marks the guide as seen, so this start
        // goes straight to a home.
        LocalShareManager.getInstance().saveObject("liuda", version);
        AppRun.start();
        assertEquals("HomeV5Activity", AppRun.next().getClass().getSimpleName());

        // With role_param set to 1, a second start opens the app2 HomeActivity instead of
        // HomeV5Activity.
        LocalShareManager.getInstance().saveObject("role_param", 1);
        AppRun.start();
        assertEquals("com.evlato.liuda.ui.app2.screens.HomeActivity", AppRun.next().getClass().getName());
    }

    @Test
    public void webLinkToATaskPageWithoutItsIdStartsTheApp() throws Exception {
        // Gets the backend before the activity is built, as the next test also does, so it exists
        // while the start runs.
        AppRun.backend();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("weiqFromWeb://21"));
        Robolectric.buildActivity(MainActivity.class, link).setup();
        // Runs the main looper's tasks due within the next three seconds, so the start's delayed
        // steps get their turn before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // the link names no task, so no task page opens
        assertNull(AppRun.next());
    }

    /** With the app already started, the user taps a weiqFromWeb://13 link on a web page and sees the task list. */
    @Test
    public void webLinkToTheRunningAppOpensTheLinkedPage() throws Exception {
        AppRun.backend();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("GuidePageActivity", AppRun.next().getClass().getSimpleName());
        // Pausing and stopping puts the start screen in the background, so the link below reaches
        // the same instance as a new intent instead of starting a fresh screen.
        main.pause().stop();

        // the link brings the app's start screen back to the front with the new intent
        main.restart().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weiqFromWeb://13"))).resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("TaskShowListActivity", AppRun.next().getClass().getSimpleName());
        AppRun.settled();
    }
}
