/*
 * Drives the advertiser's app2 side from tests. It prepares the stored role and sign-in state,
 * posts link-page events, and turns each activity the app starts into a running screen. The static
 * shown list is the state the helpers share: next() builds each started intent into a set-up
 * activity, adds it to the list and destroys the ones that have finished, and closeAll() tears
 * them all down after a test. The usual order is logout, login or account, home, then open and
 * next for each screen. tap, tapRow and tapInDialog find views by their visible text and idle the
 * main looper afterwards, while count and last search the requests the local server received.
 */
package com.evlato.liuda.app2;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.app2.LoginIntentManager;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.event.EventBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** Helpers for the advertiser's role (app2): its start, its sign-in, its link pages. */
final class App2Run {

    private App2Run() {
    }

    /** Starts the program with the advertiser's role stored (role_param 1, guide seen): its home shows. */
    static Activity home() throws Exception {
        AppRun.backend();
        LocalShareManager.getInstance().saveObject("role_param", 1);
        LocalShareManager.getInstance().saveObject("liuda", Application.getInstance().getAppVersionCode());
        AppRun.start();
        // The first screen the started program opens is returned as its home.
        return next();
    }

    /**
     * Signs an advertiser in: the server holds the account (made on first use, password "123456") and a fresh
     * token, and the app takes it as the app2 login screen does.
     */
    static Store.User login(String username) throws Exception {
        // Signing out first drops any earlier user's token and pending intent before this one's
        // are set.
        logout();
        Store.User u = account(username);
        AppRun.backend().store.login(u);
        // The app takes the token the server just issued, so its requests match the server's
        // login.
        UserDataManager.getInstance().setWeiqToken(u.token);
        UserDataManager.getInstance().getUserData().setUsername(u.username);
        UserDataManager.getInstance().getUserData().setUserid(String.valueOf(u.userid));
        return u;
    }

    /** The server's account of a name (made on first use, password "123456"), not signed in. */
    static Store.User account(String username) throws Exception {
        BackendServer s = AppRun.backend();
        Store.User u = s.store.usersByName.get(username);
        // An existing account is returned as it is, so a balance or password set on it earlier
        // stays; register runs only for a new name.
        return u != null ? u : s.store.register(username, "123456");
    }

    /** Signs the advertiser out (the stored token too), without the screens a logout opens. */
    static void logout() throws Exception {
        AppRun.backend();
        try {
            // as the settings' logout does: the managers drop the user's lists (the screen it opens is not kept)
            UserDataManager.getInstance().clearUserData();
        } catch (NullPointerException noScreenYet) {
            // When clearUserData throws because no screen exists yet, only the user data itself is
            // cleared.
            UserDataManager.getInstance().getUserData().clear();
        }
        // Takes every queued started-activity intent off the queue, so a following next() can't
        // pick up a screen the logout opened.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        // The persisted token is cleared too, so the next start does not sign in again.
        com.evlato.liuda.control.app2.LocalShareManager.getInstance().clearData("weiqtoken");
        // Clears any action kept for after a login, so a later login doesn't resume one left by an
        // earlier test.
        LoginIntentManager.getInstance().setPendingIntent(null);
    }


    static Object field(Object o, Class<?> cls, String name) throws Exception {
        // getDeclaredField looks only in cls itself, so cls must be the class that declares the
        // field; otherwise NoSuchFieldException is thrown.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens an app2 link page as the app's screens do (a "shwo page" LinkPageEvent) and shows the screen. */
    static Activity open(String page, String... args) throws Exception {
        // The action string "shwo page" is passed as it stands, with the page and arguments
        // forwarded unchanged.
        EventBridge.post(new LinkPageEvent("shwo page", page, args));
        return next();
    }

    /** Waits for the screen that the app starts next (events reach their listeners on the main thread later). */
    @SuppressWarnings("unchecked")
    static Activity next() throws Exception {
        // Peeking leaves the intent queued, so getNextStartedActivity below still takes it.
        AppRun.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // as the system does, the screens that finished are destroyed (their views leave the window)
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).get().isFinishing()) {
                try {
                    // remove runs before the teardown, so the entry leaves the list even when
                    // destroying a screen that is already gone throws.
                    shown.remove(i).pause().stop().destroy();
                } catch (RuntimeException e) {
                    // already gone
                }
            }
        }
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity class is loaded from the intent's component name; the cast is unchecked,
        // hence the suppression.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the create, start and resume steps, so the returned screen is visible and its
        // views are laid out.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        shown.add(c);
        return c.get();
    }

    /**
     * Static, so it spans every test in the JVM's run of this class; only closeAll empties it.
     */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    /**
     * Closes the screens a test opened, newest first, as leaving them does: their listeners (requests, events)
     * go, so the next test's replies reach only its own screens.
     */
    static void closeAll() {
        // let what the screens still have due run out (messages shown, events delivered) before they close
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Newest first, as leaving a stack of screens does; a screen that throws while closing is
        // skipped and the rest still close.
        for (int i = shown.size() - 1; i >= 0; i--) {
            try {
                shown.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        shown.clear();
    }

    /** Taps the visible text, or the nearest view around it that takes taps (a tab, a menu cell). */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + AppRun.shown(a));
        }
        // Climbs to the nearest ancestor with a click listener; if none has one, the climb stops
        // at the root and the root is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idles the main looper so whatever the click posted has run before the caller continues.
        AppRun.idle();
    }

    /** Taps the row of a list that shows the text, as a finger does (the list's item click). */
    static void tapRow(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (AppRun.texts(lv.getChildAt(i)).contains(text)) {
                // Child indexes count only the rows on screen, so the adapter position adds the
                // first visible one: child 2, with row 3 first visible, is position 5.
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), position, lv.getItemIdAtPosition(position));
                AppRun.idle();
                return;
            }
        }
        // Only rows currently laid out are searched, so a row scrolled out of view fails here.
        throw new AssertionError("no row \"" + text + "\" in " + AppRun.texts(lv));
    }

    /** Taps a text in a dialog the screen shows (a dialog fragment by its tag). */
    static void tapInDialog(Activity a, String tag, String text) throws Exception {
        // Waits until the dialog fragment has been added under the tag before reaching into its
        // window.
        AppRun.waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null);
        View root = ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow()
                .getDecorView();
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog " + AppRun.texts(root));
        }
        v.performClick();
        AppRun.idle();
    }

    static View find(View v, String text) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches only a TextView whose full text equals the string; contentEquals also accepts
        // styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched last to first, so when two views show the text the one drawn
            // on top is found.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** How many requests of a path the server has received. */
    static int count(String path) throws Exception {
        int n = 0;
        for (BackendServer.Received r : AppRun.backend().received()) {
            // Counts every request received so far whose path matches exactly.
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The last request of a path the server received. */
    static BackendServer.Received last(String path) throws Exception {
        // Keeps overwriting so the latest match wins; returns null when the server received
        // nothing for the path.
        BackendServer.Received found = null;
        for (BackendServer.Received r : AppRun.backend().received()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }
}
