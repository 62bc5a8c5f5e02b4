/*
 * Runs the 达人秀 and 粉丝福利 screens against the fake backend's seeded shows and welfare tasks, which
 * are chosen by id (101 to 105). Each test logs in its own phone number, so one user's take does
 * not change another test's task. take() opens a task's detail and claims it; a claimed task shows
 * layoutBtn2, and the tests submit, edit or give up from there. Some steps call the backend
 * straight through call() with the user's token, so they can set up a take or an order without the
 * UI. Results are checked in the shown text, the messages and the parameters of the last
 * /Liuda/editorder request.
 */
package com.evlato.liuda.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.tasksquare.ShowDetailActivity;
import com.evlato.liuda.ui.screen.tasksquare.TaskDetailActivity;

import org.junit.Test;
import java.util.Arrays;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 达人秀 and 粉丝福利: the show square, a show, taking, submitting and cancelling a welfare task, my welfare. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WelfareJobsTest extends Screens {

    @Test
    public void theHomeShowsTheHotShowsAndTheFirstCategories() throws Exception {
        AppRun.login("13800001300");
        Activity home = open("1");
        AppRun.waitFor(() -> AppRun.shown(home).containsAll(Arrays.asList("热门推荐", "美妆达人", "旅行达人", "口红试色")));
        // Only the first categories reach the home; 游戏达人 lies beyond them and must not show.
        assertFalse(AppRun.shown(home).contains("游戏达人"));
    }

    @Test
    public void showSquareListsTheShowsOfTheSelectedTab() throws Exception {
        // No user is logged in before the square is opened.
        Activity a = open("13", "0");
        AppRun.waitFor(() -> AppRun.shown(a).contains("小美的美妆秀"));
        assertTrue(AppRun.shown(a).containsAll(Arrays.asList("美妆达人", "美食达人")));
        // Both category tabs are shown, but the list holds only the two shows of the selected tab.
        assertEquals(2, rows(a, R.id.swipe_target));
    }

    @Test
    public void aShowLeadsToItsWelfareTaskAndTakingItStartsTheCountdown() throws Exception {
        AppRun.login("13800001301");
        Activity show = show(ShowDetailActivity.class, "104");
        AppRun.waitFor(() -> AppRun.shown(show).contains("背包客小林的秀场"));
        show.findViewById(R.id.btnGo).performClick();
        Activity task = next();
        // Before the take the task still has all 20 places left.
        AppRun.waitFor(() -> AppRun.shown(task).contains("剩余20份"));
        AppRun.click(task, "领取任务");
        // Taking is done once layoutBtn2, which holds 放弃任务, becomes visible.
        AppRun.waitFor(() -> task.findViewById(R.id.layoutBtn2).getVisibility() == View.VISIBLE);
        assertTrue(AppRun.shown(task).contains("放弃任务"));
        // my welfare lists the take with the time it was taken
        Activity mine = open("52");
        tab(mine, "进行中");
        // The pattern ends in a space, so it matches only a date that is followed by a time, such
        // as the day's date, a space, then the hour.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd ").format(new java.util.Date());
        AppRun.waitFor(() -> AppRun.shown(mine).stream().anyMatch(t -> t.startsWith(today)));
    }

    @Test
    public void submittingTheTakeSendsItToReviewAndMyWelfareListsIt() throws Exception {
        AppRun.login("13800001302");
        Activity task = take("101");

        ((EditText) task.findViewById(R.id.input)).setText("小美粉丝");
        AppRun.click(task, "提交任务");
        // Submitting first opens a confirmation dialog; waitFor repeats dialogClick until its
        // btnSubmit has been clicked.
        AppRun.waitFor(() -> dialogClick(task, R.id.btnSubmit));
        AppRun.waitFor(() -> last("/Liuda/editorder") != null);
        // The name typed in the input goes to the server as the name parameter.
        assertEquals("小美粉丝", last("/Liuda/editorder").params.get("name"));

        Activity mine = open("52");
        // After submission the take moves to the 审核中 tab.
        tab(mine, "审核中");
        AppRun.waitFor(() -> AppRun.shown(mine).contains("小美的美妆秀"));
    }

    @Test
    public void myWelfareDetailShowsTheReviewAndEditingResubmitsTheName() throws Exception {
        String token = AppRun.login("13800001303").token;
        // Task 105 is taken through the API; the new order's id is in data.orderid.
        String order = call(token, "/Liuda/createorder", "taskid", "105").getJSONObject("data").getString("orderid");
        // Submitting with an empty pic and a name puts the order under review without going
        // through the UI.
        call(token, "/Liuda/editorder", "orderid", order, "pic", "", "name", "大飞粉");
        Activity detail = open("54", order);
        // layoutWaiting is visible for an order that is under review, and a click on it opens the
        // edit screen.
        AppRun.waitFor(() -> detail.findViewById(R.id.layoutWaiting).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.layoutWaiting).performClick();
        Activity edit = next();
        ((EditText) edit.findViewById(R.id.input)).setText("大飞的粉丝");
        AppRun.click(edit, "重新提交");
        waitMessage("修改成功！");
        assertEquals("大飞的粉丝", last("/Liuda/editorder").params.get("name"));
    }

    @Test
    public void aSoldOutTaskCannotBeTakenAndTheServerSaysWhy() throws Exception {
        // Another user takes task 103 first; one take is enough for it to read 已抢光, so it is
        // seeded with a single place.
        call(AppRun.login("13800001304").token, "/Liuda/createorder", "taskid", "103");
        AppRun.login("13800001305");
        Activity task = show(TaskDetailActivity.class, "103");
        AppRun.waitFor(() -> AppRun.shown(task).contains("已抢光"));
        AppRun.click(task, "领取任务");
        waitMessage("任务已抢光");
        // The refused take leaves the give-up buttons hidden.
        assertEquals(View.GONE, task.findViewById(R.id.layoutBtn2).getVisibility());
    }

    @Test
    public void aScreenshotTaskIsNotSubmittedWithoutTheScreenshot() throws Exception {
        AppRun.login("13800001306");
        Activity task = take("102");
        AppRun.click(task, "提交任务");
        waitMessage("请提交相关截图");
        // The phone number limits the lookup to this user's editorder requests, and there must be
        // none.
        assertNull(last("/Liuda/editorder", "13800001306"));
    }

    @Test
    public void aScreenshotTaskSendsTheScreenshotThePickerUploaded() throws Exception {
        AppRun.login("13800001308");
        Activity task = take("102");
        AppRun.click(task, "上传截图");
        // Pictures drives the picker and the upload; lastUploaded gives the URL that the submit
        // must carry.
        Pictures.fromSelector(task);
        String url = Pictures.lastUploaded();
        ImageView shot = task.findViewById(R.id.ivPic1);
        // The picture has to be in ivPic1 before submitting, or the task refuses with 请提交相关截图.
        AppRun.waitFor(() -> Pictures.shows(shot));

        AppRun.click(task, "提交任务");
        AppRun.waitFor(() -> dialogClick(task, R.id.btnSubmit));
        AppRun.waitFor(() -> last("/Liuda/editorder", "13800001308") != null);
        assertEquals(url, last("/Liuda/editorder", "13800001308").params.get("pic"));
    }

    @Test
    public void givingUpTheTakeClosesTheTaskAndFreesItsPlace() throws Exception {
        AppRun.login("13800001307");
        Activity task = take("104");
        AppRun.click(task, "放弃任务");
        // Giving up finishes the task screen; reopening the same task then offers 领取任务 again, with
        // layoutBtn2 hidden.
        AppRun.waitFor(task::isFinishing);
        Activity again = show(TaskDetailActivity.class, "104");
        AppRun.waitFor(() -> AppRun.shown(again).contains("领取任务"));
        assertEquals(View.GONE, again.findViewById(R.id.layoutBtn2).getVisibility());
    }

    /**
     * Waits for 领取任务 so the detail has loaded before the click. It returns only once layoutBtn2 is
     * visible, so callers start from a claimed task.
     */
    private Activity take(String taskId) throws Exception {
        Activity task = show(TaskDetailActivity.class, taskId);
        AppRun.waitFor(() -> AppRun.shown(task).contains("领取任务"));
        AppRun.click(task, "领取任务");
        AppRun.waitFor(() -> task.findViewById(R.id.layoutBtn2).getVisibility() == View.VISIBLE);
        return task;
    }
}
