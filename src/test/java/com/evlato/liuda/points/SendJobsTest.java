/*
 * Tests for sending a 互推 task: the account list (link page 46), the send screen built on the
 * account's latest post, the count field, and the check of a hand-typed link. userWithPoints and
 * sendScreen take a test from sign-in to a send screen with a post chosen. The checks then read
 * the tasks the backend stored and the user's remaining points.
 */
package com.evlato.liuda.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.points.PointsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.RoutesPoints;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SendJobsTest {

    @Before
    public void appRunning() {
        PointsRun.running();
    }

    /** A signed-in user with points, signed today, on the home (which loads their points). */
    private static Store.User userWithPoints(String name, int points) throws Exception {
        Store.User u = AppRun.login(name);
        // Marking the user as signed today stops the home from adding sign-in points, so the
        // balance is exactly the one given.
        u.lastSignDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        u.points = points;
        AppRun.open("5");
        // The wait holds until the app has loaded this balance, so any later payment starts from a
        // known number.
        AppRun.waitFor(() -> PointsManager.getInstance().getAllPoint() == points);
        return u;
    }

    /** The send screen for the account picked in the account list, with its latest post chosen. */
    private static Activity sendScreen(String nick) throws Exception {
        Activity select = AppRun.open("46");
        AppRun.waitFor(() -> AppRun.shown(select).contains(nick));
        AppRun.click(select, nick);

        Activity send = AppRun.next();
        // The test waits for the post to show before tapping "去互推"; once it is picked, the screen
        // shows the account as "@" followed by its nick.
        AppRun.waitFor(() -> AppRun.shown(send).contains("春天到了，去公园走走吧"));
        AppRun.click(send, "去互推");
        AppRun.waitFor(() -> AppRun.shown(send).contains("@" + nick));
        return send;
    }

    @Test
    public void aWeiboTaskIsSentFromAPostOfTheChosenAccountAndPaidInPoints() throws Exception {
        Store.User u = userWithPoints("13800000331", 300);
        PointsRun.weibo(u, "春天号", 500);
        PointsRun.weibo(u, "美食号", 500);
        Activity send = sendScreen("春天号");
        ((EditText) send.findViewById(R.id.tv_count)).setText("3");
        AppRun.click(send, "发布任务");
        AppRun.waitFor(send::isFinishing);

        // The newest task is the last entry in the store's list.
        RoutesPoints.Task t = AppRun.backend().store.points.tasks.get(AppRun.backend().store.points.tasks.size() - 1);
        assertEquals(u, t.owner);
        assertEquals("春天到了，去公园走走吧", t.content);
        // Three forwards at the task's price must cost 30 points, so the price is 10, and 300
        // minus 30 leaves the 270 checked below.
        assertEquals(30, 3 * t.price);
        assertEquals(270, u.points);
    }

    @Test
    public void aCountTooLongForANumberKeepsTheScreenWithoutTheSendButton() throws Exception {
        Store.User u = userWithPoints("13800000333", 300);
        PointsRun.weibo(u, "长数号", 500);
        PointsRun.weibo(u, "短数号", 500);
        Activity send = sendScreen("长数号");
        ((EditText) send.findViewById(R.id.tv_count)).setText("99999999999");
        // These checks run straight after setText, without idling the looper.
        assertFalse(send.isFinishing());
        assertEquals(View.GONE, send.findViewById(R.id.btn_send_task).getVisibility());
    }

    @Test
    public void aLinkAddedByHandIsCheckedBeforeItsPostIsShown() throws Exception {
        Store.User u = userWithPoints("13800000332", 100);
        Map<String, Object> media = PointsRun.weibo(u, "链接号", 500);
        PointsRun.weibo(u, "另一个号", 500);
        Activity select = AppRun.open("46");
        AppRun.waitFor(() -> AppRun.shown(select).contains("链接号"));
        AppRun.click(select, "链接号");
        Activity send = AppRun.next();
        AppRun.click(send, "添加链接");
        EditText url = send.findViewById(R.id.et_url);
        TextView error = send.findViewById(R.id.tv_error);

        // A link with Chinese characters is refused on the device, before any request, so the
        // error can be read at once.
        url.setText("https://weibo.example/微博");
        AppRun.click(send, "确定");
        assertEquals("链接不能包含中文", error.getText().toString());
        // A well-formed link under account id 0 passes the check on the device, but its error only
        // comes after a request, so the test waits for it.
        url.setText(RoutesPoints.POST_URL + "0/p2");
        AppRun.click(send, "确定");
        AppRun.waitFor(() -> error.getText().toString().equals("链接无效，请检查后重新输入"));
        // A link with the account's own id and post p2 is accepted, and that post's text and the
        // account are then shown.
        url.setText(RoutesPoints.POST_URL + media.get("id") + "/p2");
        AppRun.click(send, "确定");
        AppRun.waitFor(() -> AppRun.shown(send).contains("@链接号"));
        assertTrue(AppRun.shown(send).contains("新菜谱：番茄炒蛋的三个秘诀"));
    }
}
