/*
 * Drives the read-promotion flow screen by screen, from the intro button through trade, goal,
 * budget and landing page, and checks what the backend received and what the app shows.
 * pickAndGoOn is the shared step: it waits for a screen's list to fill, picks an item, presses the
 * next button and returns the screen that this starts. The plan made in the flow is then found on
 * the plans list, and its orders screen is opened from there.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The read-promotion steps (trade, goal, budget, landing page) that make a plan, and the plans list. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

    @After
    public void close() {
        // Closes every screen a test opened, so the next test starts from none.
        App2Run.closeAll();
    }

    /** Picks item i of a screen's grid or list (once it has items) and goes on with its next button. */
    static Activity pickAndGoOn(Activity a, int listId, int i) throws Exception {
        AbsListView list = (AbsListView) a.findViewById(listId);
        // The list fills after its request returns, so a click made before item i exists would
        // pick nothing.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        // The view is null, and both the position and the id are i.
        list.performItemClick(null, i, i);
        a.findViewById(R.id.btnSubmit).performClick();
        // The screen started by the next button, which the caller continues from.
        return App2Run.next();
    }

    @Test
    public void theStepsMakeAPlanThatRecommendsCasesAndListsItsOrders() throws Exception {
        App2Run.login("adv_promo");
        App2Run.home();
        Activity intro = App2Run.open("9");
        // The intro button leads on to the trade step, which is read back as the next started
        // screen.
        intro.findViewById(R.id.btnSubmit).performClick();
        Activity trade = App2Run.next();
        Activity goal = pickAndGoOn(trade, R.id.gridView, 0);
        Activity budget = pickAndGoOn(goal, R.id.listView, 1);
        Activity page = pickAndGoOn(budget, R.id.gridView, 1);
        ((EditText) page.findViewById(R.id.text_input1)).setText("https://book.example/landing");
        ((EditText) page.findViewById(R.id.text_input2)).setText("新书首发");
        page.findViewById(R.id.btnSubmit).performClick();

        // The screen that follows the landing page shows recommended cases once its tjGroup
        // becomes visible.
        Activity submitted = App2Run.next();
        AppRun.waitFor(() -> submitted.findViewById(R.id.tjGroup).getVisibility() == View.VISIBLE);
        assertTrue(AppRun.shown(submitted).contains("某书城公众号增粉案例"));
        // The popularize request carries the picks as twoclass_id 11, aims 2 and budget 1, from
        // item 0 of the trade grid, item 1 of the goal list and item 1 of the budget grid.
        assertEquals("11", App2Run.last("/task/popularize").params.get("twoclass_id"));
        assertEquals("2", App2Run.last("/task/popularize").params.get("aims"));
        assertEquals("1", App2Run.last("/task/popularize").params.get("budget"));

        Activity plans = App2Run.open("2");
        ListView lv = HomeJobsTest.list(plans, R.id.pl_refresh);
        AppRun.waitFor(() -> AppRun.shown(plans).contains("书城推广计划1"));
        HomeJobsTest.tapRow(lv, 0);
        Activity orders = App2Run.next();
        assertEquals("MyOrderActivity", orders.getClass().getSimpleName());
        // The orders screen loads its list with its own request, so the test waits for that
        // request before it reads the planid.
        AppRun.waitFor(() -> App2Run.count("/task/list") > 0);
        assertTrue(!"0".equals(App2Run.last("/task/list").params.get("planid")));
        assertTrue(AppRun.shown(orders).contains("书城推广计划1"));
    }
}
