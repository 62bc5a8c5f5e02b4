/*
 * Checks UpdateManager's two prompts, the update dialog that follows a start when the backend
 * offers a newer release and the version notice shown when page "5" opens. It also checks the
 * removal offer for an old package left installed. The backend's store fields releaseVersion and
 * releaseNotes decide what is offered, so tests set them before the start or open that triggers a
 * check. UpdateManager is a process-wide singleton, so teardown clears both the store and its
 * private pending flag. Dialog buttons are pressed by their visible text through click.
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.ui.customUI.dialogs.ContentButtonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** UpdateManager: the update dialog when /Push/updateinfo has a newer release, the notice from /help/version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void noRelease() throws Exception {
        CoreRun.end();
        // The release is cleared on the backend so the next test sees no newer version.
        AppRun.backend().store.releaseVersion = null;
        // the process would keep the pending update; later tests start as an install without one
        java.lang.reflect.Field f = UpdateManager.class.getDeclaredField("hasNewVersion");
        f.setAccessible(true);
        f.set(UpdateManager.getInstance(), false);
    }

    @Test
    public void newerReleaseShowsTheUpdateDialogThatLeadsToTheDownload() throws Exception {
        AppRun.start();
        AppRun.open("5");
        AppRun.backend().store.releaseVersion = "1.1.0";
        AppRun.backend().store.releaseNotes = "<b>新增</b>签到提醒";
        // The release is set between two starts, so only the second start's check finds 1.1.0.
        AppRun.start();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ContentButtonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The notes' HTML tags are gone from the shown text, leaving the words joined.
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("新增签到提醒"));
        // The update dialog can't be cancelled, only answered through its buttons.
        assertFalse(shadowOf(dialog).isCancelable());

        CoreRun.drain();
        click(dialog, "立即更新");
        // "立即更新" starts an ACTION_VIEW intent for the download and dismisses the dialog.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionNoticeAsksOnceAndCanBePutOff() throws Exception {
        AppRun.start();
        AppRun.backend().store.releaseVersion = "1.2.0";
        AppRun.backend().store.releaseNotes = "1.2.0 已上线";
        AppRun.open("5");
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提醒", shadowOf(notice).getTitle().toString());
        assertEquals("1.2.0 已上线", shadowOf(notice).getMessage().toString());

        // The negative button puts the notice off; after idling it is dismissed.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertFalse(notice.isShowing());
        // Resetting the recorded alert dialog makes a second notice detectable: a null after the
        // reopen means none was shown.
        ShadowAlertDialog.reset();
        AppRun.open("5");
        AppRun.settled();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aReleaseWithFewerDigitsIsStillNewer() throws Exception {
        AppRun.start();
        // A two-part version string must still count as newer than the installed one.
        AppRun.backend().store.releaseVersion = "2.0";
        AppRun.backend().store.releaseNotes = "2.0 已上线";
        AppRun.open("5");
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("2.0 已上线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void oldAppStillInstalledIsOfferedForRemoval() throws Exception {
        PackageInfo old = new PackageInfo();
        old.packageName = "air.com.evlato.weiq";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        // Registering a PackageInfo with the package manager makes the old package appear
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        AppRun.start();
        AppRun.open("5");
        // The removal dialog is read right after opening, with no wait, so it is shown during the
        // open itself.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContentButtonDialog);
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("WEIQ升级啦，点击下一步卸载旧版，即可使用新版！"));

        CoreRun.drain();
        click(dialog, "下一步");
        Intent remove = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, remove.getAction());
        // The removal intent is ACTION_DELETE on a "package:" URI naming the old package.
        assertEquals("package:air.com.evlato.weiq", remove.getDataString());
    }

    private static void click(Dialog dialog, String text) {
        // Only touchable views are searched; contentEquals compares the button's CharSequence, so
        // styled text still matches the plain string.
        for (android.view.View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
                AppRun.idle();
                return;
            }
        }
        // Failing to find the text throws, so a renamed button fails the test instead of passing
        // silently.
        throw new AssertionError("no " + text);
    }
}
