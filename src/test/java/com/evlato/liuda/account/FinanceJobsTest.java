/*
 * Tests of the wallet flows against the backend store. Each test starts the app and sets up a
 * user's server record directly. It then opens the wallet through route "19", or a screen
 * directly, and follows the screens the app starts using Acc.next. The RealTabHost shadows let
 * tabbed screens run the framework's TabHost. Closing every window after a test keeps its pending
 * frames out of the next one. The UI assertions compare against values placed in the store.
 */
package com.evlato.liuda.account;

import static com.evlato.liuda.account.Acc.store;
import static com.evlato.liuda.account.Acc.tap;
import static com.evlato.liuda.account.Acc.type;
import static com.evlato.liuda.account.Acc.user;
import static com.evlato.liuda.account.Acc.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.RealTabHost;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.finance.PayWayManager;
import com.evlato.liuda.ui.screen.finace.IncomeDetailActivity;
import com.evlato.liuda.ui.screen.finace.IncomeListActivity;
import com.evlato.liuda.ui.screen.finace.WithdrawalsActivity;
import com.evlato.liuda.ui.screen.finace.WithdrawalsListActivity;
import com.evlato.liuda.ui.screen.finace.payway.PaywayActivity;
import com.evlato.liuda.ui.screen.idCard.IdCheckActivity;
import com.evlato.liuda.ui.screen.idCard.IdSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class FinanceJobsTest {

    // An 18-character ID number that the flows below accept; the 5-digit value in
    // idCardIsSetBeforeThePayoutAccount is refused.
    private static final String ID = "110101199001011234";

    @Before
    public void start() throws Exception {
        AppRun.start();
    }

    @After
    public void closeWindows() {
        Acc.closeWindows();
    }

    private static String day(int daysAgo) {
        // The long multiplier keeps daysAgo times a day in milliseconds from overflowing int. The
        // yyyy-MM-dd text is also what the income list shows, since
        // incomesByDayThenBySourceThenRecords waits on it.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    /** A user with an ID card, a bound Alipay account and the given balance, as the server holds them. */
    private static Store.User payee(String mobile, double balance) throws Exception {
        Store.User u = user(mobile);
        // Name and ID number go into the server's info map, and the single wallet entry with
        // plattype 1 replaces any others. The income is dated three days ago.
        u.info.put("realname", "王五");
        u.info.put("idcard", ID);
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", 1);
        w.put("plattype", 1);
        w.put("account", "wangwu@example.com");
        w.put("account_name", "王五");
        u.wallets.clear();
        u.wallets.add(w);
        store().addIncome(u, day(3), 1, "任务广场", balance);
        return u;
    }

    @Test
    public void walletShowsBalanceWithdrawableFrozenAndYesterday() throws Exception {
        Store.User u = user("13910000001");
        // Incomes of 12.5 yesterday and 3 today total 15.50; the wallet must show both that total
        // and the 12.50 amount.
        store().addIncome(u, day(1), 1, "任务广场", 12.5);
        store().addIncome(u, day(0), 2, "微信", 3);
        Activity a = AppRun.open("19");
        waitShown(a, "￥15.50");
        assertTrue(AppRun.shown(a).contains("￥12.50"));
    }

    @Test
    public void idCardIsSetBeforeThePayoutAccount() throws Exception {
        Store.User u = user("13910000002");
        AppRun.click(AppRun.open("19"), "提现设置");
        Activity a = Acc.next(IdSetActivity.class);
        type(a, R.id.tvName, "李四");
        type(a, R.id.tvIdCard, "12345");
        tap(a, R.id.btnSubmit);
        // The button is disabled while the request runs. Once it is enabled again, the refused
        // number has left the server record without an idcard.
        AppRun.waitFor(() -> a.findViewById(R.id.btnSubmit).isEnabled());
        assertFalse(u.info.containsKey("idcard"));
        type(a, R.id.tvIdCard, ID);
        tap(a, R.id.btnSubmit);
        Acc.next(PaywayActivity.class);
        assertEquals(ID, u.info.get("idcard"));
        assertEquals("李四", u.info.get("realname"));
    }

    @Test
    public void anExpiredIdCheckAsksTheNumberAgain() throws Exception {
        store().register("13910000003", "123456").info.put("idcard", ID);
        user("13910000003");
        Activity wallet = AppRun.open("19");
        AppRun.waitFor(() -> UserInfoManager.getInstance().hasIdcard());
        // A check time of 0 makes the stored check expired, so the settings entry leads to
        // IdCheckActivity, not IdSetActivity.
        UserInfoManager.getInstance().getUserData().setCheckIdTime(0);
        AppRun.click(wallet, "提现设置");
        Activity a = Acc.next(IdCheckActivity.class);
        type(a, R.id.tvIdCard, ID);
        AppRun.click(a, "确认");
        Acc.next(PaywayActivity.class);
        assertFalse(UserInfoManager.getInstance().isIdCheckExpired());
    }

    @Test
    public void payoutAccountIsBoundThenChanged() throws Exception {
        Store.User u = user("13910000004");
        u.wallets.clear();
        // Both the server's wallets and the app's cached account are cleared, so the screen opens
        // for a new binding.
        PayWayManager.getInstance().clear();
        Activity a = Acc.show(PaywayActivity.class);
        type(a, R.id.textName, "赵六");
        type(a, R.id.textAccount, "zhao@example.com");
        AppRun.click(a, "保存");
        Acc.waitToast("绑定成功");
        AppRun.waitFor(() -> PayWayManager.getInstance().hasAccount());
        assertEquals("zhao@example.com", u.wallets.get(0).get("account"));

        AppRun.click(a, "编辑");
        type(a, R.id.textAccount, "zhao6@example.com");
        AppRun.click(a, "保存");
        Acc.waitToast("修改成功");
        assertEquals("zhao6@example.com", u.wallets.get(0).get("account"));
        // The edit changes the existing entry in place: the account is updated and the list still
        // holds one wallet.
        assertEquals(1, u.wallets.size());
    }

    @Test
    public void withdrawWithSmsCodeListsThePendingWithdrawal() throws Exception {
        Store.User u = payee("13910000005", 60);
        Activity wallet = AppRun.open("19");
        AppRun.waitFor(() -> PayWayManager.getInstance().hasAccount());
        AppRun.click(wallet, "提现");
        Activity a = Acc.next(WithdrawalsActivity.class);
        // A balance of 60 shows 50.00 as withdrawable here, and a balance of 50 shows 30.00 in
        // withdrawRulesAndErrors.
        waitShown(a, "可提现金额:50.00元");
        type(a, R.id.tvCash, "10");
        tap(a, R.id.btn_vcode);
        Acc.waitToast(a.getString(R.string.vcode_tip));
        // The store keeps the code it sent for each mobile, so the test types the real one.
        type(a, R.id.et_vcode, store().vcodes.get("13910000005"));
        tap(a, R.id.btnSubmit);
        Acc.waitToast("提现成功，请等待审核");
        // The requested 10 leaves the server balance at once: 60 - 10 = 50.
        assertEquals(50, u.balance, 0.001);

        Activity list = Acc.next(WithdrawalsListActivity.class);
        waitShown(list, "10.00元");
    }

    @Test
    public void withdrawRulesAndErrors() throws Exception {
        payee("13910000006", 50);
        Activity a = Acc.show(WithdrawalsActivity.class);
        waitShown(a, "可提现金额:30.00元");
        type(a, R.id.tvCash, "20");
        tap(a, R.id.btn_vcode);
        // Three refusals in turn: 20 is not an allowed amount, 100 exceeds the balance, and a
        // wrong code fails; each only toasts, and the screen stays open.
        Acc.waitToast("只能输入1/10/30/50/100/300元整");
        type(a, R.id.tvCash, "100");
        tap(a, R.id.btn_vcode);
        Acc.waitToast("提现金额不得大于账户余额");
        type(a, R.id.tvCash, "30");
        type(a, R.id.et_vcode, "000000");
        tap(a, R.id.btnSubmit);
        Acc.waitToast("验证码错误");
        assertFalse(a.isFinishing());
    }

    @Test
    public void withdrawWithoutPayoutAccountAsksToBindOne() throws Exception {
        Store.User u = user("13910000007");
        u.wallets.clear();
        PayWayManager.getInstance().clear();
        Activity wallet = AppRun.open("19");
        // Waiting for the wallet list request made with this user's token, then for the app to
        // settle, makes the app know there is no account before the click.
        AppRun.waitFor(() -> AppRun.backend().received().stream().anyMatch(r -> r.path.equals("/user/walletList")
                && u.token.equals(r.params.get("weiqtoken"))));
        AppRun.settled();
        AppRun.click(wallet, "提现");
        waitShown(wallet, "请先进行提现设置绑定支付宝账号！");
        AppRun.click(wallet, "提现设置");
        Acc.next(IdSetActivity.class);
    }

    @Test
    public void incomesByDayThenBySourceThenRecords() throws Exception {
        Store.User u = user("13910000008");
        // Day 2 holds 2 + 3 from one source and 1 from another, 6.00 in all, and day 4 holds 7.
        // Opening day 2 lists its sources. The first source's records show both task names and
        // nothing from the other source.
        store().addIncome(u, day(2), 1, "任务广场", 2).put("taskname", "转发活动A");
        store().addIncome(u, day(2), 1, "任务广场", 3).put("taskname", "转发活动B");
        store().addIncome(u, day(2), 4, "朋友圈", 1);
        store().addIncome(u, day(4), 1, "任务广场", 7);
        Activity wallet = AppRun.open("19");
        AppRun.click(wallet, "收入明细");
        Activity list = Acc.next(IncomeListActivity.class);
        waitShown(list, day(4));
        assertTrue(AppRun.shown(list).contains("6.00元"));
        AppRun.click(list, day(2));
        waitShown(list, "朋友圈");
        AppRun.click(list, "任务广场");
        Activity detail = Acc.next(IncomeDetailActivity.class);
        waitShown(detail, "转发活动B");
        assertTrue(AppRun.shown(detail).contains("转发活动A"));
        assertFalse(AppRun.shown(detail).contains("朋友圈"));
    }
}
