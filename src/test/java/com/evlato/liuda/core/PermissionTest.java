/*
 * Tests what PermissionManager asks for when the home, link 5, opens: the runtime permissions and
 * the toast shown when they are refused, the notification dialog and where it leads, and the
 * auto-start dialog shown for one maker. Each test sets Robolectric's package manager,
 * notification manager or Build maker first, then reads the dialogs back by fragment tag through
 * the dialog helper.
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.PermissionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

/** PermissionManager: what the home asks for when it opens (runtime permissions, notifications, auto start). */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void homeAsksForThePermissionsAndWarnsWhenRefused() throws Exception {
        // a fresh install: the permissions are not granted yet (Robolectric's package manager grants the app what
        // its manifest lists, so the list is emptied)
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // With no requested permissions listed, Robolectric grants none, so the home has to ask.
        info.requestedPermissions = new String[0];
        AppRun.start();
        Activity home = AppRun.open("5");
        AppRun.waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The request is made with code 0, and the result below is passed back with the same code.
        assertEquals(0, asked.requestCode);
        assertEquals(Arrays.asList(PermissionManager.permissions), Arrays.asList(asked.requestedPermissions));

        // -1 is PackageManager's denied value, one for each of the four permissions asked for.
        home.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        CoreRun.waitForToast("强烈建议授权必要的权限，否则某些功能无法正常工作");
    }

    @Test
    public void withPermissionsItAsksForNotificationsThenOnceForAutoStart() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the home shows the notify_access dialog.
        shadowOf(nm).setNotificationsEnabled(false);
        AppRun.start();
        Activity home = AppRun.open("5");
        View notify = dialog(home, "notify_access");
        assertTrue(AppRun.texts(notify).contains("请开启此权限避免错过重要消息提醒！"));
        // Forgets earlier started screens, so the next one read is from button2.
        CoreRun.drain();
        notify.findViewById(R.id.button2).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shadowOf(nm).setNotificationsEnabled(true);
        // The auto-start dialog is shown for this maker.
        ShadowBuild.setManufacturer("Xiaomi");
        // Clears the stored flag that keeps the auto-start dialog from showing again.
        LocalShareManager.getInstance().clearData("isAutoBoot");
        Activity home2 = AppRun.open("5");
        View autoBoot = dialog(home2, "auto_boot_access");
        assertTrue(AppRun.texts(autoBoot).contains("需要开启自启动权限"));
        autoBoot.findViewById(R.id.button1).performClick();
        // Accepting with button1 stores isAutoBoot as 1.
        assertEquals(1, LocalShareManager.getInstance().getInt("isAutoBoot"));

        Activity home3 = AppRun.open("5");
        // Gives the third home the same time to show its dialogs as the others had, so the missing
        // fragment means it was never shown.
        AppRun.settled();
        AppRun.idle();
        assertNull(home3.getFragmentManager().findFragmentByTag("auto_boot_access"));
    }

    @Test
    public void autoStartDialogOpensTheMakersAutoStartScreen() throws Exception {
        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registers the maker's auto-start screen so that an intent for it resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStart);
        ShadowBuild.setManufacturer("Xiaomi");
        AppRun.start();
        Activity home = AppRun.open("5");
        View autoBoot = dialog(home, "auto_boot_access");
        CoreRun.drain();
        autoBoot.findViewById(R.id.button2).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compared through a null check, so a click that starts nothing fails as an assertion and
        // not with a null pointer.
        assertEquals(autoStart, started == null ? null : started.getComponent());
    }

    private static View dialog(Activity screen, String tag) throws Exception {
        // The dialog fragment is added after the home opens, so its tag is polled for.
        AppRun.waitFor(() -> screen.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }
}
