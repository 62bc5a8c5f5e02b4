/*
 * Drives the 联系我们 hotline menu of the personal center (link 16). 拨打电话 first requests CALL_PHONE;
 * once Robolectric grants it, a second tap starts an ACTION_CALL intent with a tel: URI. 复制号码 puts
 * the number on the clipboard, shows a toast and closes the menu. CoreRun.fresh and CoreRun.end
 * bracket every test.
 */
package com.evlato.liuda.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.core.CoreRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ContactPanel: the hotline menu of the personal center (联系我们). */
@RunWith(RobolectricTestRunner.class)
public class ContactPanelTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void hotlineIsCalledOrCopied() throws Exception {
        AppRun.start();
        AppRun.login("13800000109");
        Activity my = AppRun.open("16");
        AppRun.click(my, "联系我们");
        // Lets the menu opened by 联系我们 appear before its items are tapped.
        CoreRun.drain();
        AppRun.click(my, "拨打电话");
        // no call without the permission: it is asked for first
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(my).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted on the application shadow, so the same tap now goes through to
        // the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppRun.click(my, "拨打电话");
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        AppRun.click(my, "复制号码");
        ClipboardManager clip = (ClipboardManager) my.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4000000000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已将号码复制到粘贴板", ShadowToast.getTextOfLatestToast());
        // Copying closes the menu, so its items are gone while the personal center stays on
        // screen.
        assertFalse(AppRun.shown(my).contains("复制号码"));
        assertTrue(AppRun.shown(my).contains("联系我们"));
    }
}
