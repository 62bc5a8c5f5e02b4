/*
 * Base class that the tests in this package extend. It starts the program once, then opens screens
 * through the router or directly, and keeps each screen's controller in a list. After every test,
 * it runs the looper's clock on and closes the screens, newest first. Its static helpers find
 * views in dialogs, switch tabs, count rows, send requests to the backend as a given user, and
 * search the requests the backend received.
 */
package com.evlato.liuda.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;

/**
 * Base of the tasks part's tests: opens screens as AppRun does but keeps their controllers, and pauses and destroys
 * them after each test, as the host does with screens the user has left (a screen left resumed keeps its request
 * listeners and would take the next test's replies).
 */
abstract class Screens {

    /**
     * The field is static because JUnit makes a new instance for every test; it keeps the program
     * from starting more than once while the class stays loaded.
     */
    private static boolean started;
    /**
     * Controllers are stored in the order their screens opened, and closeScreens walks the list
     * backwards.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The program starts once (MainActivity sets up the message, dialog and login managers), then each test. */
    @Before
    public void startProgram() throws Exception {
        if (!started) {
            AppRun.start();
            started = true;
        }
        // Clearing the queue drops start requests left over from earlier tests, so next() only
        // sees those made by this test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Waits until the app's message (a toast, shown one after another for some seconds each) says the text. */
    static void waitMessage(String text) throws Exception {
        AppRun.waitFor(() -> {
            // Each poll moves the looper's clock on by 500ms, so toasts queued one after another
            // get their turn; without it a later toast would never become the latest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @After
    public void closeScreens() {
        // the app's toast shows again each second until its time is up; let a shown one end on the looper's clock
        // now, or its next showing would come while the host sets up the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The newest screen is closed first, the way leaving a back stack does.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        opened.clear();
    }

    /** Opens a link page through the app's router and shows the screen it starts. */
    Activity open(String... params) throws Exception {
        AppRun.backend();
        MainActivity.openLinkPage(RuntimeEnvironment.getApplication(), params);
        return next();
    }

    /** Shows the activity that the last startActivity asked for. */
    @SuppressWarnings("unchecked")
    Activity next() throws Exception {
        AppRun.idle();
        // getNextStartedActivity takes the intent and removes it from the queue, so each call
        // returns a different start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The method returns null when nothing was started or when the intent names no component.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // The screen is built with the very intent that started it, so its extras reach the
        // screen.
        return show((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Shows a screen with the Intent its calling screen builds. */
    <T extends Activity> T show(Class<T> cls, Intent intent) throws Exception {
        AppRun.backend();
        // setup() takes the screen through create, start, post-create and resume, and makes it
        // visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    <T extends Activity> T show(Class<T> cls, String id) throws Exception {
        return show(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id));
    }

    /** The view with the id inside a dialog fragment that the screen shows, or null while none shows it. */
    static View dialogView(Activity a, int id) {
        for (Fragment f : a.getFragmentManager().getFragments()) {
            // A dialog fragment has a null getDialog() until it shows, so such fragments are
            // skipped.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View v = ((DialogFragment) f).getDialog().findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the view with the id inside the dialog that the screen shows; false while none shows it. */
    static boolean dialogClick(Activity a, int id) {
        View v = dialogView(a, id);
        if (v != null) {
            v.performClick();
            AppRun.idle();
        }
        return v != null;
    }

    /** Taps the tab whose label is the text, as the user does (the label's tab view takes the click). */
    static void tab(Activity a, String label) {
        TabLayout tabs = a.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals is used because getText() returns a CharSequence, which need not be a
            // String.
            if (label.contentEquals(tabs.getTabAt(i).getText())) {
                ((View) tabs.getTabAt(i).view).performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** The rows of the list on the tab page the user sees (the pager keeps its neighbours too). */
    static int tabRows(Activity a) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a)
                .getSupportFragmentManager().getFragments()) {
            // Only the page the pager shows has a true user-visible hint; the neighbouring pages
            // it keeps do not. The method returns -1 when no page is visible and 0 when the list
            // has no adapter.
            if (f.getUserVisibleHint() && f.getView() != null) {
                RecyclerView.Adapter<?> ad = ((RecyclerView) f.getView().findViewById(R.id.swipe_target)).getAdapter();
                return ad == null ? 0 : ad.getItemCount();
            }
        }
        return -1;
    }

    /** Taps the row of the screen's pull-to-refresh list, as the user does. */
    static void tapRow(Activity a, int position) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Header rows shift the positions, so position 0 with one header is row 1; getChildAt
        // needs that row to be laid out.
        int row = position + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getChildAt(row), row, lv.getAdapter().getItemId(row));
        AppRun.idle();
    }

    static int rows(Activity a, int listId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    /** Sends a request to the backend stand-in as the user with the token does (a test's own setup), and returns the reply. */
    static JSONObject call(String token, String path, String... keyValues) throws Exception {
        // The body is a form that starts with weiqtoken, followed by alternating keys and values.
        // Only the values are URL-encoded, and a trailing key with no value is dropped by the i +
        // 1 bound.
        StringBuilder body = new StringBuilder("weiqtoken=" + token);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().baseUrl() + "/app/index.php" + path)
                .openConnection();
        c.setDoOutput(true);
        // Because doOutput is set, writing the body sends the request as a POST.
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Replies with a status of 400 or more are read from the error stream, so their JSON is
        // still returned. The "\\A" delimiter reads the whole stream as one token.
        try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The last request the server received on the path, or null. */
    static BackendServer.Received last(String path) throws Exception {
        // Every match overwrites r, so the last matching request wins.
        BackendServer.Received r = null;
        for (BackendServer.Received x : AppRun.backend().received()) {
            if (x.path.equals(path)) {
                r = x;
            }
        }
        return r;
    }

    /** The last request on the path that the user with the name sent, or null. */
    static BackendServer.Received last(String path, String username) throws Exception {
        // The user's token is looked up by name, and only requests carrying that weiqtoken are
        // counted.
        String token = AppRun.backend().store.usersByName.get(username).token;
        BackendServer.Received r = null;
        for (BackendServer.Received x : AppRun.backend().received()) {
            if (x.path.equals(path) && token.equals(x.params.get("weiqtoken"))) {
                r = x;
            }
        }
        return r;
    }

    /** Waits until the screen shows all the texts; on a time-out prints what it shows and the last requests. */
    static void waitShown(Activity a, String... texts) throws Exception {
        try {
            AppRun.waitFor(() -> AppRun.shown(a).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            // On a time-out, the method prints the shown texts and up to the last 8 requests, then
            // rethrows so that the test still fails.
            List<BackendServer.Received> r = AppRun.backend().received();
            System.out.println("SHOWN " + AppRun.shown(a));
            for (BackendServer.Received x : r.subList(Math.max(0, r.size() - 8), r.size())) {
                System.out.println("REQ " + x.path + " " + x.params);
            }
            throw e;
        }
    }
}
