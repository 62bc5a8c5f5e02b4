/*
 * Tests the advertiser's order list and order detail, both built from cases bought through
 * BuyPayJobsTest and read back from the backend store. The orders helper waits until the list has
 * asked the server and received rows. InRow and rows then reach a row's buttons and count data
 * rows only, leaving out the list's headers and footers. Order states are checked on the store's
 * JSON, and some tests set those fields directly to reach a state without going through the app.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The advertiser's orders: the list with its filters, paying or deleting from it, the detail and the effect data. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    @After
    public void close() {
        App2Run.closeAll();
    }

    /** The server's order of the last case bought. */
    static JSONObject lastOrder() throws Exception {
        // Index 0 of the store's order list is read as the most recent order.
        return AppRun.backend().store.app2Orders.get(0);
    }

    static ListView orders(Activity a) throws Exception {
        ListView lv = HomeJobsTest.list(a, R.id.pl_refresh);
        // The adapter may hold only headers until the list request is answered, so both the
        // request and a non-empty list are awaited.
        AppRun.waitFor(() -> App2Run.count("/task/list") > 0 && lv.getCount() > 0);
        return lv;
    }

    /** The visible view of an id in list row i. */
    static View inRow(ListView lv, int i, int id) {
        // The child index counts only the rows on screen, shifted past the headers as in tapRow,
        // so row i must be visible.
        View v = lv.getChildAt(lv.getHeaderViewsCount() + i).findViewById(id);
        // A hidden view gives null, so a test that clicks a hidden button stops there with an
        // exception.
        return v.getVisibility() == View.VISIBLE ? v : null;
    }

    static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void theUnpaidShortcutListsOnlyUnpaidOrdersWhichPayFromTheList() throws Exception {
        Store.User u = App2Run.login("adv_orders1");
        u.balance = 3000;
        App2Run.home();
        // Case 302 is bought and paid, then 301 is bought and left unpaid, so the 待付款 list has
        // exactly that one order.
        BuyPayJobsTest.buyCase("302").findViewById(R.id.btn_pay).performClick();
        App2Run.next();
        BuyPayJobsTest.buyCase("301");
        Activity my = App2Run.open("1");
        App2Run.tap(my, "待付款");
        Activity list = App2Run.next();
        ListView lv = orders(list);
        assertEquals(1, rows(lv));
        assertTrue(AppRun.shown(list).contains("某书城公众号增粉案例"));

        inRow(lv, 0, R.id.btnPay).performClick();
        Activity pay = App2Run.next();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("PaySuccessActivity", App2Run.next().getClass().getSimpleName());
        assertEquals(24, lastOrder().getInt("status"));
        // 3000 less the prices of both cases leaves 500.
        assertEquals(500, u.balance, 0.001);
    }

    @Test
    public void theTypeMenuFiltersTheOrders() throws Exception {
        App2Run.login("adv_orders6");
        App2Run.home();
        BuyPayJobsTest.buyCase("302");
        BuyPayJobsTest.buyCase("301");
        Activity list = App2Run.open("4");
        ListView lv = orders(list);
        // Both bought orders are listed before the filter is applied.
        AppRun.waitFor(() -> rows(lv) == 2);
        App2Run.tap(list, "全部类型");
        App2Run.tapRow(HomeJobsTest.list(list, R.id.pl_refresh_menu), "微博");
        // After 微博 is picked, the next list request is expected to carry plattype 21 and return
        // only the one matching order.
        AppRun.waitFor(() -> "21".equals(App2Run.last("/task/list").params.get("plattype")) && rows(lv) == 1);
        assertTrue(AppRun.shown(list).contains("电商店铺微博推广案例"));
        assertFalse(AppRun.shown(list).contains("某书城公众号增粉案例"));
    }

    @Test
    public void anUnpaidOrderCanBeDeleted() throws Exception {
        App2Run.login("adv_orders2");
        App2Run.home();
        BuyPayJobsTest.buyCase("302");
        // The task id is kept before the delete, because the order object is removed from the
        // store.
        String taskid = lastOrder().getString("taskid");
        Activity list = App2Run.open("4");
        ListView lv = orders(list);
        inRow(lv, 0, R.id.btnDelete).performClick();
        AppRun.waitFor(() -> rows(lv) == 0);
        // No order left in the store may carry the deleted task id.
        for (JSONObject o : AppRun.backend().store.app2Orders) {
            assertFalse(o.getString("taskid").equals(taskid));
        }
    }

    @Test
    public void anUnpaidOrdersDetailCancelsIt() throws Exception {
        App2Run.login("adv_orders5");
        App2Run.home();
        BuyPayJobsTest.buyCase("302");
        JSONObject order = lastOrder();
        Activity detail = App2Run.open("16", order.getString("taskid"));
        AppRun.waitFor(() -> AppRun.shown(detail).contains("取消订单"));
        detail.findViewById(R.id.btn_cancel).performClick();
        // JSONObject keeps Object's identity equality, so this waits until that very order object
        // has left the store.
        AppRun.waitFor(() -> !AppRun.backend().store.app2Orders.contains(order));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPaidOrderWaitsForTheAdvertisersPassInItsDetail() throws Exception {
        Store.User u = App2Run.login("adv_orders3");
        u.balance = 600;
        App2Run.home();
        BuyPayJobsTest.buyCase("302").findViewById(R.id.btn_pay).performClick();
        App2Run.next();
        Activity detail = App2Run.open("16", lastOrder().getString("taskid"));
        AppRun.waitFor(() -> AppRun.shown(detail).contains("待审核"));
        assertTrue(AppRun.shown(detail).contains("电商店铺微博推广案例"));
        detail.findViewById(R.id.btn_refuse).performClick();
        // Closing the refusal dialog must leave the order waiting, so the pass can still be given.
        App2Run.tapInDialog(detail, "CommonDialog", "关闭");
        detail.findViewById(R.id.btn_pass).performClick();
        AppRun.waitFor(() -> AppRun.shown(detail).contains("进行中"));
        // Passing moves the store's order to status 1, which the detail shows as 进行中.
        assertEquals(1, lastOrder().getInt("status"));
    }

    @Test
    public void aFinishedReadCountOrderShowsItsEffectData() throws Exception {
        Store.User u = App2Run.login("adv_orders4");
        u.balance = 2000;
        App2Run.home();
        BuyPayJobsTest.buyCase("301").findViewById(R.id.btn_pay).performClick();
        App2Run.next();
        // Marks the paid order as finished with a read count, a state the app itself does not
        // reach in this test.
        lastOrder().put("status", 2).put("reads", "2600");
        Activity list = App2Run.open("4");
        ListView lv = orders(list);
        assertTrue(AppRun.shown(list).contains("已完成"));
        inRow(lv, 0, R.id.btnResult).performClick();
        Activity effect = App2Run.next();
        assertEquals("OrderEffectActivity", effect.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(effect).contains("2600"));
        // The effect screen also shows the amount of the order, formatted with two decimals.
        assertTrue(AppRun.shown(effect).contains("2000.00"));
    }
}
