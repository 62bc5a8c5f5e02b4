/*
 * Drives the app under Robolectric. backend() creates one BackendServer for the whole run and
 * points HttpManager's static URLs at it on every call. start, open and next build activities from
 * the intents the app itself issues. The screen helpers walk the view tree for visible TextViews
 * to read and tap them, and idle, waitFor and settled advance the paused main looper until work is
 * done. Tests call backend(), directly or through start, open or login, before anything talks to
 * the server.
 */
package com.evlato.liuda;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.liuda.application.AppState;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.TaskPool;
import com.evlato.liuda.ui.screen.debug.WebShowActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ActivityReflector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;
import backend.Store;

/** Test helpers: the backend stand-in, the program's start, and what a screen shows. */
public final class AppRun {

    /**
     * Created once and kept for the whole run, unlike the Application.
     */
    private static BackendServer server;
    /**
     * The Application seen at the last backend call; a different one marks a new test.
     */
    private static android.app.Application testApp;

    private AppRun() {
    }

    /** Starts the backend stand-in once and points the app's server settings at it. */
    public static synchronized BackendServer backend() throws Exception {
        if (server == null) {
            server = new BackendServer(0);
        }
        // what MainActivity.onCreate marks before any screen shows: the process has started
        AppState.getInstance().setState(1);
        if (testApp != RuntimeEnvironment.getApplication()) {
            // the first call of a test (Robolectric makes a new Application for each)
            testApp = RuntimeEnvironment.getApplication();
            // unstick runs once per test, before any screen of that test is built.
            unstick();
        }
        String base = server.baseUrl();
        // The URLs are reset on every call, so a test that changed one gets the server's value
        // back on the next call.
        HttpManager.appUrl = base + "/app/index.php";
        HttpManager.ownerUrl = base + "/owner/index.php";
        HttpManager.apiBaseUrl = base + "/";
        HttpManager.bgpBaseUrl = base + "/";
        HttpManager.hostFilter = base + "/";
        HttpManager.sessionToken = server.chatUrl();
        WebShowActivity.pageUrl = base + "/portal/wxx/wctaskdetail.php";
        return server;
    }

    /**
     * Host workaround: EventBus hands events to the main thread one looper message at a time, and CalloutManager
     * shows its queued toasts on a timer; when a test ends while either is under way, the host drops the message,
     * and the bus (or the toast queue) waits for it for good, so no later event or toast would reach a screen.
     * Likewise a request's task goes back to TaskPool only when its reply is handled on the main thread, so a reply
     * dropped so leaves the pool one task short, and with none left no request goes out.
     * Drops what an earlier test left on its way, frees both and fills the pool again.
     */
    private static void unstick() throws Exception {
        // The field is private, so reflection reads and clears it. cancel stops a countdown left
        // by the last test before the field is nulled.
        Field timer = CalloutManager.class.getDeclaredField("countDownTimer");
        timer.setAccessible(true);
        if (timer.get(CalloutManager.getInstance()) != null) {
            ((CountDownTimer) timer.get(CalloutManager.getInstance())).cancel();
        }
        timer.set(CalloutManager.getInstance(), null);
        TaskPool.getInstance().refill();
        // These lookups use EventBus's private fields by name; if a name does not match,
        // getDeclaredField throws NoSuchFieldException and the test fails here.
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        Field queueField = poster.getClass().getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(poster);
        // Locks the poster, as EventBus does when it enqueues, so no post can slip in between
        // clearing the flag and emptying the queue.
        synchronized (poster) {
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.set(poster, false);
            // Nulling head and tail empties the pending queue, which drops the earlier test's
            // events.
            for (String end : new String[]{"head", "tail"}) {
                Field f = queue.getClass().getDeclaredField(end);
                f.setAccessible(true);
                f.set(queue, null);
            }
        }
    }

    /** Launches the manifest's launcher activity and lets its splash end, as the program starts. */
    public static MainActivity start() throws Exception {
        backend();
        // Uses the manifest's launch intent, so the activity gets the same action and categories
        // as when it is opened from the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = c.get();
        // Three seconds of looper time lets the splash's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        return main;
    }

    /** Builds and shows the activity that the last startActivity asked for. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws Exception {
        idle();
        // getNextStartedActivity also removes the intent, so each call handles one started
        // activity, in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started or the intent names no component.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * WeChat answers the request that the asking screen sent, in a phone's order: the screen is paused while WeChat
     * and then the app's WXEntryActivity (which the stand-in starts) are in front, and resumed once that has
     * finished. Returns the WXEntryActivity.
     */
    public static Activity weChatAnswers(Activity asking) throws Exception {
        // Peeks rather than takes, so the intent stays for the read below.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Pauses the existing asking activity object in place, as happens when another app comes
        // to the front.
        reflector(ActivityReflector.class, asking).performPause();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> entry = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Entry pauses before asking resumes, so asking is the first other activity to resume
        // after onResp has registered its callback, and its onActivityResumed posts the result.
        entry.pause();
        reflector(ActivityReflector.class, asking).performResume(true, "resume()");
        // Stop and destroy come after the resume, as when a finished activity leaves the back
        // stack.
        entry.stop().destroy();
        // idle lets the posted event reach the asking screen on the main looper.
        idle();
        return entry.get();
    }

    /** Opens a link page through the app's router, as its screens do, and shows the screen it starts. */
    public static Activity open(String... params) throws Exception {
        backend();
        MainActivity.openLinkPage(RuntimeEnvironment.getApplication(), params);
        return next();
    }

    /**
     * Signs a user in: the backend stand-in holds the account (made on first use, password "123456") and a fresh
     * token, and the app takes the login reply as its login screens do (UserInfoManager.loadUserData).
     */
    public static Store.User login(String username) throws Exception {
        BackendServer s = backend();
        Store.User u = s.store.usersByName.get(username);
        // An account stays in the store across tests; only a name not seen before is registered.
        if (u == null) {
            u = s.store.register(username, "123456");
        }
        s.store.login(u);
        // The reply JSON carries only the fields built here; regtime is in seconds since the
        // epoch.
        UserInfoManager.getInstance().loadUserData(new JSONObject().put("weiqtoken", u.token)
                .put("username", u.username).put("userid", u.userid).put("mediacount", 0).put("loginType", 1)
                .put("area_code", "0086").put("regtime", System.currentTimeMillis() / 1000));
        return u;
    }

    /** Signs the app's user out, as link page 49 does. */
    public static void logout() {
        UserInfoManager.getInstance().logout();
    }

    /** The visible texts of a screen. */
    public static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Taps the first visible text of the screen as a finger does: the touch goes to the nearest view that takes
     * clicks, or to the list row that holds the text.
     */
    public static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + shown(a));
        }
        // Climbs from the text view to the nearest ancestor that has a click listener. If the
        // climb meets an AdapterView first, the tap becomes an item click on that row instead.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // getPositionForView maps the row back to its adapter position, which both the
                // item click and the id lookup need.
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                idle();
                return;
            }
            v = (View) v.getParent();
        }
        // A disabled target fails the test rather than clicking a view that a finger could not.
        if (!v.isEnabled()) {
            throw new AssertionError("\"" + text + "\" is not enabled");
        }
        // If no ancestor has a listener, the climb ends at the root and the click goes there.
        v.performClick();
        idle();
    }

    /** The first visible view under v whose text is the given one, or null. */
    public static View find(View v, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there; views
        // that are merely clipped or off screen are still found.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text matches on its
        // characters alone.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child index order, so the first match is the earliest in that order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Runs what the main thread has due, and lets 20 ms of the app's clock pass so frames are laid out and drawn. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Idles the main looper until the condition holds (a request's reply has come), or fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 30 s limit is wall-clock time, while each pass advances the looper's clock by 20 ms;
        // the sleep lets background request threads make progress.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Idles until no request of the app is queued or on its way and no reply waits on the main thread: each one sent
     * has had its reply handled. A test that ends with requests out would have their replies reach the next test's
     * screens.
     */
    public static void settled() throws Exception {
        // Work on AsyncTask's shared pool, running or queued, counts as in flight.
        ThreadPoolExecutor out = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // requestQueue is private in HttpManager and is read by reflection on each poll; all four
        // conditions must hold in the same pass.
        Field queue = HttpManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        waitFor(() -> out.getActiveCount() == 0 && out.getQueue().isEmpty()
                && ((Collection<?>) queue.get(HttpManager.getInstance())).isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Marks an outside app (WeChat, Weibo) as installed on the device. */
    public static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // applicationInfo is filled in as well, so lookups that read it do not get null.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Drags the list up from its end, as a finger pulls for the next page. */
    public static void pullUp(Activity a) {
        View ptr = a.findViewById(R.id.pull_refresh_list);
        ListView list = (ListView) ptr.findViewById(android.R.id.list);
        // Scrolls to the last row, so the list is at its end before the drag begins.
        list.setSelection(list.getCount() - 1);
        AppRun.idle();
        float x = ptr.getWidth() / 2f;
        float y = ptr.getHeight() - 10f;
        // The gesture presses 10 px above the bottom, makes ten moves of 40 px upward 10 ms apart,
        // then lifts 400 px above the start at 120 ms.
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y - 400, 0));
        AppRun.idle();
    }

    /** The texts of the visible TextViews under a view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so blank labels do not appear in shown().
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
