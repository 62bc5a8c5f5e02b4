/*
 * Drives the app under Robolectric against the test backend to check the points hall (screen link
 * "32"), a task's detail (link "103" plus the task id) and the 互推 screen. Most tests follow the
 * same steps. First a sender logs in and publishes a task on one of their media accounts through
 * PointsRun. Then a second user logs in, and the screens are opened as that user. Screens are
 * reached with AppRun.open and followed with AppRun.next. AppRun.waitFor polls until the
 * asynchronously loaded text appears. Results are then checked both on screen and on the backend's
 * own Store.User and RoutesPoints.Task objects.
 */
package com.evlato.liuda.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.points.Hutui2Activity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.RoutesPoints;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {

    @Before
    public void appRunning() {
        PointsRun.running();
    }

    @Test
    public void theHallListsTheCategoriesAndTheTasksInProgressAndOpensOne() throws Exception {
        Store.User sender = AppRun.login("13800000321");
        PointsRun.task(sender, PointsRun.weibo(sender, "公园君", 500), "周末去公园散步", 5, 20, 0);
        AppRun.login("13800000322");
        // The hall is opened as a user other than the task's sender.
        Activity hall = AppRun.open("32");
        // The category names are checked only after the task title is shown, so that the list has
        // loaded before the assertion runs.
        AppRun.waitFor(() -> AppRun.shown(hall).contains("周末去公园散步"));
        assertTrue(AppRun.shown(hall).containsAll(List.of("推荐", "美食")));

        AppRun.click(hall, "周末去公园散步");
        // A tap on the row must start OtherSendDetailActivity. AppRun.next returns the started
        // activity, and only its simple class name is compared.
        assertEquals("OtherSendDetailActivity", AppRun.next().getClass().getSimpleName());
    }

    @Test
    public void forwardingATaskFromItsDetailEarnsItsDoublePointsAndIsRecorded() throws Exception {
        Store.User sender = AppRun.login("13800000323");
        RoutesPoints.Task t = PointsRun.task(sender, PointsRun.weibo(sender, "美食君", 500), "番茄炒蛋的秘诀", 10, 20, 0);
        Store.User u = AppRun.login("13800000324");
        // The taker needs a Weibo account of their own to forward from. With 800 followers it is
        // above the 300-follower floor that a later test checks.
        PointsRun.weibo(u, "我的微博号", 800);
        Activity detail = AppRun.open("103", String.valueOf(t.id));
        TextView rush = detail.findViewById(R.id.btnZhuan);
        // The detail must offer 双倍积分 40. That same 40 is what the success dialog text and u.points
        // are checked against after forwarding.
        AppRun.waitFor(() -> rush.getText().toString().startsWith("双倍积分 40"));

        rush.performClick();
        Activity select = AppRun.next();
        assertEquals("SelectAccountActivity", select.getClass().getSimpleName());
        // The user has only the one Weibo account, and the picker finishes without a tap. The test
        // waits for that before it takes the next started activity, which must be the forward
        // screen.
        AppRun.waitFor(select::isFinishing);
        Activity forward = AppRun.next();
        assertTrue(AppRun.shown(forward).contains("转发微博到\"我的微博号\""));
        ((EditText) forward.findViewById(R.id.inputFeedback)).setText("好文推荐");
        // The remark typed into inputFeedback before publishing is what the task's first join must
        // keep as its remark.
        AppRun.click(forward, "发布");
        // The result dialog is a fragment tagged CommonDialog on the framework FragmentManager,
        // not the support one. The test waits until it is added before reading its texts.
        AppRun.waitFor(() -> forward.getFragmentManager().findFragmentByTag("CommonDialog") != null);

        assertTrue(AppRun.texts(forward.getFragmentManager().findFragmentByTag("CommonDialog").getView())
                .contains("任务转发成功，获得40积分"));
        // u is the backend's record of the taker, so its points are read directly rather than
        // through the app.
        assertEquals(40, u.points);
        assertEquals("好文推荐", t.joins.get(0).remark);
    }

    @Test
    public void theHallsSortPanelShowsOnlyWeChatTasks() throws Exception {
        Store.User sender = AppRun.login("13800000325");
        // The first task is built on a media account added with kind 4 and passes 4 as its last
        // argument. The second is built on a Weibo account and passes 0. Only the first must
        // remain after the 微信 filter.
        PointsRun.task(sender, AppRun.backend().store.addMedia(sender, 4, "朋友圈君"), "一篇微信文章", 5, 10, 4);
        PointsRun.task(sender, PointsRun.weibo(sender, "微博君", 500), "一条微博任务", 5, 10, 0);
        AppRun.login("13800000326");
        FragmentActivity hall = (FragmentActivity) AppRun.open("32");
        AppRun.waitFor(() -> AppRun.shown(hall).contains("一条微博任务"));

        // The hall's list is the first fragment of the support FragmentManager, and its btnWeixin
        // switches the filter.
        hall.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnWeixin).performClick();
        // The test waits first for the Weibo task to disappear and then for the WeChat one to
        // show. This keeps the assertions off the list until it has reloaded.
        AppRun.waitFor(() -> !AppRun.shown(hall).contains("一条微博任务"));
        AppRun.waitFor(() -> AppRun.shown(hall).contains("一篇微信文章"));
        assertTrue(AppRun.shown(hall).contains("微信"));
    }

    @Test
    public void anAccountUnderThreeHundredFollowersCannotTakeATask() throws Exception {
        Store.User sender = AppRun.login("13800000327");
        RoutesPoints.Task t = PointsRun.task(sender, PointsRun.weibo(sender, "旅行君", 500), "去海边", 5, 10, 0);
        Store.User u = AppRun.login("13800000328");
        // The two accounts bracket the follower limit: 小号 has 100 followers and 大号 has 900.
        PointsRun.weibo(u, "小号", 100);
        PointsRun.weibo(u, "大号", 900);
        Activity detail = AppRun.open("103", String.valueOf(t.id));
        AppRun.waitFor(() -> ((TextView) detail.findViewById(R.id.btnZhuan)).getText().toString().startsWith("抢积分 10"));
        detail.findViewById(R.id.btnZhuan).performClick();
        Activity select = AppRun.next();
        // Waiting for 大号 makes sure the picker has loaded both accounts before 小号 is tapped.
        AppRun.waitFor(() -> AppRun.shown(select).contains("大号"));

        AppRun.click(select, "小号");
        // Tapping the account under the limit must start no activity, so AppRun.next gives null.
        assertEquals(null, AppRun.next());
        AppRun.click(select, "大号");
        assertEquals("ForwardWeiboActivity", AppRun.next().getClass().getSimpleName());
    }

    @Test
    public void aHallRowsForwardersOpenInAPanelWithTheirAccounts() throws Exception {
        Store.User sender = AppRun.login("13800000329");
        RoutesPoints.Task t = PointsRun.task(sender, PointsRun.weibo(sender, "热门号", 500), "很多人转的微博", 5, 10, 0);
        Store.User fan = AppRun.login("13800000330");
        // Two joins by the same user with two different accounts give the task two forwarders.
        // That matches the panel's 2人已转.
        PointsRun.join(t, fan, PointsRun.weibo(fan, "转发甲", 500));
        PointsRun.join(t, fan, PointsRun.weibo(fan, "转发乙", 500));
        FragmentActivity hall = (FragmentActivity) AppRun.open("32");
        AppRun.waitFor(() -> AppRun.shown(hall).contains("很多人转的微博"));

        // Tapping layoutBottom in the hall's first row must add a fragment tagged joinsPanel to
        // the framework FragmentManager.
        PointsRun.tap(hall.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.layoutBottom));
        // The wait holds until the panel exists and lists 转发乙, so the assertions below read a
        // filled panel.
        AppRun.waitFor(() -> hall.getFragmentManager().findFragmentByTag("joinsPanel") != null
                && AppRun.texts(hall.getFragmentManager().findFragmentByTag("joinsPanel").getView()).contains("转发乙"));
        List<String> panel = AppRun.texts(hall.getFragmentManager().findFragmentByTag("joinsPanel").getView());
        // Passing panel.toString() as the message prints every text found when the check fails.
        assertTrue(panel.toString(), panel.contains("转发甲") && panel.contains("2人已转"));
    }

    @Test
    public void aWeChatTaskInTheHallIsSharedThroughTheChoiceOfAWeChatAccount() throws Exception {
        Store.User sender = AppRun.login("13800000340");
        RoutesPoints.Task t = PointsRun.task(sender, AppRun.backend().store.addMedia(sender, 4, "文章号"), "值得一读的文章", 5, 10, 4);
        Store.User u = AppRun.login("13800000348");
        // The user gets two kind-4 accounts, so the picker has more than one to list. The test
        // waits for the second of them, 工作朋友圈.
        AppRun.backend().store.addMedia(u, 4, "我的朋友圈");
        AppRun.backend().store.addMedia(u, 4, "工作朋友圈");
        FragmentActivity hall = (FragmentActivity) AppRun.open("32");
        AppRun.waitFor(() -> AppRun.shown(hall).contains("值得一读的文章"));

        // btnQiang on the hall row opens the panel tagged SendPyqPanel, and that panel's
        // iv_send_pyq then starts the account picker.
        PointsRun.tap(hall.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnQiang));
        PointsRun.tap(hall.getFragmentManager().findFragmentByTag("SendPyqPanel").getView().findViewById(R.id.iv_send_pyq));
        Activity select = AppRun.next();
        AppRun.waitFor(() -> AppRun.shown(select).contains("工作朋友圈"));
        // The picker must be started with lastName set to SendPyqPanel and with the task id, as a
        // string, in the id extra.
        assertEquals("SendPyqPanel", select.getIntent().getStringExtra("lastName"));
        assertEquals(String.valueOf(t.id), select.getIntent().getStringExtra("id"));
    }

    @Test
    public void aCompletedTasksDetailOffersOnlyAPlainForward() throws Exception {
        Store.User sender = AppRun.login("13800000349");
        RoutesPoints.Task t = PointsRun.task(sender, PointsRun.weibo(sender, "满额号", 500), "转满了的微博", 1, 10, 0);
        // Status "2" is written onto the backend's task after it is created and before the detail
        // opens. That is what makes this a completed task.
        t.status = "2";
        AppRun.login("13800000350");
        Activity detail = AppRun.open("103", String.valueOf(t.id));
        TextView rush = detail.findViewById(R.id.btnZhuan);
        // The test waits for the button to become visible. Its text must then be the plain 转发,
        // without any points.
        AppRun.waitFor(() -> rush.getVisibility() == View.VISIBLE);
        assertEquals("转发", rush.getText().toString());
    }

    @Test
    public void aLikeGivenInATasksDetailIsKept() throws Exception {
        Store.User sender = AppRun.login("13800000353");
        RoutesPoints.Task t = PointsRun.task(sender, PointsRun.weibo(sender, "点赞号", 500), "值得点赞的微博", 5, 10, 0);
        Store.User u = AppRun.login("13800000354");
        Activity detail = AppRun.open("103", String.valueOf(t.id));
        AppRun.waitFor(() -> detail.findViewById(R.id.btnZan) != null);
        detail.findViewById(R.id.btnZan).performClick();
        // t.likes holds the backend's likers, so the wait ends once the click has reached the
        // backend.
        AppRun.waitFor(() -> t.likes.contains(u));

        // A second, new detail activity loads the task again. The count 1 in tvZan therefore comes
        // from the backend, not from the first screen's state.
        Activity again = AppRun.open("103", String.valueOf(t.id));
        AppRun.waitFor(() -> again.findViewById(R.id.tvZan) != null);
        assertEquals("1", ((TextView) again.findViewById(R.id.tvZan)).getText().toString());
    }

    @Test
    public void anOriginalTasksDetailShowsItsWholeTextBeforeTheLinkToThePost() throws Exception {
        Store.User sender = AppRun.login("13800000355");
        RoutesPoints.Task t = PointsRun.task(sender, PointsRun.weibo(sender, "原创号", 500), "周末去公园散步", 5, 10, 0);
        // paytype 2 is set directly on the backend's task before the detail loads.
        t.paytype = 2;
        AppRun.login("13800000356");
        Activity detail = AppRun.open("103", String.valueOf(t.id));
        AppRun.waitFor(() -> detail.findViewById(R.id.tvContent) != null);

        Spanned text = (Spanned) ((TextView) detail.findViewById(R.id.tvContent)).getText();
        // The content is the task text, 周末去公园散步 (7 characters), followed by 图 and 原微博. The
        // ImageSpan therefore starts at index 7, right after the text, on the 图 character.
        assertEquals("周末去公园散步图原微博", text.toString());
        assertEquals(7, text.getSpanStart(text.getSpans(0, text.length(), ImageSpan.class)[0]));
    }

    /** On the 互推 screen the user sees the 最新 filter under the tabs and taps it: the sort panel opens. */
    @Test
    public void theHutuiScreensFilterShowsUnderTheTabsAndOpensTheSortPanel() throws Exception {
        // Unlike the other tests, this one starts the app with AppRun.start before logging in. It
        // builds Hutui2Activity directly with Robolectric instead of opening it through a link.
        AppRun.start();
        AppRun.login("13800000357");
        Activity hutui = Robolectric.buildActivity(Hutui2Activity.class).setup().get();
        AppRun.settled();
        assertTrue(AppRun.shown(hutui).toString(), AppRun.shown(hutui).contains("最新"));

        AppRun.click(hutui, "最新");
        // isShown is true only when the view and every parent are visible, so the click must have
        // opened the panel in the visible hierarchy.
        assertTrue(hutui.findViewById(R.id.hallSidePanel).isShown());
    }
}
