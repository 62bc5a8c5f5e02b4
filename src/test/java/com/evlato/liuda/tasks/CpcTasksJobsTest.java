/*
 * Tests of the first-generation click tasks, the exclusive (专属) orders and the read-price (阅读价)
 * orders. Each test signs a user in, adds accounts and orders to the backend store, either
 * directly or through call(). It then opens a screen with show() or a link page with open(), and
 * checks the texts, the toasts, and the order maps the store keeps. The "h2000dp" qualifier gives
 * a 2000dp-tall screen, so long lists lay out more rows. The RealTabHost classes replace
 * Robolectric's tab host shadows.
 */
package com.evlato.liuda.tasks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.RealTabHost;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.tasks.MyTaskActivity;
import com.evlato.liuda.ui.screen.tasks.TaskAcceptActivity;
import com.evlato.liuda.ui.screen.tasks.TaskSquareActivity;
import com.evlato.liuda.ui.screen.tasks.readTask.ReadTaskAcceptActivity;
import com.evlato.liuda.ui.screen.tasks.readTask.ReadTaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.Store;

/** The first-generation click tasks, 专属 orders and 阅读价 orders: square, taking, my tasks, history, details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class CpcTasksJobsTest extends Screens {

    @Test
    public void theTaskSquareListsTheTasks() throws Exception {
        AppRun.login("13800001701");
        // The square lists tasks that the backend already holds; this test adds none.
        Activity square = show(TaskSquareActivity.class, new Intent(app(), TaskSquareActivity.class));
        waitShown(square, "夏日饮品推广", "新书发布会");
    }

    @Test
    public void takingATaskWithAWeiboAccountPublishesItAndMyTasksListIt() throws Exception {
        Store.User u = AppRun.login("13800001702");
        weibo(u, "饮品达人", "5000");
        // link page 21 opens the task with its id (from a screen; the router needs a screen to start it)
        Activity accept = show(TaskAcceptActivity.class, new Intent(app(), TaskAcceptActivity.class)
                .putExtra("taskId", "2101"));
        // Both task 2101's copy and the user's account must be shown before the account is tapped.
        waitShown(accept, "夏天就要喝冰饮，新品第二杯半价", "饮品达人");
        AppRun.click(accept, "饮品达人");
        AppRun.click(accept, "立即发送");
        waitMessage("接单成功，任务已成功发布！");
        Activity mine = show(MyTaskActivity.class, new Intent(app(), MyTaskActivity.class));
        waitShown(mine, "夏日饮品推广", "推广中");
    }

    @Test
    public void anAccountWithTooFewFollowersCannotTakeATask() throws Exception {
        Store.User u = AppRun.login("13800001703");
        // With only 12 followers, tapping the account shows the quality message; sending then asks
        // for an account, so the tap did not select it.
        weibo(u, "新号", "12");
        Activity accept = show(TaskAcceptActivity.class, new Intent(app(), TaskAcceptActivity.class)
                .putExtra("taskId", "2102"));
        waitShown(accept, "新号");
        AppRun.click(accept, "新号");
        waitMessage("该账号未达到接单质量要求，暂时不能接单。");
        AppRun.click(accept, "立即发送");
        waitMessage("请选择接单账号");
    }

    @Test
    public void cancellingATimedTakeMovesItToTheHistory() throws Exception {
        Store.User u = AppRun.login("13800001704");
        String media = weibo(u, "书虫", "800");
        // The time is tomorrow in "yyyy-MM-dd HH:mm" form, so the order is made for later and
        // shows as "待发布".
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                new java.util.Date(System.currentTimeMillis() + 86400000L));
        // call() takes its arguments as alternating keys and values, sent as this user's token.
        call(u.token, "/cpc/createOrder", "taskid", "2102", "mediaid", media, "plattype", "0", "sendType", "0",
                "forwardId", "3", "date", tomorrow);
        Activity mine = show(MyTaskActivity.class, new Intent(app(), MyTaskActivity.class));
        waitShown(mine, "新书发布会", "待发布");
        AppRun.click(mine, "新书发布会");
        Activity detail = next();
        waitShown(detail, "取消订单");
        AppRun.click(detail, "取消订单");
        waitMessage("取消任务成功");
        // The history button is on the my-tasks screen, which is still open behind the detail.
        AppRun.click(mine, "历史订单");
        Activity history = next();
        waitShown(history, "新书发布会", "已结束");
        AppRun.click(history, "新书发布会");
        waitShown(next(), "书虫", "已结束");
    }

    @Test
    public void anExclusiveOrderIsTakenFromItsTabAndShowsInTheNextTab() throws Exception {
        Store.User u = AppRun.login("13800001705");
        String media = weibo(u, "影评人", "3000");
        // The test keeps the map that addOrder returns and reads the status from it afterwards, so
        // the taking's change must show in this same map.
        Map<String, Object> o = AppRun.backend().store.addOrder(u, "special", 2, "新片首映转发", 12.0);
        o.put("taskid", "2103");
        o.put("mediaid", media);
        // Link page 23 opens the exclusive orders, where the new order is listed.
        Activity zs = open("23");
        waitShown(zs, "新片首映转发");
        AppRun.click(zs, "新片首映转发");
        Activity accept = next();
        waitShown(accept, "好物分享，转发有礼");
        AppRun.click(accept, "立即发送");
        waitMessage("接单成功，任务已成功发布！");
        assertEquals(3, o.get("status"));
        AppRun.click(zs, "进行中");
        waitShown(zs, "新片首映转发");
        AppRun.click(zs, "新片首映转发");
        // The price 12.0 must show with two decimals, as "12.00".
        waitShown(next(), "已发布", "12.00", "影评人");
    }

    @Test
    public void aReadPriceOrderIsRefusedWithAReason() throws Exception {
        Store.User u = AppRun.login("13800001706");
        String media = weibo(u, "读书号", "3000");
        Map<String, Object> o = readOrder(u, media, "读书月活动");
        // The accept screen gets the order id as a string, the account id, and an empty taskid.
        Activity accept = show(ReadTaskAcceptActivity.class, new Intent(app(), ReadTaskAcceptActivity.class)
                .putExtra("id", String.valueOf(o.get("id"))).putExtra("mediaid", media).putExtra("taskid", ""));
        waitShown(accept, "读书号", "读书月活动，欢迎参与");
        AppRun.click(accept, "拒绝");
        AppRun.click(accept, "档期已满");
        AppRun.click(accept, "提交");
        waitMessage("取消任务成功");
        // Refusing sets the order's status to 7 and stores the reason that was picked.
        assertEquals(7, o.get("status"));
        assertEquals("档期已满", o.get("reason"));
    }

    @Test
    public void aReadPriceOrderIsTakenFromItsDetail() throws Exception {
        Store.User u = AppRun.login("13800001707");
        Map<String, Object> o = readOrder(u, weibo(u, "书评号", "3000"), "图书节推广");
        Activity detail = show(ReadTaskDetailActivity.class, new Intent(app(), ReadTaskDetailActivity.class)
                .putExtra("id", String.valueOf(o.get("id"))));
        // The wait holds until the detail has laid out its accept button, which does not exist
        // before then.
        AppRun.waitFor(() -> detail.findViewById(R.id.btnAccept) != null);
        detail.findViewById(R.id.btnAccept).performClick();
        waitMessage("接单成功，任务已成功发布！");
        assertEquals(3, o.get("status"));
    }

    // Adds a "cpcm" order priced 6.0 for the given account. Its task_content is the name followed
    // by "，欢迎参与", which is the copy the accept screen shows.
    private static Map<String, Object> readOrder(Store.User u, String media, String name) throws Exception {
        Map<String, Object> o = AppRun.backend().store.addOrder(u, "cpcm", 2, name, 6.0);
        o.put("mediaid", media);
        o.put("task_content", name + "，欢迎参与");
        return o;
    }

    // Adds an account whose platform id is "9" followed by its id (id 12 gives "912"), with no
    // token, and returns the id as a string for passing to intents and requests.
    private static String weibo(Store.User u, String nick, String followers) throws Exception {
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 0, nick);
        m.put("platid", "9" + m.get("id"));
        m.put("followers", followers);
        return String.valueOf(m.get("id"));
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
