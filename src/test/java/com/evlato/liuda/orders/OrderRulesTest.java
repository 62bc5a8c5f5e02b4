/*
 * Checks, on Robolectric, how the order screens apply the rules for taking, refusing and
 * completing an order. Each test logs in its own phone number, seeds orders on the test backend
 * through OrderSteps.order, opens the order from its list tab, and drives the screen by clicking
 * visible labels. The results are then read from toasts, CommonDialog text, countdown text and the
 * seeded order map that the backend changes. Asserting that sent() is 0 for a server path shows
 * that a refused action never left the client. Because sent() filters by the user's token, each
 * test counts only the requests made under its own login.
 */
package com.evlato.liuda.orders;

import static com.evlato.liuda.orders.OrderSteps.countdown;
import static com.evlato.liuda.orders.OrderSteps.openFromList;
import static com.evlato.liuda.orders.OrderSteps.order;
import static com.evlato.liuda.orders.OrderSteps.pickPicture;
import static com.evlato.liuda.orders.OrderSteps.sent;
import static com.evlato.liuda.AppRun.click;
import static com.evlato.liuda.orders.OrderSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.model.OrderData;
import com.evlato.liuda.ui.screen.order.SinaOrderDetailActivity;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.panel.BigPicPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.Store;

/** The rules the order jobs rest on: who may take an order when, what a refusal and a receipt need, time windows. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Before
    public void started() {
        OrderSteps.started();
    }

    /**
     * Looks up the dialog by the tag it is added under in the activity's framework fragment
     * manager. The result is null while no dialog is shown, so the waitFor calls use a non-null
     * result as the sign that the dialog has appeared.
     */
    private static CommonDialog dialog(Activity a) {
        return (CommonDialog) a.getFragmentManager().findFragmentByTag("CommonDialog");
    }

    @Test
    public void anOrderNoLongerWaitingCannotBeTaken() throws Exception {
        // The order is seeded with status 1 and its screen is opened. Only after the accept button
        // is shown is the status changed on the backend. This means the screen loaded the waiting
        // order, and the refusal can only come from what the backend holds when the button is
        // clicked.
        Store.User u = AppRun.login("13800000201");
        Map<String, Object> o = order(u, "cpt", 2, "过期微博单", 1);
        Activity d = openFromList("18", "待接单", "过期微博单");
        AppRun.waitFor(() -> AppRun.shown(d).contains("接受"));
        o.put("status", 6);
        click(d, "接受");
        AppRun.waitFor(() -> toast().equals("订单已流单，不能再操作"));
        // After the refusal the screen stays open, and the order keeps the status the test set
        // rather than being moved to an accepted one.
        assertFalse(d.isFinishing());
        assertEquals(6, o.get("status"));
    }

    @Test
    public void aRefusalNeedsAReason() throws Exception {
        // The screen is submitted twice: first with no reason chosen, then with 其他原因 chosen but no
        // text typed. Each attempt only produces its own toast. No status request is sent, and the
        // order stays at 1.
        Store.User u = AppRun.login("13800000202");
        Map<String, Object> o = order(u, "cpt", 2, "待拒微博单", 1);
        Activity d = openFromList("18", "待接单", "待拒微博单");
        AppRun.waitFor(() -> AppRun.shown(d).contains("拒绝"));
        click(d, "拒绝");
        click(d, "提交");
        assertEquals("请选择拒单理由", toast());
        click(d, "其他原因");
        click(d, "提交");
        assertEquals("请输入拒单原因", toast());
        assertEquals(0, sent(u, "/order/updateCptOrderStatus"));
        assertEquals(1, o.get("status"));
    }

    @Test
    public void aReasonTypedForOneOrderIsNotSentWithTheNextRefusal() throws Exception {
        // Two waiting orders are seeded for the same user, and they are refused one after the
        // other on separate screens.
        Store.User u = AppRun.login("13800000210");
        Map<String, Object> first = order(u, "cpt", 2, "先拒微博单", 1);
        Map<String, Object> next = order(u, "cpt", 2, "后拒微博单", 1);
        Activity d = openFromList("18", "待接单", "先拒微博单");
        AppRun.waitFor(() -> AppRun.shown(d).contains("拒绝"));
        click(d, "拒绝");
        click(d, "其他原因");
        ((TextView) d.findViewById(R.id.tvOther)).setText("这周没空");
        // The test waits until the backend has stored the typed reason on the first order. This
        // makes sure the first refusal has finished before the second screen opens.
        click(d, "提交");
        AppRun.waitFor(() -> "这周没空".equals(first.get("reason")));

        Activity d2 = openFromList("18", "待接单", "后拒微博单");
        AppRun.waitFor(() -> AppRun.shown(d2).contains("拒绝"));
        click(d2, "拒绝");
        // Choosing 其他原因 without typing on the second screen must be refused. If the text typed on
        // the first screen carried over, this submit would go through and change the next order's
        // status.
        click(d2, "其他原因");
        click(d2, "提交");
        assertEquals("请输入拒单原因", toast());
        assertEquals(1, next.get("status"));
    }

    @Test
    public void anExpiredWeiboAuthorizationStopsTheAcceptance() throws Exception {
        Store.User u = AppRun.login("13800000203");
        Map<String, Object> o = order(u, "cpt", 2, "授权过期单", 1);
        // Before the screen opens, the test waits for a nonzero server time so that the expiry
        // check has a clock to compare access_expire with.
        o.put("access_expire", "1000");
        AppRun.waitFor(() -> ServerTimeManager.getInstance().getServerTime() > 0);
        Activity d = openFromList("18", "待接单", "授权过期单");
        AppRun.waitFor(() -> dialog(d) != null);
        assertEquals("该微博账号授权已过期，为保证正常发布，请尽快进行授权！", dialog(d).contentView.getText().toString());
        // Clicking accept while the expiry dialog is up sends no status request and leaves the
        // order waiting.
        click(d, "接受");
        assertEquals(0, sent(u, "/order/updateCptOrderStatus"));
        assertEquals(1, o.get("status"));
    }

    @Test
    public void aReceiptNeedsAPictureAndAPlainLink() throws Exception {
        Store.User u = AppRun.login("13800000204");
        // The order's status is 2, so it is listed under the 进行中 tab. The receipt checks run in
        // this order: picture first, then the link's scheme, then the link's format. A well-formed
        // link with no picture is refused for the missing picture. With the picture added, a link
        // without a scheme gets the invalid-link toast. A link whose query holds '?' and '+' gets
        // the format toast.
        order(u, "cpt", 0, "回执校验单", 2);
        Activity d = openFromList("18", "进行中", "回执校验单");
        AppRun.waitFor(() -> AppRun.shown(d).contains("填写回执"));
        click(d, "填写回执");
        // AppRun.next() hands back the activity started by the last click, here the receipt form.
        Activity f = AppRun.next();
        TextView link = (TextView) f.findViewById(R.id.tvFeedback);
        link.setText("http://mp.test/s/3");
        click(f, "提交");
        assertEquals("请上传图片", toast());
        pickPicture(f, "回执图片");
        link.setText("mp.test/s/3");
        click(f, "提交");
        assertEquals("请输入有效链接", toast());
        link.setText("http://mp.test/s?a=1+2");
        click(f, "提交");
        assertEquals("链接格式有误，请重新获取", toast());
        assertEquals(0, sent(u, "/order/setCptReceiptIssue"));
    }

    @Test
    public void momentsScreenshotsOpenTwoHoursAfterTheShareAndCloseAfterFive() throws Exception {
        Store.User u = AppRun.login("13800000205");
        // publishtime is stored in seconds, as the division of the milliseconds clock shows. 刚分享
        // was shared just now, so its countdown says when upload opens and submit is disabled. 早分享
        // was shared 6 × 3600 = 21600 seconds ago, which is past the five hours named in the test.
        // Its countdown says the upload time has passed, and the whole button group is gone.
        long now = System.currentTimeMillis() / 1000;
        order(u, "cpt", 1, "刚分享", 3).put("publishtime", now);
        order(u, "cpt", 1, "早分享", 3).put("publishtime", now - 6 * 3600);
        Activity d = openFromList("18", "进行中", "刚分享");
        AppRun.waitFor(() -> countdown(d).endsWith("后上传执行截图"));
        assertFalse(d.findViewById(R.id.btnSubmit).isEnabled());

        Activity late = openFromList("18", "进行中", "早分享");
        AppRun.waitFor(() -> countdown(late).equals("上传时间已过，不可提交"));
        assertEquals(View.GONE, late.findViewById(R.id.buttonGroup).getVisibility());
    }

    @Test
    public void expiredAuthorizationsAreRemindedOnceADay() throws Exception {
        Store.User u = AppRun.login("13800000206");
        // The test adds one media whose accesstoken_status is "0", then waits for a known server
        // time before opening the list, so the reminder check can run.
        AppRun.backend().store.addMedia(u, 0, "过期微博号").put("accesstoken_status", "0");
        AppRun.waitFor(() -> ServerTimeManager.getInstance().getServerTime() > 0);
        Activity a = AppRun.open("18");
        AppRun.waitFor(() -> dialog(a) != null);
        assertTrue(dialog(a).contentView.getText().toString().startsWith("您有1个微博账号授权过期"));

        // Opening the list again still asks the server for the count: the test waits for the
        // second passmediacount request and for the empty-list text. Only after that does it
        // assert that no dialog appeared, so the dialog's absence is not checked before it could
        // have been shown.
        Activity again = AppRun.open("18");
        AppRun.waitFor(() -> sent(u, "/media/passmediacount") == 2);
        AppRun.waitFor(() -> AppRun.shown(again).contains("您暂时还没有待处理订单呦!"));
        assertNull(dialog(again));
    }

    @Test
    public void rejectedMomentsScreenshotsAreUploadedAgain() throws Exception {
        Store.User u = AppRun.login("13800000208");
        // The order was shared an hour ago and already has a screenshot, with publish_audit set to
        // 2 and a reason. The screen shows the reason and the failure deadline. Uploading a new
        // picture replaces confirmpic with the address just picked and sets publish_audit back to
        // 0.
        Map<String, Object> o = order(u, "cpt", 1, "截图被拒", 4);
        o.put("publishtime", System.currentTimeMillis() / 1000 - 3600);
        o.put("confirmpic", "http://pic.test/old.jpg");
        o.put("publish_audit", 2);
        o.put("reasonone", "截图不清晰");
        Activity d = openFromList("18", "进行中", "截图被拒");
        AppRun.waitFor(() -> countdown(d).endsWith("后未上传执行截图，订单失败"));
        assertTrue(AppRun.shown(d).contains("截图不清晰"));
        click(d, "上传执行截图");
        Activity up = AppRun.next();
        String pic = pickPicture(up, "执行截图");
        click(up, "提交");
        AppRun.waitFor(up::isFinishing);
        assertEquals(pic, o.get("confirmpic"));
        assertEquals(0, o.get("publish_audit"));
    }

    /**
     * Searches the view tree depth-first. It is true when v or any descendant is an instance of
     * type. For a view that is not a ViewGroup the loop does not run, and only v itself is tested.
     */
    private static boolean holds(View v, Class<?> type) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), type)) {
                return true;
            }
        }
        return type.isInstance(v);
    }

    @Test
    public void theRepostPictureOpensFromItsLinkAndTheOrderCanStillBeTaken() throws Exception {
        Store.User u = AppRun.login("13800000209");
        // The order gets type 2 and a picture address, so its content shows a picture link. The
        // link's intent is delivered back to the same screen, which then shows BigPicPanel while
        // the order can still be accepted.
        Map<String, Object> o = order(u, "cpt", 2, "转发微博单", 1);
        o.put("type", 2);
        o.put("pic", "http://pic.test/w.jpg");
        Activity a = AppRun.open("18");
        AppRun.waitFor(() -> AppRun.shown(a).contains("转发微博单"));
        click(a, "转发微博单");
        // The screen is built from the intent that the row click started, instead of taking it
        // from AppRun.next(). This gives a controller that can pause the screen and deliver the
        // link's intent back to it.
        ActivityController<SinaOrderDetailActivity> c = Robolectric.buildActivity(SinaOrderDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TextView content = (TextView) c.get().findViewById(R.id.tvContent);
        AppRun.waitFor(() -> content.getText().toString().contains("[图片]查看图片"));
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Intent view = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("sinaOrder://1", view.getDataString());
        // The link's intent is handed to the running screen as a new intent, with a pause and
        // resume around it, as the system does when an activity receives one.
        c.pause().newIntent(view).resume();
        AppRun.idle();
        assertTrue(holds(c.get().getWindow().getDecorView(), BigPicPanel.class));
        click(c.get(), "接受");
        // Accepting still works after the panel has opened: the backend moves the order to status
        // 2 and the screen finishes.
        AppRun.waitFor(() -> Integer.valueOf(2).equals(o.get("status")) && c.get().isFinishing());
    }

    @Test
    public void theDirectListLoadsTheNextPageOnPullUp() throws Exception {
        Store.User u = AppRun.login("13800000207");
        // There are 25 orders. The first page fills 20 rows, and pulling up brings the other 5.
        // 分页单1 was seeded first and sits at the last index, 24, so the list shows the newest
        // orders first.
        for (int i = 1; i <= 25; i++) {
            order(u, "cpt", 2, "分页单" + i, 1);
        }
        Activity a = AppRun.open("18");
        ListView list = (ListView) a.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 20);
        AppRun.pullUp(a);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 25);
        assertEquals("分页单1", ((OrderData) list.getAdapter().getItem(24)).taskname);
        // the list was asked for its first page more than once; no late answer may reach the next test's list
        AppRun.settled();
    }
}
