/*
 * Keeps its own stack of screen controllers in shown, so a test moves between screens as on a
 * device: next takes the latest started intent and builds it on top, back tears the top down and
 * hands its result below, and closeScreens empties the stack between tests. started has to run
 * first in each test: it builds the launcher once, guarded by launched, and drains intents left
 * over from earlier tests. Taps, pulls and picker answers idle the main looper afterwards, so the
 * app's reaction has already run when they return.
 */
package com.evlato.liuda.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.manager.OnlineClassManager;
import com.evlato.liuda.control.app1.manager.OnlinePlatManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Small steps the media tests share: the program's start, screens shown and closed the way the device does it (the
 * screen below is paused, then resumed with its result), taps on what the user sees, a picker's answer, the last
 * message shown.
 */
final class Steps {

    /**
     * Controllers in the order their screens were shown; the last one is the top screen. It is
     * static, so it outlives a test unless closeScreens clears it.
     */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    /**
     * Set on the first started call, so the launcher is built and paused only once and later tests
     * reuse it.
     */
    private static boolean launched;

    private Steps() {
    }

    /**
     * The program has started from its launcher (MainActivity marks the process started, else a screen resumed
     * closes itself and reopens the launcher; it loads the live classes and platforms and lets dialogs show), and no
     * screen start is left waiting from an earlier test.
     */
    static void started() throws Exception {
        AppRun.backend();
        if (!launched) {
            launched = true;
            // the launcher stays at the bottom of the task (its end would end the app's messages), paused
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
            // Three seconds of main-looper time let the launcher's delayed start work run before
            // it is paused.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            main.pause().stop();
            // what the start asks for (the live classes and platforms) has come
            AppRun.waitFor(() -> !OnlineClassManager.getInstance().getClassList().isEmpty()
                    && !OnlinePlatManager.getInstance().getPlats().isEmpty());
        }
        closeScreens();
        // Drains intents started by the launcher or by earlier tests, idling between them, so
        // next() in this test only sees screens this test started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            AppRun.idle();
        }
        AppRun.backend();
    }



    /** Opens "my accounts" (link page 12) and waits until its platform tabs are built and the account shows. */
    static Activity myAccounts(Object nick) throws Exception {
        Activity list = open("12");
        AppRun.waitFor(() -> ((CustomTabbar) list.findViewById(R.id.tabbar)).getTotalTab() > 0
                && AppRun.shown(list).contains(nick));
        return list;
    }

    /** Shows a screen that no link page leads to, started the way its calling screen starts it. */
    static Activity show(Class<? extends Activity> cls, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras come as key, value pairs; a trailing key without a value is dropped because the
        // loop needs i + 1 in range. ("platid", "5001006", "mediaid", id, "last_screen", "20")
        // gives three extras.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().startActivity(intent);
        return next();
    }

    /** Opens a link page through the app's router and shows the screen it starts. */
    static Activity open(String... params) throws Exception {
        MainActivity.openLinkPage(RuntimeEnvironment.getApplication(), params);
        return next();
    }

    /**
     * Shows the screen the last startActivity asked for, the way the device does: the screen below it is paused
     * first (it stops hearing its managers), then the new one is created and resumed.
     */
    @SuppressWarnings("unchecked")
    static Activity next() throws Exception {
        AppRun.idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started or the intent names no component, leaving the
        // stack unchanged.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // Only a live top screen is paused; a top the app already destroyed is left as it is.
        if (!shown.isEmpty() && !top().isDestroyed()) {
            shown.get(shown.size() - 1).pause();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the new screen through create, start and resume, so it is in front when
        // returned.
        shown.add(Robolectric.buildActivity(cls, intent).setup());
        return top();
    }

    /** Waits until the app starts a screen (after a reply has come), then shows it. */
    static Activity awaitNext() throws Exception {
        // Peeks rather than takes, so next() still finds the intent.
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /**
     * The top screen has finished itself: it closes, the screen below gets its result if it asked for one, and
     * resumes, as the device does.
     */
    static Activity back() {
        AppRun.idle();
        // Needs at least two screens on the stack: the one closing and the one below it.
        ActivityController<? extends Activity> child = shown.remove(shown.size() - 1);
        Activity c = child.get();
        child.pause().stop().destroy();
        ActivityController<? extends Activity> below = shown.get(shown.size() - 1);
        ShadowActivity sb = shadowOf(below.get());
        // The screen below gets a result only if its pending startActivityForResult names the
        // closing screen's class; a screen opened with plain startActivity gets none.
        ShadowActivity.IntentForResult asked = sb.peekNextStartedActivityForResult();
        if (asked != null && asked.intent.getComponent() != null
                && asked.intent.getComponent().getClassName().equals(c.getClass().getName())) {
            // Taken off the pending queue so that a later back or answer does not match the same
            // request again.
            sb.getNextStartedActivityForResult();
            sb.receiveResult(asked.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        }
        // Resumed after receiving the result, the order the device uses, so the screen sees the
        // result when it resumes.
        below.resume();
        AppRun.idle();
        return below.get();
    }

    /** Pulls the list as the user's finger does: down from the top to refresh, up at the end to load more. */
    static void pull(PullToRefreshListView list, boolean up) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(up ? rows.getCount() - 1 : 0);   // scrolled to the end (or the top) first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 600 pixels of travel from y=700: down to 1300 to refresh, up to 100 to load more. The
        // three events share down time 0 and have event times 0, 50 and 100 ms.
        float dy = up ? -600 : 600;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 700, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 700 + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 700 + dy, 0));
        AppRun.idle();
    }

    /** Picks an image from the album panel the row opened, as the gallery screen answers (RETURN_PIC_URL). */
    static void pickImage(Activity a, View row, String url) {
        // The row's click opens the album panel, whose option is then tapped; answer then returns
        // the URL as the gallery screen would.
        row.performClick();
        tap(a, "从相册选择");
        answer(a, "RETURN_PIC_URL", url);
    }

    private static Activity top() {
        return shown.get(shown.size() - 1).get();
    }

    /** Closes the screens the test showed, so none of them hears the app's managers after it. */
    static void closeScreens() {
        // Each controller is torn down in turn; one the app or back has already destroyed throws
        // and is skipped, so the rest still close.
        for (ActivityController<? extends Activity> c : shown) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen the test left half closed
            }
        }
        // Cleared so the next test starts with an empty stack.
        shown.clear();
    }

    /** Waits until the app has handled the reply to the request with this tag that the action sends. */
    static <T> T awaitReply(String tag, Callable<T> action) throws Exception {
        // A one-element array lets the lambda set the flag. The listener is added before the
        // action runs, so a quick reply is not missed.
        final boolean[] got = {false};
        HttpManager.getInstance().addListener(tag, (t, response) -> got[0] = true);
        T result = action.call();
        AppRun.waitFor(() -> got[0]);
        return result;
    }

    /** Taps the text as the user does: the list row or the nearest view with a click handler that holds it. */
    static void tap(Activity a, String text) {
        // The screen's own views are searched first, then dialogs still showing from the newest
        // down, so text found on both the screen and a dialog hits the screen.
        View v = AppRun.find(a.getWindow().getDecorView(), text);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; v == null && i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                v = AppRun.find(dialogs.get(i).getWindow().getDecorView(), text);
            }
        }
        if (v == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + AppRun.shown(a));
        }
        View target = v;
        // Climbs from the found view until a view has a click listener. An AdapterView on the way
        // means the text is inside a list row, which is clicked as an item at the position of the
        // child just below the list. If nothing up the tree has a listener, the found view itself
        // is clicked.
        for (ViewParent p = v.getParent(); !target.hasOnClickListeners() && p instanceof View; p = p.getParent()) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                AppRun.idle();
                return;
            }
            target = (View) p;
        }
        (target.hasOnClickListeners() ? target : v).performClick();
        AppRun.idle();
    }

    /** Answers the screen's last startActivityForResult with RESULT_OK and the given extras (key, value, ...). */
    static void answer(Activity a, String... extras) {
        ShadowActivity sa = shadowOf(a);
        // Consumes the next pending request for a result, so each answer matches exactly one
        // startActivityForResult.
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        Intent data = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        sa.receiveResult(started.intent, Activity.RESULT_OK, data);
        AppRun.idle();
    }

    /** Whether a dialog that is up shows the text. */
    static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog that has been dismissed is skipped by the isShowing check.
            if (d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    static String toast() {
        // Empty when no toast has been shown, so callers can compare with equals without a null
        // check.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }
}
