/*
 * Shared helpers for the account tests, built on AppRun and Robolectric shadows. They type into
 * and tap views, wait for texts, toasts and started screens, read dialogs, and set up signed-in or
 * fresh accounts in the backend store. The wait helpers rethrow AssertionError with a message
 * naming what was missing. forgetStarted drains the queue of started activities, so next sees only
 * screens started after set-up.
 */
package com.evlato.liuda.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evlato.liuda.AppRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Small helpers of the account tests. */
final class Acc {

    private Acc() {
    }

    /**
     * Each call goes through AppRun.backend, so it returns the store of whichever backend AppRun
     * is running at the time.
     */
    static Store store() throws Exception {
        return AppRun.backend().store;
    }

    /** Types into a text field of the screen. */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view with the id, as the user taps it. */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets the work the click posted run before the test checks any
        // state.
        AppRun.idle();
    }

    /** Waits until the screen shows the text. */
    static void waitShown(Activity a, String text) throws Exception {
        try {
            AppRun.waitFor(() -> AppRun.shown(a).contains(text));
        } catch (AssertionError e) {
            // The message lists the texts shown at the moment of failure, which are read again
            // here.
            throw new AssertionError("\"" + text + "\" not shown in " + AppRun.shown(a));
        }
    }

    /** The texts of the dialog fragment shown under the tag, empty when none shows. */
    @SuppressWarnings("deprecation")
    static java.util.List<String> dialog(Activity a, String tag) {
        android.app.DialogFragment f = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        // A fragment with no dialog, or whose dialog is hidden or dismissed, gives an empty list,
        // never null.
        if (f == null || f.getDialog() == null || !f.getDialog().isShowing()) {
            return new java.util.ArrayList<>();
        }
        return AppRun.texts(f.getDialog().getWindow().getDecorView());
    }

    /** A signed-in user (server account, token loaded into the app) and no screen pending. */
    static Store.User user(String mobile) throws Exception {
        Store.User u = AppRun.login(mobile);
        // Login may start screens; dropping them keeps a later next from returning one of those.
        forgetStarted();
        return u;
    }

    /**
     * Removes the windows the test left open, so none of their pending frames runs in the next test's set-up
     * (Robolectric keeps the Choreographer's callbacks across tests).
     */
    static void closeWindows() {
        android.view.WindowManagerGlobal g = android.view.WindowManagerGlobal.getInstance();
        // A copy of the list is iterated because removeView changes the manager's own list; views
        // already removed throw and are skipped.
        for (View v : new java.util.ArrayList<>(g.getWindowViews())) {
            try {
                g.removeView(v, true);
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }


    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits for a toast with the text, shown since the test began: a toast that CalloutManager's timer shows again
     * may come after it in the same idle.
     */
    static void waitToast(String text) throws Exception {
        try {
            // Checking both the latest toast and the record of every toast matches the text even
            // when a later toast has replaced it.
            AppRun.waitFor(() -> text.equals(toast()) || ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown, last: " + toast());
        }
    }

    /** Waits for the app to start a screen of the class (skipping others it started on the way) and shows it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        // The one-element array lets the lambda hand the matched intent out. Each poll drains the
        // queue and drops intents of other classes, which are then lost to later calls. The found
        // intent builds and sets up a new activity.
        Intent[] found = new Intent[1];
        try {
            AppRun.waitFor(() -> {
                Intent i;
                while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + cls.getSimpleName() + " started");
        }
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** Empties the queue of started screens. */
    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Shows a screen with the given intent, as its caller starts it. */
    static <T extends Activity> T show(Class<T> cls) {
        // The intent is explicit and carries no extras, so a screen that reads extras finds none.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** A signed-out app and a fresh account on the server. */
    static Store.User account(String mobile, String password) throws Exception {
        // Logout comes first so the app is signed out; register returns the new server user.
        AppRun.logout();
        forgetStarted();
        return store().register(mobile, password);
    }
}
