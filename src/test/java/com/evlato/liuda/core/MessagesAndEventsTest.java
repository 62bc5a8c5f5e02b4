/*
 * Robolectric tests for two app-wide mechanisms, each starting from CoreRun.fresh() and ending
 * with CoreRun.end(). The first test posts two "show message" items through EventBridge and moves
 * the main looper's clock by hand to check that the toasts appear one after the other. The second
 * sets the app state to -1 under a screen opened from a link page. It then checks that this screen
 * finishes and relaunches MainActivity as a launcher intent, and that a new start moves the status
 * off -1.
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.application.AppState;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** CalloutManager's message queue and EventBridge's current screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndEventsTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void messagesShowOneAtATime() throws Exception {
        AppRun.start();
        AppRun.settled();
        // Idling 30 s lets any toast queued during the start run its course. The reset that
        // follows means only the two posted messages are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ShadowToast.reset();

        EventBridge.post(new CodedItem("show message", "任务已提交"));
        EventBridge.post(new CodedItem("show message", "<font color='#FF0000'>积分+5</font>"));
        AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0);
        String first = ShadowToast.getTextOfLatestToast();
        // the queue times the message itself; the toast's length is one of Toast's two
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // The test does not fix which message shows first, so the expected second one is whichever
        // of the two did not appear first.
        String second = first.equals("任务已提交") ? "积分+5" : "任务已提交";
        // the other one waits while this one is on screen, then shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1500 ms after the first toast appeared, the second must still be held back. Checking
        // only after idling shows that the wait is real and not just a matter of ordering.
        assertFalse(ShadowToast.showedToast(second));
        CoreRun.waitForToast(second);
    }

    @Test
    public void screenOfARecycledProcessRestartsTheApp() throws Exception {
        AppRun.start();
        CoreRun.drain();
        MainActivity.openLinkPage(RuntimeEnvironment.getApplication(), "13");
        // Android ended the process under this screen; it comes back with the screen first
        AppState.getInstance().setState(-1);
        // AppRun.next() takes the activity that openLinkPage started. With the state at -1 it
        // should finish itself at once and leave a MainActivity start intent on its shadow.
        Activity screen = AppRun.next();
        assertTrue(screen.isFinishing());
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.evlato.liuda.MainActivity", relaunch.getComponent().getClassName());
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));

        // A second start, like the one the relaunch brings about, is expected to restore the
        // status to something other than -1.
        AppRun.start();
        assertNotEquals(-1, AppState.getInstance().status);
    }
}
