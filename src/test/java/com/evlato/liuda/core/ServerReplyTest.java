/*
 * Feeds raw JSON reply strings straight to RespErrorManager.handleError and checks what each does
 * to the running app: a toast, a started link page, or a dialog fragment on the current screen.
 * handleError returns true when it handled a failing reply and false for a successful one. Each
 * test starts the app through AppRun between CoreRun.fresh and CoreRun.end so screens and toasts
 * from other tests don't carry over.
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.netWork.RespErrorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** What a server reply with an error or a dialog does (RespErrorManager, RespDialogManager, DialogManager). */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }


    @Test
    public void errorIsToldAndItsLinkPageOpened() throws Exception {
        AppRun.start();
        AppRun.login("13800000103");
        AppRun.open("13");
        // The "msg" carries HTML bold tags but the toast shows bare text, and "linkpage" "10"
        // starts the finance screen.
        assertTrue(RespErrorManager.handleError("{\"status\":\"fail\",\"err\":1,\"msg\":\"<b>余额不足</b>\",\"linkpage\":\"10\"}"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("FinanceActivity", AppRun.next().getClass().getSimpleName());

        // A reply with only an "error" field still has its text toasted.
        assertTrue(RespErrorManager.handleError("{\"status\":\"fail\",\"error\":\"任务已结束\"}"));
        assertEquals("任务已结束", ShadowToast.getTextOfLatestToast());
        // A "success" status is not handled, so nothing is shown.
        assertFalse(RespErrorManager.handleError("{\"status\":\"success\",\"data\":{}}"));
    }

    @Test
    public void dialogIsShownOnTheCurrentScreenAndItsButtonOpensItsPage() throws Exception {
        AppRun.start();
        Activity screen = AppRun.open("13");
        // The dialog's "tag" becomes the fragment tag looked up below, and "btn1" gives the first
        // button its text and link page.
        assertTrue(RespErrorManager.handleError("{\"status\":\"fail\",\"dialog\":{\"type\":1,\"tag\":\"task off\","
                + "\"title\":\"任务已下架\",\"content\":\"看看别的任务吧\",\"btn1\":{\"text\":\"去看看\",\"linkpage\":\"34\"}}}"));
        // The dialog fragment is added asynchronously, so the test waits for its tag to appear.
        AppRun.waitFor(() -> screen.getFragmentManager().findFragmentByTag("task off") != null);
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("task off");
        View content = dialog.getDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(content).containsAll(java.util.Arrays.asList("任务已下架", "看看别的任务吧", "去看看")));

        // The first button is R.id.button1; its link page "34" starts the rank list.
        content.findViewById(com.evlato.liuda.R.id.button1).performClick();
        assertEquals("RankListActivity", AppRun.next().getClass().getSimpleName());
        AppRun.idle();
        // After idling, the dialog is either gone or no longer showing; both count as closed.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
