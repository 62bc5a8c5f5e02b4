/*
 * Robolectric tests of the tasks an advertiser publishes in app2: the task form and its steps,
 * applying for release, the task list, the detail's state buttons, the money that is frozen and
 * released, and reviewing, reporting and paying for work handed in. Tasks and work orders are put
 * straight into the backend's Store as JSONObjects and Maps, which the server changes in place, so
 * tests wait on those objects to see a request's effect. newTaskInfo fills in the form from the
 * home's 发布 and release carries it through the steps screen; detail, action and dialog open a
 * task, tap its buttons and reach DialogManager dialogs.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.app2.customUi.panel.CustomPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Store;

/** The tasks the advertiser publishes: info, steps, the task list and detail with its actions, reviewing work. */
@RunWith(RobolectricTestRunner.class)
public class OfferJobsTest {

    @After
    public void close() {
        App2Run.closeAll();
    }

    /** A task of the user's on the server in a state (0 未提交, 1 待上线, 2 进行中): 10 places at 1 元 (type 关注). */
    static JSONObject task(Store.User u, int status, String title) throws Exception {
        // The nanoTime suffix keeps task ids apart within a run. Frozen money is 11.0 only for a
        // running task (status 2): 10 places at 1.1 each, the same per-place cost the money checks
        // below use.
        JSONObject t = new JSONObject().put("taskid", "T" + System.nanoTime()).put("status", status).put("browse", 0)
                .put("recommend", 0L).put("frozen", status == 2 ? 11.0 : 0.0).put("task_name", title)
                .put("task_title", title).put("task_remark", "").put("task_pic", "").put("task_type", "1")
                .put("task_audittime", "48").put("price", "1").put("quota", "10").put("is_repeat", "0")
                .put("repeat_times", "1")
                .put("contents", new JSONArray().put(new JSONObject().put("type", 3).put("text", "关注后截图")));
        // The owner is put in as the Store user object itself, tying the task to that user on the
        // server.
        t.put("owner", u);
        // Inserted at index 0, so the new task comes first in the Store's task list.
        AppRun.backend().store.app2Tasks.add(0, t);
        return t;
    }

    static Activity detail(JSONObject t) throws Exception {
        Activity d = App2Run.open("19", t.getString("taskid"));
        AppRun.waitFor(() -> AppRun.shown(d).contains(t.getString("task_title")));
        return d;
    }

    /** Taps a task button of the detail; the server's task takes the state (a code) that the detail then shows. */
    static void action(Activity d, JSONObject t, int buttonId, int status, String state) throws Exception {
        d.findViewById(buttonId).performClick();
        // Waits for both the server's status code and the detail's text, so the screen has also
        // caught up with the change.
        AppRun.waitFor(() -> t.getInt("status") == status && AppRun.shown(d).contains(state));
    }

    /** The view of a dialog the app shows by tag (DialogManager's common dialog). */
    static View dialog(Activity a, String tag) throws Exception {
        AppRun.waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null);
        // The dialog's decor view is returned, so callers find its input and submit button by id.
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The task info of 发布 on the home, filled in: a 关注 task of 10 places at 1 元, done once. */
    static Activity newTaskInfo() throws Exception {
        Activity home = App2Run.home();
        App2Run.tap(home, "发布");
        Activity info = App2Run.next();
        AppRun.settled();
        AccountJobsTest.type(info, R.id.inputName, "关注公众号");
        AccountJobsTest.type(info, R.id.inputTitle, "关注送书币");
        // Each picker is opened and confirmed with 确定 as it first shows; radio1 then fixes the
        // repeat choice that release sends as is_repeat "1".
        info.findViewById(R.id.btnType).performClick();
        App2Run.tap(info, "确定");
        info.findViewById(R.id.btnTime).performClick();
        App2Run.tap(info, "确定");
        AccountJobsTest.type(info, R.id.inputPrice, "1");
        AccountJobsTest.type(info, R.id.inputNum, "10");
        ((RadioButton) info.findViewById(R.id.radio1)).setChecked(true);
        return info;
    }

    /** Goes on to the steps, adds a 文字说明 step and applies for release; returns the steps screen, closed. */
    static Activity release(Activity info) throws Exception {
        info.findViewById(R.id.btnNext).performClick();
        Activity steps = App2Run.next();
        steps.findViewById(R.id.btnAdd).performClick();
        // The step types are listed in the application's latest PopupWindow, not in the screen's
        // own views.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) pop.getContentView().findViewById(R.id.lv_pop);
        // Position 2 is expected to open the layout_dialog_add_step_3 dialog, whose step the
        // screen then lists as 文字说明.
        types.performItemClick(null, 2, 2);
        View add = dialog(steps, "layout_dialog_add_step_3");
        ((EditText) add.findViewById(R.id.input)).setText("关注后截图");
        add.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitFor(() -> AppRun.shown(steps).contains("文字说明"));
        steps.findViewById(R.id.btnSubmit).performClick();
        // The steps screen finishes itself after the release request, so its result code and
        // intent can be handed back to the form.
        AppRun.waitFor(steps::isFinishing);
        return steps;
    }

    @Test
    public void aTaskIsPublishedWithItsInfoAndStepsAndListedForRelease() throws Exception {
        App2Run.login("adv_offer1");
        Activity info = newTaskInfo();
        Activity steps = release(info);
        assertEquals("关注送书币", App2Run.last("/offer/ApplyRelease").params.get("task_title"));
        assertEquals("48", App2Run.last("/offer/ApplyRelease").params.get("task_audittime"));
        assertEquals("1", App2Run.last("/offer/ApplyRelease").params.get("is_repeat"));

        // The result of the closed steps screen is passed to the form by hand, as the device
        // would; the form then opens MyTaskListActivity.
        shadowOf(info).receiveResult(steps.getIntent(), shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());
        Activity list = App2Run.next();
        assertEquals("MyTaskListActivity", list.getClass().getSimpleName());
        ((TabLayout) list.findViewById(R.id.tablayout)).getTabAt(0).select();
        AppRun.waitFor(() -> AppRun.shown(list).contains("任务状态：待上线"));
        assertTrue(AppRun.shown(list).contains("关注送书币"));
    }

    @Test
    public void aChosenAuditTimeStaysWhenThePickerIsReopenedAndConfirmed() throws Exception {
        App2Run.login("adv_offer9");
        Activity info = newTaskInfo();
        TextView time = (TextView) info.findViewById(R.id.tvTimeType);
        info.findViewById(R.id.btnTime).performClick();
        // Item 0 of the time picker is expected to read 24小时, which must survive reopening the
        // picker and confirming it without a change.
        PagesJobsTest.findOf(info.getWindow().getDecorView(), CustomPicker.class).setSelectedItem(0);
        App2Run.tap(info, "确定");
        assertEquals("24小时", time.getText().toString());

        info.findViewById(R.id.btnTime).performClick();
        App2Run.tap(info, "确定");
        assertEquals("24小时", time.getText().toString());

        // the edit form of the task, which loads the chosen time
        Activity steps = release(info);
        shadowOf(info).receiveResult(steps.getIntent(), shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());
        Activity list = App2Run.next();
        ((TabLayout) list.findViewById(R.id.tablayout)).getTabAt(0).select();
        AppRun.waitFor(() -> AppRun.shown(list).contains("关注送书币"));
        AppRun.click(list, "关注送书币");
        Activity detail = App2Run.next();
        AppRun.waitFor(() -> AppRun.shown(detail).contains("编辑"));
        App2Run.tap(detail, "编辑");
        Activity edit = App2Run.next();
        AppRun.waitFor(() -> AppRun.shown(edit).contains("24小时"));
        edit.findViewById(R.id.btnTime).performClick();
        App2Run.tap(edit, "确定");
        assertEquals("24小时", ((TextView) edit.findViewById(R.id.tvTimeType)).getText().toString());
    }

    @Test
    public void aTaskPictureIsUploadedAndReleasedWithTheTask() throws Exception {
        App2Run.login("adv_offer8");
        AppRun.logout();    // signed in as the advertiser only
        Activity info = newTaskInfo();
        info.findViewById(R.id.ivPic).performClick();
        Pictures.fromSelector(info);
        String url = Pictures.lastUploaded();
        AppRun.waitFor(() -> Pictures.shows(info.findViewById(R.id.ivPic)));
        // Drains the started screens left by the picker, so App2Run.next() inside release returns
        // the steps screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker's screens, shown already
        }
        release(info);
        // The released task carries as task_pic the address of the picture just uploaded.
        assertEquals(url, App2Run.last("/offer/ApplyRelease").params.get("task_pic"));
    }

    @Test
    public void aTaskGoesOnlineOnlyWithTheBalanceForAllItsPlaces() throws Exception {
        Store.User u = App2Run.login("adv_offer2");
        JSONObject t = task(u, 1, "转发有奖");
        App2Run.home();
        Activity d = detail(t);
        d.findViewById(R.id.btnTask0).performClick();
        // The new user's balance cannot cover the task, so going online is refused with 余额不足.
        AccountJobsTest.waitToast("余额不足，请先充值");

        u.balance = 20;
        action(d, t, R.id.btnTask0, 2, "进行中");
        // With balance 20, going online freezes 10 × 1.1 = 11, which leaves 20 − 11 = 9.
        assertEquals(9, u.balance, 0.001);
        assertEquals(11, t.getDouble("frozen"), 0.001);
    }

    @Test
    public void aDraftIsSentForAuditThenPausedAndEndedReturningTheFrozenMoney() throws Exception {
        Store.User u = App2Run.login("adv_offer3");
        u.balance = 11;
        JSONObject t = task(u, 0, "下载游戏");
        App2Run.home();
        Activity d = detail(t);
        action(d, t, R.id.btnTask5, 1, "待上线");
        action(d, t, R.id.btnTask0, 2, "进行中");
        action(d, t, R.id.btnTask2, 3, "已暂停");
        action(d, t, R.id.btnTask4, 4, "已结束");
        // The 11 frozen when the task goes online comes back when it ends, so the balance is 11
        // again.
        assertEquals(11, u.balance, 0.001);
    }

    @Test
    public void placesAndRecommendTimeAreAddedFromThePanels() throws Exception {
        Store.User u = App2Run.login("adv_offer4");
        u.balance = 100;
        JSONObject t = task(u, 2, "关注领红包");
        App2Run.home();
        Activity d = detail(t);
        d.findViewById(R.id.btnQuota).performClick();
        ((EditText) App2Run.find(d.getWindow().getDecorView(), "追加名额").getRootView()
                .findViewById(R.id.input)).setText("5");
        App2Run.tap(d, "确定");
        // Adding 5 places turns the quota "10" into "15" and costs 5 × 1.1 = 5.5, so 100 becomes
        // 94.5.
        AppRun.waitFor(() -> "15".equals(t.getString("quota")));
        assertEquals(100 - 5 * 1.1, u.balance, 0.001);

        d.findViewById(R.id.btnTime).performClick();
        ((EditText) App2Run.find(d.getWindow().getDecorView(), "延长推荐时间").getRootView()
                .findViewById(R.id.input)).setText("2");
        App2Run.tap(d, "确定");
        // The extension entered as 2 must move recommend more than 7000 seconds past the current
        // epoch seconds.
        AppRun.waitFor(() -> t.getLong("recommend") > System.currentTimeMillis() / 1000 + 7000);
    }

    @Test
    public void handedInWorkIsPassedOrRefusedWithAReasonAndThePassedIsPaid() throws Exception {
        Store.User u = App2Run.login("adv_offer5");
        JSONObject t = task(u, 2, "关注公众号领书币");
        Store st = AppRun.backend().store;
        // Two work orders for the task; the review screen shows them one at a time, media_a first,
        // then media_b.
        Map<String, Object> first = st.addOfferOrder(t.getString("taskid"), "media_a", "已关注，截图见图");
        Map<String, Object> second = st.addOfferOrder(t.getString("taskid"), "media_b", "关注了");
        App2Run.home();
        Activity d = detail(t);
        d.findViewById(R.id.btnReview).performClick();
        Activity review = App2Run.next();
        AppRun.waitFor(() -> AppRun.shown(review).contains("media_a"));
        review.findViewById(R.id.btnPass).performClick();
        AppRun.waitFor(() -> AppRun.shown(review).contains("media_b"));
        review.findViewById(R.id.btnRefuse).performClick();
        View refuse = dialog(review, "layout_dialog_review_refuse");
        ((EditText) refuse.findViewById(R.id.input)).setText("没有截图");
        refuse.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitFor(review::isFinishing);
        // Status 2 marks the order passed and 3 the order refused, and the refusal's reason is
        // stored with it.
        assertEquals(2, first.get("status"));
        assertEquals(3, second.get("status"));
        assertEquals("没有截图", second.get("refuse_reason"));

        d.findViewById(R.id.btnTask3).performClick();
        AccountJobsTest.waitToast("赏金已支付");
        // Paying the passed order takes one place's 1.1 from the frozen money: 11 − 1.1 = 9.9.
        assertEquals(11 - 1.1, t.getDouble("frozen"), 0.001);
    }

    /** The review button tapped before the task's detail has come says there is no work to review; the detail then shows. */
    @Test
    public void theReviewButtonTappedBeforeTheDetailComesSaysThereIsNothingToReview() throws Exception {
        Store.User u = App2Run.login("adv_offer10");
        JSONObject t = task(u, 2, "点赞有奖");
        App2Run.home();
        Store st = AppRun.backend().store;
        Activity d;
        synchronized (st) {
            // the stand-in answers the detail only once its store is free: the user taps before the reply comes
            d = App2Run.open("19", t.getString("taskid"));
            // These lines must run while the Store is locked: the detail's title is still absent
            // when the review button is tapped.
            assertFalse(AppRun.shown(d).contains("点赞有奖"));
            d.findViewById(R.id.btnReview).performClick();
        }
        AccountJobsTest.waitToast("暂无待审核订单");
        AppRun.waitFor(() -> AppRun.shown(d).contains("点赞有奖"));
        assertFalse(d.isFinishing());
    }

    @Test
    public void theReviewedListReportsAnOrderAndOpensOne() throws Exception {
        Store.User u = App2Run.login("adv_offer6");
        JSONObject t = task(u, 2, "评论有奖");
        Map<String, Object> done = AppRun.backend().store.addOfferOrder(t.getString("taskid"), "media_c", "评论好了");
        // Status 2 makes the order a reviewed one, so the reviewed list must show exactly one row.
        done.put("status", 2);
        App2Run.home();
        Activity d = detail(t);
        d.findViewById(R.id.btnTask1).performClick();
        Activity reviewed = App2Run.next();
        RecyclerView rv = (RecyclerView) reviewed.findViewById(R.id.swipe_target);
        AppRun.waitFor(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.btnJubao).performClick();
        View report = dialog(reviewed, "layout_dialog_jubao");
        ((EditText) report.findViewById(R.id.input)).setText("截图造假");
        report.findViewById(R.id.btnSubmit).performClick();
        // A report sets report_status to "1" and stores the typed text as the report.
        AppRun.waitFor(() -> "1".equals(done.get("report_status")));
        assertEquals("截图造假", done.get("report"));

        rv.getChildAt(0).performClick();
        Activity one = App2Run.next();
        assertEquals("ReviewedActivity", one.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(one).contains("评论好了"));
    }

    @Test
    public void aTaskNotOnlineIsEditedAndSavedWithItsSteps() throws Exception {
        Store.User u = App2Run.login("adv_offer7");
        JSONObject t = task(u, 0, "旧标题");
        App2Run.home();
        Activity d = detail(t);
        App2Run.tap(d, "编辑");
        Activity edit = App2Run.next();
        AppRun.waitFor(() -> "旧标题".equals(((EditText) edit.findViewById(R.id.inputTitle)).getText().toString()));
        AccountJobsTest.type(edit, R.id.inputTitle, "新标题");
        edit.findViewById(R.id.btnNext).performClick();
        Activity steps = App2Run.next();
        assertTrue(AppRun.shown(steps).contains("文字说明"));
        steps.findViewById(R.id.btnPreview).performClick();
        Activity preview = App2Run.next();
        assertTrue(AppRun.shown(preview).contains("新标题"));
        // Closing the preview returns to the steps screen, whose 保存 sends /offer/saveTask.
        preview.finish();

        steps.findViewById(R.id.btnSave).performClick();
        AppRun.waitFor(() -> "新标题".equals(t.getString("task_title")));
        // The save carries the existing taskid, so the edited task is changed in place and the
        // title check is on that same object.
        assertEquals(t.getString("taskid"), App2Run.last("/offer/saveTask").params.get("taskid"));
    }
}
