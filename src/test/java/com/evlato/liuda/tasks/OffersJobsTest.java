/*
 * Checks the offer screens against the test backend: the hall (link "57"), my offers (link "59"),
 * an order's detail (link "58" plus an order id) and TaskDetailActivity for one task id. Tests
 * prepare state through backend requests made with the user's token, via call and handIn. They
 * then read the backend's Store.offerOrders through handedIn to see what reached the advertiser.
 * Screen helpers such as open, tab, tabRows, waitShown and dialogClick come from the Screens base
 * class. Each test logs in with its own number, which handedIn relies on to find only that test's
 * record.
 */
package com.evlato.liuda.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.texts.InputLimitChar;
import com.evlato.liuda.ui.screen.offers.TaskDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** 悬赏大厅: the hall, an offer task taken and handed in, my offers, their detail, appeal and resubmission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OffersJobsTest extends Screens {

    @Test
    public void theHallListsTheOpenTasksAndTheEndedAndTakenUpOnesUnderTheirTabs() throws Exception {
        // Task 6903 is taken through the backend before the hall opens. The 已结束 and 已领完 tabs must
        // then each hold exactly one row.
        call(AppRun.login("13800001400").token, "/offer/createOrder", "taskid", "6903");
        Activity hall = open("57");
        waitShown(hall, "关注美食号");
        tab(hall, "已结束");
        waitShown(hall, "关注老店");
        assertEquals(1, tabRows(hall));
        tab(hall, "已领完");
        waitShown(hall, "转发新品微博");
        assertEquals(1, tabRows(hall));
    }

    @Test
    public void takingAndHandingInAnOfferPutsItBeforeTheAdvertiser() throws Exception {
        AppRun.login("13800001401");
        Activity task = show(TaskDetailActivity.class, "6901");
        AppRun.waitFor(() -> AppRun.shown(task).contains("领取悬赏"));
        AppRun.click(task, "领取悬赏");
        AppRun.waitFor(() -> task.findViewById(R.id.layoutBtn2).getVisibility() == View.VISIBLE);
        ((EditText) task.findViewById(R.id.input)).setText("吃货小王");
        AppRun.click(task, "提交任务");
        // dialogClick returns a boolean, so waitFor retries it until the dialog's btnSubmit could
        // be clicked.
        AppRun.waitFor(() -> dialogClick(task, R.id.btnSubmit));
        AppRun.waitFor(() -> handedIn("13800001401") != null);
        assertEquals("吃货小王", handedIn("13800001401").get("content"));
        assertEquals(1, handedIn("13800001401").get("status"));
    }

    @Test
    public void myOffersListTheTakesUnderTheirState() throws Exception {
        String token = AppRun.login("13800001402").token;
        call(token, "/offer/createOrder", "taskid", "6901");
        // One task is only taken and the other is handed in, so each of the two tabs must list
        // exactly one row.
        handIn(token, "6902", "背包客");
        Activity mine = open("59");
        waitShown(mine, "关注美食号");
        assertEquals(1, tabRows(mine));
        tab(mine, "审核中");
        waitShown(mine, "下载旅行App");
        assertEquals(1, tabRows(mine));
    }

    @Test
    public void aRefusedOfferShowsTheReasonAndAnAppealPutsItBackInReview() throws Exception {
        String token = AppRun.login("13800001403").token;
        String order = handIn(token, "6901", "美食迷");
        // Writing status 3 and a refuse reason straight into the handed-in record plays the
        // advertiser refusing it. This happens before the detail opens.
        handedIn("13800001403").put("status", 3);
        handedIn("13800001403").put("refuse_reason", "昵称不符");
        Activity detail = open("58", order);
        AppRun.waitFor(() -> AppRun.shown(detail).contains("昵称不符"));
        AppRun.click(detail, "申诉");
        AppRun.waitFor(() -> dialogView(detail, R.id.input1) != null);
        ((InputLimitChar) dialogView(detail, R.id.input1)).getInput().setText("已改好昵称");
        // After the appeal the detail must show layoutWaiting and hide layoutFailed, meaning the
        // take is back in review.
        dialogClick(detail, R.id.btnSubmit);
        waitMessage("提交成功");
        AppRun.waitFor(() -> detail.findViewById(R.id.layoutWaiting).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.layoutFailed).getVisibility());
    }

    @Test
    public void editingAWaitingOfferHandsTheNewNameIn() throws Exception {
        String token = AppRun.login("13800001404").token;
        String order = handIn(token, "6901", "旅行家");
        Activity detail = open("58", order);
        AppRun.waitFor(() -> detail.findViewById(R.id.layoutWaiting).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.layoutWaiting).performClick();
        Activity edit = next();
        AppRun.waitFor(() -> edit.findViewById(R.id.input) != null);
        ((EditText) edit.findViewById(R.id.input)).setText("环球旅行家");
        AppRun.click(edit, "修改任务");
        // The wait ends only when the backend's record carries the new name, which shows the edit
        // was handed in.
        AppRun.waitFor(() -> "环球旅行家".equals(handedIn("13800001404").get("content")));
    }

    @Test
    public void anEndedOfferCannotBeTaken() throws Exception {
        AppRun.login("13800001405");
        Activity task = show(TaskDetailActivity.class, "6904");
        AppRun.waitFor(() -> AppRun.shown(task).contains("领取悬赏"));
        AppRun.click(task, "领取悬赏");
        // The claim button of task 6904 still shows, but taking it must be refused with 任务已结束.
        waitMessage("任务已结束");
    }

    @Test
    public void aRefreshedRowShowsOnlyTheTasksOwnLabels() throws Exception {
        call(AppRun.login("13800001406").token, "/offer/createOrder", "taskid", "6902");
        // Only the backend tasks whose taskid is 6901 or 6902 match the pattern and are changed.
        List<JSONObject> tasks = AppRun.backend().store.app2Tasks.stream()
                .filter(t -> t.optString("taskid").matches("690[12]")).collect(Collectors.toList());
        // the advertiser recommends the hall's open task and the one taken
        for (JSONObject t : tasks) {
            // recommend is set to epoch seconds one hour ahead. For example, a current time of
            // 1,000,000 gives 1,003,600.
            t.put("recommend", System.currentTimeMillis() / 1000 + 3600);
        }
        Activity hall = open("57");
        tab(hall, "全部");
        waitShown(hall, "关注美食号", "推荐");
        Activity mine = open("59");
        tab(mine, "进行中");
        waitShown(mine, "下载", "推荐");
        for (JSONObject t : tasks) {
            t.put("recommend", 0L); // the recommendation ends
        }
        // Each screen switches to another tab and back, so that it loads its rows again. Those
        // rows must now be without the 推荐 label.
        tab(hall, "已结束");
        tab(hall, "全部");
        tab(mine, "审核中");
        tab(mine, "进行中");
        AppRun.settled();
        assertFalse(AppRun.shown(hall).toString(), AppRun.shown(hall).contains("推荐"));
        assertFalse(AppRun.shown(mine).toString(), AppRun.shown(mine).contains("推荐"));
    }

    /**
     * Takes the task, then reads the order id from the first row that /offer/myOrderList returns
     * for tab 4. It then submits that order with an empty pic and the given name. The order id is
     * returned so the test can open the order's detail. This relies on the fresh take being that
     * tab's first row.
     */
    private static String handIn(String token, String taskid, String name) throws Exception {
        call(token, "/offer/createOrder", "taskid", taskid);
        String order = call(token, "/offer/myOrderList", "tab", "4").getJSONArray("data").getJSONObject(0)
                .getString("id");
        call(token, "/offer/submitOrder", "orderid", order, "pic", "", "name", name);
        return order;
    }

    /** What the user handed in, as the advertiser sees it (Store.offerOrders). */
    private static Map<String, Object> handedIn(String username) throws Exception {
        // Returns the first record whose payee_user equals the number, or null if there is none.
        for (Map<String, Object> o : AppRun.backend().store.offerOrders) {
            if (username.equals(o.get("payee_user"))) {
                return o;
            }
        }
        return null;
    }
}
