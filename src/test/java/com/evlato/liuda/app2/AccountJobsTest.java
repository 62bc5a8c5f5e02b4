/*
 * Runs the advertiser's login, register and forgot-password screens against the local backend.
 * Afterwards it checks the server's records and what UserDataManager and the stored prefs hold.
 * Each test first signs out with App2Run.logout, starts the app2 home and opens its screen through
 * a link page. SMS codes are read straight from the server's vcodes map once the request reaches
 * it. Fresh mobile numbers come from newMobile, and App2Run.closeAll after each test shuts the
 * screens so late replies reach only the screens of the test that made them.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.UserDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The advertiser's account screens: login, registering with an SMS code, resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @After
    public void close() {
        App2Run.closeAll();
    }

    /**
     * Sets the field's text directly rather than typing it key by key.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A mobile number no test has used yet. */
    static String newMobile() {
        // An 11-digit number: 137, then the low eight decimal digits of nanoTime, zero padded. For
        // example, nanoTime 5000000042 leaves 42, padded to 00000042, giving 13700000042.
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /**
     * Waits for a toast with the text, shown since the test began: a toast that CalloutManager's timer shows again
     * (a reply's "验证码已发送") may come after it in the same idle.
     */
    static void waitToast(String text) throws Exception {
        AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.showedToast(text));
    }

    @Test
    public void loginTakesTheRightPasswordOnly() throws Exception {
        App2Run.logout();
        // The account gets the default password 123456 from App2Run.account, so 1234567 is the
        // wrong one.
        App2Run.account("adv_login");
        App2Run.home();
        Activity login = App2Run.open("5");
        type(login, R.id.etName, "adv_login");
        type(login, R.id.etPass, "1234567");
        login.findViewById(R.id.btnLogin).performClick();
        waitToast("用户名或密码错误");
        // A failed login must leave no token behind.
        assertFalse(UserDataManager.getInstance().hasWeiqToken());

        type(login, R.id.etPass, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        // On success the login screen finishes, which is what the wait polls for.
        AppRun.waitFor(login::isFinishing);
        assertEquals("adv_login", UserDataManager.getInstance().getUserData().getUsername());
        assertTrue(UserDataManager.getInstance().hasWeiqToken());
        // the token is kept for the next start
        assertEquals(UserDataManager.getInstance().getWeiqToken(),
                com.evlato.liuda.control.app2.LocalShareManager.getInstance().loadData("weiqtoken", String.class));
    }

    @Test
    public void registeringTakesTheSmsCodeThenANameAndPassword() throws Exception {
        App2Run.logout();
        App2Run.home();
        App2Run.tap(App2Run.open("5"), "注册账号");
        Activity regist = App2Run.next();
        String mobile = newMobile();
        type(regist, R.id.etMobile, mobile);
        regist.findViewById(R.id.btnVcode).performClick();
        // The code is taken from the server once it has recorded one for this mobile, as a user
        // would read it from the SMS.
        AppRun.waitFor(() -> AppRun.backend().store.vcodes.containsKey(mobile));
        type(regist, R.id.etVcode, AppRun.backend().store.vcodes.get(mobile));
        regist.findViewById(R.id.btnSubmit).performClick();

        Activity regist1 = App2Run.next();
        // The name ends with the last four digits of the mobile (substring(7) of 11 characters),
        // tying it to this run's number.
        type(regist1, R.id.etUserName, "adv_new_" + mobile.substring(7));
        type(regist1, R.id.etPass, "abc123");
        type(regist1, R.id.etPass1, "abc123");
        regist1.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitFor(regist1::isFinishing);
        // The server's record is looked up by the new name, so its password and token show what
        // the registration saved.
        Store.User u = AppRun.backend().store.usersByName.get("adv_new_" + mobile.substring(7));
        assertEquals("abc123", u.password);
        assertEquals(u.token, UserDataManager.getInstance().getWeiqToken());
    }

    @Test
    public void aWrongSmsCodeOrATakenMobileStopsTheRegistering() throws Exception {
        App2Run.logout();
        App2Run.home();
        App2Run.tap(App2Run.open("5"), "注册账号");
        Activity regist = App2Run.next();
        String mobile = newMobile();
        type(regist, R.id.etMobile, mobile);
        regist.findViewById(R.id.btnVcode).performClick();
        AppRun.waitFor(() -> AppRun.backend().store.vcodes.containsKey(mobile));
        // Picks a code sure to differ from the real one: 000000, unless that is the real code, in
        // which case 111111.
        type(regist, R.id.etVcode, "000000".equals(AppRun.backend().store.vcodes.get(mobile)) ? "111111" : "000000");
        regist.findViewById(R.id.btnSubmit).performClick();
        waitToast("验证码错误");

        // Creating the account first makes this mobile taken, so the code request must be refused
        // and no code stored.
        App2Run.account("13800000077");
        type(regist, R.id.etMobile, "13800000077");
        regist.findViewById(R.id.btnVcode).performClick();
        waitToast("手机号已存在，请直接登录");
        assertFalse(AppRun.backend().store.vcodes.containsKey("13800000077"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        App2Run.logout();
        String mobile = newMobile();
        // The account exists before the reset so the server knows the mobile; its password starts
        // at 123456.
        Store.User u = App2Run.account(mobile);
        App2Run.home();
        App2Run.tap(App2Run.open("5"), "忘记密码");
        Activity forget = App2Run.next();
        type(forget, R.id.etMobile, mobile);
        forget.findViewById(R.id.btnVcode).performClick();
        AppRun.waitFor(() -> AppRun.backend().store.vcodes.containsKey(mobile));
        type(forget, R.id.etVcode, AppRun.backend().store.vcodes.get(mobile));
        forget.findViewById(R.id.btnNext).performClick();

        Activity reset = App2Run.next();
        type(reset, R.id.etPassNew, "654321");
        type(reset, R.id.etPassNew1, "654321");
        reset.findViewById(R.id.btnSubmit).performClick();
        Activity login = App2Run.next();
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        // After the reset the login screen opens with the mobile already filled in.
        assertEquals(mobile, ((EditText) login.findViewById(R.id.etName)).getText().toString());
        // The record App2Run.account returned is read again to see the password the reset stored.
        assertEquals("654321", u.password);
    }
}
