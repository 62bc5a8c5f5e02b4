/*
 * Robolectric tests of the home screen, opened through AppRun's route "5". Each test drives the
 * app against the backend AppRun runs and waits on the UI instead of sleeping. One counts the
 * banner indicator dots, one follows the sign-in label through a logout, and one looks for the
 * first-run guide dialog after a fresh start and login.
 */
package com.evlato.liuda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheBannersTheServerHolds() throws Exception {
        Activity home = AppRun.open("5");
        assertEquals("HomeV5Activity", home.getClass().getSimpleName());
        LinearLayout dots = home.findViewById(R.id.ll_container);
        // The dots are added only once the banner reply arrives, so waiting for a first child
        // keeps the count from being read on an empty container.
        AppRun.waitFor(() -> dots.getChildCount() > 0);
        assertEquals(2, dots.getChildCount());
    }

    @Test
    public void homeShowsTheSignInStateOfTheSignedInUser() throws Exception {
        Store.User u = AppRun.login("13800000101");
        // The server user's last sign date is set to today in yyyyMMdd form, with a day count,
        // before the home opens; the first wait checks for that state.
        u.lastSignDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        u.signDay = 3;
        Activity home = AppRun.open("5");
        AppRun.waitFor(() -> AppRun.shown(home).contains("已签到"));
        // After logout a second home must show the other label, and the sign endpoint must have
        // been requested at least once along the way.
        AppRun.logout();
        Activity again = AppRun.open("5");
        AppRun.waitFor(() -> AppRun.shown(again).contains("未签到"));
        assertTrue(AppRun.backend().received().stream().anyMatch(r -> r.path.equals("/integral/sign")));
    }

    @Test
    public void firstRunGuideShowsOnTheHomeAfterSignInOnAFreshInstall() throws Exception {
        // AppRun.start runs before login so the install looks fresh; the guide is looked up by its
        // fragment tag only after the looper has idled.
        AppRun.start();
        AppRun.login("13800000102");
        FragmentActivity home = (FragmentActivity) AppRun.open("5");
        AppRun.idle();
        DialogFragment guide = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NewbieP1");
        assertTrue(AppRun.texts(guide.getDialog().getWindow().getDecorView()).contains("首页：查看收益、签到和热门任务"));
    }
}
