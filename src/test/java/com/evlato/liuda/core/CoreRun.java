/*
 * Holds the static helpers shared by the core and widget tests. fresh and end go around each test,
 * to undo what an earlier test in the same JVM left and to let toast timers run out. The others
 * wait for toasts, forget started screens and open link pages, all on top of AppRun and
 * Robolectric's main looper.
 */
package com.evlato.liuda.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.netWork.TaskPool;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Helpers of the core and widgets tests. */
public final class CoreRun {

    private CoreRun() {
    }

    /**
     * Puts right what the end of an earlier test in the same JVM cut off: between tests Robolectric resets the main
     * looper, and work the app left on it is lost. A request still under way then never gives its TaskPool task
     * back, a toast still on screen leaves CalloutManager's timer waiting for ever, and an event still on its way to
     * the main thread leaves EventBus's main-thread poster marked busy, so that no EventBridge event arrives any
     * more. A real process has no such cut.
     */
    public static void fresh() throws Exception {
        // Gives TaskPool back the tasks that requests cut off in an earlier test never returned.
        TaskPool.getInstance().refill();
        Field timer = CalloutManager.class.getDeclaredField("countDownTimer");
        timer.setAccessible(true);
        // With no timer left, CalloutManager is no longer waiting for a toast that will never end.
        timer.set(CalloutManager.getInstance(), null);
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Handler main = (Handler) poster.get(EventBus.getDefault());
        // An empty message makes EventBus's main-thread handler run through its queue, which ends
        // with the poster no longer marked busy.
        main.sendMessage(main.obtainMessage());
        AppRun.idle();
    }

    /**
     * After a test: lets the clock run on until the toasts have gone, as time would. A toast timer still running
     * when the next test's Robolectric environment is set up fires there, on a dead toast, and fails that test.
     */
    public static void end() {
        // Thirty seconds is longer than a toast stays up, so every toast still queued shows and
        // ends here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    /** Waits until a toast with this text has shown; CalloutManager shows queued ones one after another. */
    public static void waitForToast(String text) throws Exception {
        AppRun.waitFor(() -> {
            // Each check moves the clock on by 500 ms, so a toast queued behind another one gets
            // its turn while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowToast.showedToast(text);
        });
    }

    /** Forgets the screens started so far (AppRun.next shows the last one started). */
    public static void drain() {
        AppRun.idle();
        // Each call takes one started screen off Robolectric's list, until it is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            AppRun.idle();
        }
    }

    /** Opens a link page from a screen, as its buttons and adapters do, and shows what it starts. */
    public static Activity openFrom(Activity screen, String... params) throws Exception {
        // Uses the given screen as the context that starts the link page.
        MainActivity.openLinkPage(screen, params);
        return AppRun.next();
    }
}
