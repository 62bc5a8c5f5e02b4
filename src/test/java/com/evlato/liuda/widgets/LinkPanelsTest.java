/*
 * Opens the web page screen (link 20001 with a URL and a title) and calls its JavaScript bridge
 * directly, as the page's script would, with a link code and its arguments. Code 30002 shows the
 * joins panel, tagged "joinsPanel", for a task's id. Code 30001 shows the send-to-moments panel,
 * tagged "SendPyqPanel", for an id and a JSON share payload. panel() waits for the tagged
 * DialogFragment and returns its view. For the joins test, task() writes a task and its forwards
 * straight into the backend's points state.
 */
package com.evlato.liuda.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.core.CoreRun;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.RoutesPoints;
import backend.Store;

/** The panels that link codes open (MainActivity "30002" joins, "30001" send to moments), from a web page's script. */
@RunWith(RobolectricTestRunner.class)
public class LinkPanelsTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void joinsPanelListsWhoForwardedTheTask() throws Exception {
        Store.User me = AppRun.login("13800000107");
        // The joins are added 小美 then 阿紫; the panel's row 0 is 阿紫, so the last join added is
        // listed first.
        RoutesPoints.Task task = task(me, "小美", "阿紫");
        Activity page = AppRun.open("20001", AppRun.backend().baseUrl() + "/home/mediaapp/wctaskdetail", "任务详情");
        script(page, "30002", String.valueOf(task.id));

        View panel = panel(page, "joinsPanel");
        ListView list = ((PullToRefreshListView) panel.findViewById(R.id.pl_refresh_join)).getRefreshableView();
        // The adapter is null until the panel's first load, hence the null check inside the wait.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Two joins give the count text 2人已转.
        assertEquals("2人已转", ((TextView) panel.findViewById(R.id.tv_join_num)).getText().toString());
        assertEquals("阿紫", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvNick)).getText().toString());
    }

    @Test
    public void sendToMomentsPanelLeadsToTheWeChatAccountChoice() throws Exception {
        AppRun.login("13800000108");
        Activity page = AppRun.open("20001", AppRun.backend().baseUrl() + "/home/mediaapp/wctaskdetail", "任务详情");
        // The share payload's title and link are the values the account choice screen later
        // receives.
        script(page, "30001", "31", "{\"title\":\"新品试用\",\"desc\":\"转发到朋友圈\",\"link\":\"http://127.0.0.1/a/31\",\"imgUrl\":\"\"}");

        View panel = panel(page, "SendPyqPanel");
        // The send icon starts SelectWeixinAccountActivity with the payload's id, title and link
        // as extras; the class is checked by its simple name.
        panel.findViewById(R.id.iv_send_pyq).performClick();
        Activity choose = AppRun.next();
        assertEquals("SelectWeixinAccountActivity", choose.getClass().getSimpleName());
        assertEquals("31", choose.getIntent().getStringExtra("id"));
        assertEquals("新品试用", choose.getIntent().getStringExtra("title"));
        assertEquals("http://127.0.0.1/a/31", choose.getIntent().getStringExtra("link"));
        // Once pending work has run, the panel fragment has been removed from the page.
        AppRun.idle();
        assertNull(page.getFragmentManager().findFragmentByTag("SendPyqPanel"));
    }

    /** A 互推 task of the user with forwards by the given media accounts, oldest first (the points part's state). */
    private static RoutesPoints.Task task(Store.User owner, String... nicks) throws Exception {
        // This is the backend's own points state, so whatever is added here is what the joins
        // request reads.
        RoutesPoints.State state = AppRun.backend().store.points;
        RoutesPoints.Task t = new RoutesPoints.Task();
        // state.id() hands out the ids of both the task and its joins.
        t.id = state.id();
        t.owner = owner;
        t.count = 10;
        t.price = 5;
        for (String nick : nicks) {
            RoutesPoints.Join j = new RoutesPoints.Join();
            j.id = state.id();
            j.task = t;
            j.media = new HashMap<>();
            j.media.put("nick", nick);
            j.integral = 5;
            // The join time is in epoch seconds.
            j.time = System.currentTimeMillis() / 1000;
            t.joins.add(j);
        }
        // Joins are filled in before the task is added under the state's lock, so a reader that
        // takes the same lock never sees a half-built task.
        synchronized (state) {
            state.tasks.add(t);
        }
        return t;
    }

    /** What the page's script does: JSInterface.callFromJs(...). */
    private static void script(Activity page, String... args) {
        // Robolectric's shadow returns the object registered as "JSInterface" on the webShow
        // WebView, and callFromJs gets the link code and its arguments. idle() then runs what the
        // bridge posts, so the panel can appear.
        WebView web = page.findViewById(R.id.webShow);
        ((JsBridge) shadowOf(web).getJavascriptInterface("JSInterface")).callFromJs(args);
        AppRun.idle();
    }

    private static View panel(Activity page, String tag) throws Exception {
        // The panel is added later than the script call, so the lookup waits until the tagged
        // fragment exists.
        AppRun.waitFor(() -> page.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) page.getFragmentManager().findFragmentByTag(tag)).getView();
    }
}
