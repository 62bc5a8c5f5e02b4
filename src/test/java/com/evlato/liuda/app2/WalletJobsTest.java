/*
 * Tests the wallet: a recharge through a canned Alipay PayTask result, and the trading-water list
 * with its income and expense tabs and the detail of one record. Each test signs in a user from
 * the backend store and sets its balance directly, so the screens read a known amount.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The wallet (balance, recharging through Alipay) and its trading water with the detail of one record. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @After
    public void close() {
        // Puts PayTask's canned result back to the unpaid one after each test, so a paid result
        // set by one test does not carry into the next.
        PayTask.setResult("6001", "", "操作已经取消。");
        App2Run.closeAll();
    }

    @Test
    public void aRechargeCountsOnlyWhenAlipayPaid() throws Exception {
        Store.User u = App2Run.login("adv_wallet1");
        // Set on the store's user before the home loads, so the wallet shows this amount.
        u.balance = 12.5;
        App2Run.home();
        Activity wallet = App2Run.open("7");
        AppRun.waitFor(() -> AppRun.shown(wallet).contains("12.50"));
        wallet.findViewById(R.id.btn5000).performClick();
        wallet.findViewById(R.id.btn_recharge).performClick();
        AccountJobsTest.waitToast("支付未完成");
        // The recharge request is sent with fee 50.0 even though Alipay did not pay, and the
        // balance stays 12.5.
        assertEquals("50.0", App2Run.last("/account/recharge").params.get("fee"));
        assertEquals(12.5, u.balance, 0.001);

        // From here on Alipay reports the payment as done.
        PayTask.setResult("9000", "success=\"true\"", "");
        wallet.findViewById(R.id.btn5000).performClick();
        wallet.findViewById(R.id.btn_recharge).performClick();
        AccountJobsTest.waitToast("充值成功");
        // 12.5 + 50.0 = 62.5, so only the paid recharge is added.
        assertEquals(62.5, u.balance, 0.001);
    }

    @Test
    public void theTradingWaterListsRecordsByTabAndShowsOne() throws Exception {
        Store.User u = App2Run.login("adv_wallet2");
        // Enough balance for the case bought next to be paid, which makes one expense record.
        u.balance = 600;
        App2Run.home();
        BuyPayJobsTest.buyCase("302").findViewById(R.id.btn_pay).performClick();
        App2Run.next();
        Activity wallet = App2Run.open("7");
        App2Run.tap(wallet, "交易流水");
        Activity water = App2Run.next();
        ListView lv = HomeJobsTest.list(water, R.id.pl_refresh);
        AppRun.waitFor(() -> OrdersJobsTest.rows(lv) == 1);
        App2Run.tap(water, "收入");
        // The income tab has no rows, but the list is also empty for a moment while it reloads, so
        // the test waits for the second financialrecord request as well.
        AppRun.waitFor(() -> App2Run.count("/account/financialrecord") >= 2 && OrdersJobsTest.rows(lv) == 0);
        App2Run.tap(water, "支出");
        // The one record comes back under the expense tab.
        AppRun.waitFor(() -> OrdersJobsTest.rows(lv) == 1);
        assertTrue(AppRun.shown(water).contains("100.00"));

        HomeJobsTest.tapRow(lv, 0);
        Activity detail = App2Run.next();
        assertEquals("TradingDetailActivity", detail.getClass().getSimpleName());
        assertTrue(AppRun.shown(detail).contains("余额：100.00"));
    }
}
