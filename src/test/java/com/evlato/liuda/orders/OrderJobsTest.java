/*
 * Robolectric tests for the order list and detail screens. Each test logs in, seeds orders through
 * OrderSteps.order with a kind such as "cpt", "cpcm", "skill" or "game", a number and a starting
 * status. It reaches the detail screen from the list and presses what a user would. The test then
 * waits until the store's order map reaches the expected status and fields. Where the detail's
 * simple class name is asserted, this checks that the list routes each order to its own screen.
 * One test swaps WeChatManager's api for a recording wrapper and restores the real one in finally.
 */
package com.evlato.liuda.orders;

import static com.evlato.liuda.orders.OrderSteps.countdown;
import static com.evlato.liuda.orders.OrderSteps.openFromList;
import static com.evlato.liuda.orders.OrderSteps.order;
import static com.evlato.liuda.orders.OrderSteps.pickPicture;
import static com.evlato.liuda.AppRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.R;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.ui.customUI.layouts.ImageItemLayout;
import com.evlato.liuda.ui.screen.order.GameCostDetailActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;

/** The order screens' jobs, each as the user reaches it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void started() {
        OrderSteps.started();
    }

    private static ListView list(Activity a) {
        // The pull-to-refresh layout holds the android.R.id.list ListView, whose adapter counts
        // the rows on the current tab.
        return (ListView) a.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
    }

    @Test
    public void directOrdersAreListedByStatus() throws Exception {
        Store.User u = AppRun.login("13800000101");
        // The last argument is the starting status. The status 1 order shows on the opening tab,
        // so the count is exactly 1, and the status 5 order shows only under 已完成.
        order(u, "cpt", 2, "新品微博直发", 1);
        order(u, "cpt", 1, "朋友圈分享", 5);
        Activity a = AppRun.open("18");
        ListView list = list(a);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(AppRun.shown(a).contains("新品微博直发"));

        click(a, "已完成");
        AppRun.waitFor(() -> AppRun.shown(a).contains("朋友圈分享"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void weiboOrderIsAcceptedFromItsDetail() throws Exception {
        Store.User u = AppRun.login("13800000102");
        Map<String, Object> o = order(u, "cpt", 2, "微博直发", 1);
        Activity a = AppRun.open("18");
        AppRun.waitFor(() -> AppRun.shown(a).contains("微博直发"));
        click(a, "微博直发");
        Activity d = AppRun.next();
        assertEquals("SinaOrderDetailActivity", d.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(d).contains("接受"));
        click(d, "接受");
        // Accepting must both store status as the Integer 2 and finish the detail screen. The
        // order then appears under 进行中.
        AppRun.waitFor(() -> Integer.valueOf(2).equals(o.get("status")) && d.isFinishing());

        click(a, "进行中");
        AppRun.waitFor(() -> AppRun.shown(a).contains("微博直发"));
    }

    @Test
    public void toutiaoOrderIsRefusedWithAReason() throws Exception {
        Store.User u = AppRun.login("13800000103");
        Map<String, Object> o = order(u, "cpt", 4, "头条文章", 1);
        // openFromList opens link page "18", picks the 待接单 tab, taps the title and returns the
        // detail screen.
        Activity d = openFromList("18", "待接单", "头条文章");
        assertEquals("ToutiaoOrderDetailActivity", d.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(d).contains("拒绝"));
        click(d, "拒绝");
        // Refusing needs a reason: choosing 档期已满 and submitting stores status 7 with that reason.
        click(d, "档期已满");
        click(d, "提交");
        AppRun.waitFor(() -> Integer.valueOf(7).equals(o.get("status")));
        assertEquals("档期已满", o.get("reason"));
    }

    @Test
    public void taobaoOrderIsAccepted() throws Exception {
        Store.User u = AppRun.login("13800000104");
        // The order number 23 here routes to TaobaoOrderDetailActivity. The "game" order below
        // uses 23 too and is opened directly.
        Map<String, Object> o = order(u, "cpt", 23, "淘宝好店", 1);
        Activity d = openFromList("18", "待接单", "淘宝好店");
        assertEquals("TaobaoOrderDetailActivity", d.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(d).contains("接受"));
        click(d, "接受");
        AppRun.waitFor(() -> Integer.valueOf(2).equals(o.get("status")));
    }

    @Test
    public void momentsOrderIsAcceptedThenOffersTheShare() throws Exception {
        Store.User u = AppRun.login("13800000105");
        Map<String, Object> o = order(u, "cpt", 1, "朋友圈晒单", 1);
        Activity d = openFromList("18", "待接单", "朋友圈晒单");
        assertEquals("PyqOrderDetailActivity", d.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(d).contains("接受"));
        click(d, "接受");
        AppRun.waitFor(() -> AppRun.shown(d).contains("分享至朋友圈"));
        // assertEquals(Object, Object) boxes 2 as an Integer, so the screen must store the status
        // as an Integer, not a Long or String. Accepting leaves the detail open with the share
        // button.
        assertEquals(2, o.get("status"));
    }

    @Test
    public void momentsOrderHidesTheAvatarsSpinnerOnceTheAvatarShows() throws Exception {
        Store.User u = AppRun.login("13800000188");
        // The spinner and picture are looked up inside the platInfo view of the detail screen.
        order(u, "cpt", 1, "朋友圈头像", 1).put("avatar", Pictures.servedPicture());
        Activity d = openFromList("18", "待接单", "朋友圈头像");
        View content = d.findViewById(R.id.platInfo);
        AppRun.waitFor(() -> Pictures.shows((ImageView) content.findViewById(R.id.imageView1)));
        assertNotEquals(View.VISIBLE, content.findViewById(R.id.imageLoading).getVisibility());
    }

    @Test
    public void officialAccountOrderGetsItsReceipt() throws Exception {
        Store.User u = AppRun.login("13800000106");
        Map<String, Object> o = order(u, "cpt", 0, "公众号推文", 1);
        Activity d = openFromList("18", "待接单", "公众号推文");
        assertEquals("GzhOrderDetailActivity", d.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(d).contains("接受"));
        click(d, "接受");
        AppRun.waitFor(() -> AppRun.shown(d).contains("填写回执"));
        click(d, "填写回执");
        Activity f = AppRun.next();
        assertEquals("GzhFeedbackActivity", f.getClass().getSimpleName());
        // Status goes from 1 to 2 on accept, then to 3 once a receipt picture and the article link
        // are submitted. The link is stored as confirmurl.
        pickPicture(f, "回执图片");
        ((TextView) f.findViewById(R.id.tvFeedback)).setText("http://mp.test/s/1");
        click(f, "提交");
        AppRun.waitFor(f::isFinishing);
        assertEquals(3, o.get("status"));
        assertEquals("http://mp.test/s/1", o.get("confirmurl"));
    }

    @Test
    public void momentsOrderIsSharedThenPublished() throws Exception {
        Store.User u = AppRun.login("13800000107");
        // The order starts at status 2 under 进行中. After WeChat answers the share, it moves to 3
        // and offers 上传执行截图.
        Map<String, Object> o = order(u, "cpt", 1, "朋友圈转发", 2);
        AppRun.installed("com.tencent.mm");
        Activity d = openFromList("18", "进行中", "朋友圈转发");
        AppRun.waitFor(() -> AppRun.shown(d).contains("分享至朋友圈"));
        click(d, "分享至朋友圈");
        // WeChat answers the share through the app's WXEntryActivity, the order paused while they are in front
        assertEquals("WXEntryActivity", AppRun.weChatAnswers(d).getClass().getSimpleName());
        AppRun.waitFor(() -> Integer.valueOf(3).equals(o.get("status")));
        AppRun.waitFor(() -> AppRun.shown(d).contains("上传执行截图"));
    }

    /** After a moments share with a description, the moments order's share button sends no description, to a chat. */
    @Test
    public void momentsOrderShareSendsNoDescriptionLeftFromAnEarlierShare() throws Exception {
        Store.User u = AppRun.login("13800000189");
        order(u, "cpt", 1, "朋友圈再分享", 2);
        AppRun.installed("com.tencent.mm");
        Activity d = openFromList("18", "进行中", "朋友圈再分享");
        AppRun.waitFor(() -> AppRun.shown(d).contains("分享至朋友圈"));
        // as ShareMediaPanel's moments button does: it checks for WeChat, then shares with a description
        assertTrue(WeChatManager.getInstance().isWeChatInstalled());
        // The wrapper records every request before passing it to the real api, so both shares
        // still go through WeChat's real handling.
        IWXAPI real = WeChatManager.getInstance().api;
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        WeChatManager.getInstance().api = new IWXAPI() {
            public boolean registerApp(String appId) {
                return real.registerApp(appId);
            }

            public boolean isWXAppInstalled() {
                return real.isWXAppInstalled();
            }

            public boolean sendReq(BaseReq req) {
                sent.add((SendMessageToWX.Req) req);
                return real.sendReq(req);
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return real.handleIntent(intent, handler);
            }
        };
        try {
            // The first request is a direct share with description "desc" and scene 1. The
            // button's share, sent second, must carry an empty description and scene 0, so nothing
            // is left over from the first request.
            WeChatManager.getInstance().shareWebpageWithScene("榜单", "desc", "http://share.test/r", "", 1);
            AppRun.waitFor(() -> sent.size() == 1);
            click(d, "分享至朋友圈");
            AppRun.waitFor(() -> sent.size() == 2);
            assertEquals("", sent.get(1).message.description);
            assertEquals(0, sent.get(1).scene);
        } finally {
            // Restoring in finally keeps the singleton's real api for later tests, even when an
            // assertion above fails.
            WeChatManager.getInstance().api = real;
        }
    }

    @Test
    public void momentsScreenshotsAreUploaded() throws Exception {
        Store.User u = AppRun.login("13800000108");
        Map<String, Object> o = order(u, "cpt", 1, "朋友圈截图", 3);
        // The publish time is three hours ago, in epoch seconds. The countdown text must then end
        // with the warning that the order fails without a screenshot.
        o.put("publishtime", System.currentTimeMillis() / 1000 - 3 * 3600);
        Activity d = openFromList("18", "进行中", "朋友圈截图");
        AppRun.waitFor(() -> countdown(d).endsWith("后未上传执行截图，订单失败"));
        click(d, "上传执行截图");
        Activity up = AppRun.next();
        assertEquals("PyqUploadDataPicsActivity", up.getClass().getSimpleName());
        String first = pickPicture(up, "执行截图");
        String second = pickPicture(up, "执行截图");
        click(up, "提交");
        AppRun.waitFor(up::isFinishing);
        assertEquals(4, o.get("status"));
        // Each pickPicture call returns the picked value. confirmpic joins them in pick order with
        // a comma, for example "a,b".
        assertEquals(first + "," + second, o.get("confirmpic"));
    }

    @Test
    public void officialAccountDataScreenshotIsUploaded() throws Exception {
        Store.User u = AppRun.login("13800000109");
        Map<String, Object> o = order(u, "cpt", 0, "公众号数据", 3);
        // publish_audit is set to 1 before opening, and the detail then offers 上传数据截图 with its own
        // countdown warning.
        o.put("publish_audit", 1);
        Activity d = openFromList("18", "进行中", "公众号数据");
        AppRun.waitFor(() -> countdown(d).endsWith("后未上传数据截图，将无法获得订单收入"));
        click(d, "上传数据截图");
        Activity up = AppRun.next();
        assertEquals("GzhUploadDataActivity", up.getClass().getSimpleName());
        String pic = pickPicture(up, "数据截图");
        ImageView shown = ((ImageItemLayout) up.findViewById(R.id.imageLayout)).getIvImage();
        // Submission waits until the picked picture is shown in the ImageItemLayout. The value is
        // then stored under success.
        AppRun.waitFor(() -> Pictures.shows(shown));
        click(up, "提交");
        AppRun.waitFor(up::isFinishing);
        assertEquals(4, o.get("status"));
        assertEquals(pic, o.get("success"));
    }

    @Test
    public void exclusiveOfficialAccountOrderIsAccepted() throws Exception {
        Store.User u = AppRun.login("13800000110");
        Map<String, Object> o = order(u, "cpcm", 0, "专属公众号", 1);
        // A "cpcm" order with ordertype "2" is listed on link page "24", with its title prefixed
        // by [微信公众号].
        o.put("ordertype", "2");
        Activity d = openFromList("24", "待接单", "[微信公众号] 专属公众号");
        assertEquals("GzhYdjDetailActivity", d.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(d).contains("接受"));
        click(d, "接受");
        AppRun.waitFor(() -> AppRun.shown(d).contains("填写回执"));
        assertEquals(2, o.get("status"));
    }

    @Test
    public void exclusiveOfficialAccountReceiptAndData() throws Exception {
        Store.User u = AppRun.login("13800000111");
        Map<String, Object> o = order(u, "cpcm", 0, "专属回执", 2);
        o.put("ordertype", "2");
        Activity d = openFromList("24", "进行中", "[微信公众号] 专属回执");
        AppRun.waitFor(() -> AppRun.shown(d).contains("填写回执"));
        click(d, "填写回执");
        Activity f = AppRun.next();
        assertEquals("GzhYdjFeedbackActivity", f.getClass().getSimpleName());
        pickPicture(f, "回执图片");
        ((TextView) f.findViewById(R.id.tvFeedback)).setText("https://mp.test/s/2");
        click(f, "提交");
        AppRun.waitFor(f::isFinishing);
        assertEquals(3, o.get("status"));

        o.put("publish_audit", 1);
        // After the receipt, publish_audit is set and the feedback screen's result intent is
        // handed back to the detail screen for its last started-for-result activity. The detail
        // must then offer 上传数据截图.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(f).getResultIntent());
        AppRun.waitFor(() -> AppRun.shown(d).contains("上传数据截图"));
        click(d, "上传数据截图");
        Activity up = AppRun.next();
        assertEquals("GzhYdjUploadDataActivity", up.getClass().getSimpleName());
        pickPicture(up, "数据截图");
        click(up, "提交");
        AppRun.waitFor(up::isFinishing);
        assertEquals(4, o.get("status"));
    }

    @Test
    public void originalOrderIsAccepted() throws Exception {
        Store.User u = AppRun.login("13800000112");
        Map<String, Object> o = order(u, "skill", 16, "原创短视频", 1);
        Activity a = AppRun.open("18");
        // "skill" orders are listed under the 原创订单 tab of link page "18" and open YcOrderActivity.
        click(a, "原创订单");
        AppRun.waitFor(() -> AppRun.shown(a).contains("原创短视频"));
        click(a, "原创短视频");
        Activity d = AppRun.next();
        assertEquals("YcOrderActivity", d.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(d).contains("接受"));
        click(d, "接受");
        AppRun.waitFor(() -> Integer.valueOf(2).equals(o.get("status")));
    }

    @Test
    public void gameTopUpDetailIsShown() throws Exception {
        Store.User u = AppRun.login("13800000113");
        Map<String, Object> o = order(u, "game", 23, "九游", 5);
        o.put("gname", "王者之剑");
        // The game detail is built directly, with the order's id passed as the "id" extra. The
        // cast expects the store to keep ids as Strings.
        Activity d = Robolectric.buildActivity(GameCostDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameCostDetailActivity.class).putExtra("id", (String) o.get("id")))
                .setup().get();
        AppRun.waitFor(() -> AppRun.shown(d).contains("王者之剑"));
    }
}
