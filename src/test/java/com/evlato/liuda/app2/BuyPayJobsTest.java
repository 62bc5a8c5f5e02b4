/*
 * Robolectric tests of buying a case in the advertiser app: the buy panel on a case's detail
 * creates an order, which is paid from the balance, through Alipay for what the balance lacks, or
 * left unpaid. buyCase is the shared path: it waits for the case info, opens the panel, fills in
 * the note, confirms, and returns the next screen started, the pay page or the login. Balances are
 * set on the Store user and checked after paying, and unpaidAgain closes every screen and resets
 * Alipay's result after each test.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Buying a case (the buy panel), paying for the order (balance or Alipay) and the paid page. */
@RunWith(RobolectricTestRunner.class)
public class BuyPayJobsTest {

    @After
    public void unpaidAgain() {
        // Resetting Alipay to the cancelled outcome, whose message reads 操作已经取消, matters because
        // withoutEnoughBalance... expects the first Alipay payment to fail.
        App2Run.closeAll();
        PayTask.setResult("6001", "", "操作已经取消。");
    }

    /** Opens a case (302: 500 元, 301: 2000 元) by its link page and buys it through the buy panel. */
    static Activity buyCase(String id) throws Exception {
        Activity detail = App2Run.open("15", id);
        // Waits both for the /home/caseinfo request and for the 购买 button, since the detail fills
        // in only after the reply.
        AppRun.waitFor(() -> App2Run.count("/home/caseinfo") > 0 && AppRun.shown(detail).contains("购买"));
        // The buy button is clicked again on each poll until the panel shows 确认购买, in case an
        // early click opens nothing.
        AppRun.waitFor(() -> { detail.findViewById(R.id.btn_buy).performClick(); return AppRun.shown(detail).contains("确认购买"); });
        ((EditText) detail.findViewById(R.id.tvOther)).setText("周末投放");
        App2Run.tap(detail, "确认购买");
        return App2Run.next();
    }

    @Test
    public void aBoughtCaseIsPaidFromTheBalance() throws Exception {
        Store.User u = App2Run.login("adv_buy1");
        u.balance = 800;
        App2Run.home();
        Activity pay = buyCase("302");
        assertEquals("PayActivity", pay.getClass().getSimpleName());
        assertTrue(AppRun.shown(pay).contains("500.00"));
        // The note typed into tvOther goes out as the content parameter of the last /task/buycase
        // request.
        assertEquals("周末投放", App2Run.last("/task/buycase").params.get("content"));

        pay.findViewById(R.id.btn_pay).performClick();
        Activity done = App2Run.next();
        assertEquals("PaySuccessActivity", done.getClass().getSimpleName());
        // A 500 元 case paid from a balance of 800 leaves 800 − 500 = 300.
        assertEquals(300, u.balance, 0.001);
        App2Run.tap(done, "查看订单");
        Activity orders = App2Run.next();
        AppRun.waitFor(() -> AppRun.shown(orders).contains("电商店铺微博推广案例"));
    }

    /** A payment the server refuses (the order was deleted meanwhile) leaves the pay button enabled to try again. */
    @Test
    public void aRefusedPaymentLeavesThePayButtonEnabledToTryAgain() throws Exception {
        Store.User u = App2Run.login("adv_buy6");
        App2Run.home();
        Activity pay = buyCase("302");
        AppRun.settled();
        // the order is deleted meanwhile (from the order list on another phone): the server refuses to confirm it
        AppRun.backend().store.app2Orders.removeIf(o -> o.opt("owner") == u);
        int sent = App2Run.count("/task/confirmPayment");
        pay.findViewById(R.id.btn_pay).performClick();
        // The button is disabled while the payment request is out, and it must be enabled again
        // once the refusal has been handled.
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
        AppRun.waitFor(() -> App2Run.count("/task/confirmPayment") > sent);
        AppRun.settled();
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void leavingThePayPageAsksFirstAndKeepsTheOrderToPay() throws Exception {
        App2Run.login("adv_buy4");
        App2Run.home();
        Activity pay = buyCase("302");
        App2Run.tap(pay, "返回");
        App2Run.tapInDialog(pay, "CommonDialog", "确认离开");
        Activity orders = App2Run.next();
        assertEquals("MyOrderActivity", orders.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(orders).contains("待付款"));
    }

    @Test
    public void theCaseDetailSharesAndLeadsToConsultingAndAFreePlan() throws Exception {
        App2Run.login("adv_case");
        App2Run.home();
        Activity detail = App2Run.open("15", "301");
        AppRun.waitFor(() -> App2Run.count("/home/caseinfo") > 0);
        AppRun.waitFor(() -> { App2Run.tap(detail, "分享"); return AppRun.shown(detail).contains("分享案例"); });
        App2Run.tap(detail, "取消");
        assertTrue(!AppRun.shown(detail).contains("分享案例"));
        detail.findViewById(R.id.ll_consult).performClick();
        assertEquals("ConsultActivity", App2Run.next().getClass().getSimpleName());
        detail.findViewById(R.id.btn_freecase).performClick();
        assertEquals("PromotionOneActivity", App2Run.next().getClass().getSimpleName());
    }

    @Test
    public void withoutEnoughBalanceAlipayPaysTheRestOnlyWhenItSucceeds() throws Exception {
        Store.User u = App2Run.login("adv_buy2");
        u.balance = 100;
        App2Run.home();
        Activity pay = buyCase("302");
        pay.findViewById(R.id.btn_pay).performClick();
        AppRun.waitFor(() -> App2Run.count("/account/paySuccess") > 0 && ShadowToast.getLatestToast() != null);
        // With balance 100 for a 500 元 order, Alipay must cover the rest; its cancelled result
        // gives the 支付未完成 toast and leaves the balance at 100.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(100, u.balance, 0.001);

        PayTask.setResult("9000", "success=\"true\"", "");
        pay.findViewById(R.id.btn_pay).performClick();
        Activity done = App2Run.next();
        assertEquals("PaySuccessActivity", done.getClass().getSimpleName());
        // Once Alipay succeeds, the order is paid and the balance is used up, 100 → 0, with the
        // other 400 paid through Alipay.
        assertEquals(0, u.balance, 0.001);
    }

    @Test
    public void backOnTheNewOrdersPaymentAsksBeforeLeaving() throws Exception {
        App2Run.login("adv_buy5").balance = 800;
        App2Run.home();
        Activity pay = buyCase("302");
        // Both halves of a back key press are dispatched, so the page's key handling shows
        // CommonDialog instead of finishing.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle();
        assertFalse(pay.isFinishing());
        assertNotNull(pay.getFragmentManager().findFragmentByTag("CommonDialog"));
    }

    @Test
    public void buyingWhileSignedOutBuysRightAfterTheLogin() throws Exception {
        App2Run.logout();
        App2Run.account("adv_buy3").balance = 1000;
        App2Run.home();
        // Signed out, buyCase's final screen is the login, not the pay page; signing in then leads
        // straight to the pay page.
        Activity login = buyCase("302");
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        ((EditText) login.findViewById(R.id.etName)).setText("adv_buy3");
        ((EditText) login.findViewById(R.id.etPass)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Activity pay = App2Run.next();
        assertEquals("PayActivity", pay.getClass().getSimpleName());
    }
}
