/*
 * Walks through the screens reached from the "my" tab and checks both what they show and what they
 * send to the test backend. The settings helper opens "my", waits until it shows the signed-in
 * account, and then opens the settings list. SettingsItem builds on it to open one entry by its
 * label. Edits made in the app are then read back from the backend, through the request parameters
 * it recorded or the Store.User object that login returns.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.myInfo.MyInfoManager;
import com.evlato.liuda.ui.app2.screens.MyInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The "my" tab's screens: settings, the profile, changing the password, feedback, messages, help, about. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    @After
    public void close() {
        App2Run.closeAll();
    }

    static Activity settings() throws Exception {
        Activity my = App2Run.open("1");
        // as a user does, the settings are opened once "my" shows the account (its profile is then loaded); a late
        // reply to an earlier test's request can show another account first
        AppRun.waitFor(() -> ((TextView) my.findViewById(R.id.tvNick)).getText().toString()
                .equals(UserDataManager.getInstance().getUserData().getUsername()));
        // Clicking before "my" shows the account could let a late reply from an earlier test
        // decide which profile the settings show.
        my.findViewById(R.id.btnSetting).performClick();
        return App2Run.next();
    }

    static Activity settingsItem(String label) throws Exception {
        // Taps the settings row whose text matches the label and returns the screen that row
        // starts.
        App2Run.tapRow((ListView) settings().findViewById(R.id.settingList), label);
        return App2Run.next();
    }

    static void profileRow(Activity info, String label) {
        App2Run.tapRow((ListView) info.findViewById(R.id.settingList), label);
    }

    /**
     * The row index counts visible children of the list, so the row must already be laid out; in
     * these profile rows the tvContent view is an EditText.
     */
    static void typeInRow(Activity info, int row, String text) {
        ListView rows = (ListView) info.findViewById(R.id.settingList);
        ((EditText) rows.getChildAt(row).findViewById(R.id.tvContent)).setText(text);
    }

    @Test
    public void theProfileIsSavedWithItsIndustryAndBusinessName() throws Exception {
        App2Run.login("adv_profile");
        App2Run.home();
        Activity info = settingsItem("个人资料");
        // the industries come with the screen's own request: their list is loaded before the row is tapped
        AppRun.waitFor(() -> ((java.util.List<?>) App2Run.field(info, MyInfoActivity.class, "goodstypeList")).size() > 1
                && AppRun.shown(info).contains("adv_profile"));
        // Rows 1 to 3 are the free-text profile fields; row 0 is left as it is.
        typeInRow(info, 1, "李先生");
        typeInRow(info, 2, "li@example.com");
        typeInRow(info, 3, "10001");
        profileRow(info, "所属行业");
        // Confirms the industry picker with its preselected entry, which the save then sends as
        // goodstype 2.
        App2Run.tap(info, "确定");
        profileRow(info, "商户名称");
        Activity name = App2Run.next();
        ((EditText) name.findViewById(R.id.et_name)).setText("遛达书城");
        name.findViewById(R.id.btn_ok).performClick();
        // Robolectric does not return the name screen's result by itself, so it is handed to the
        // profile screen by hand.
        shadowOf(info).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        App2Run.tap(info, "保存");

        // The screen finishes only after the save request is answered, so waiting for both keeps
        // the asserts from reading a half-sent request.
        AppRun.waitFor(() -> App2Run.count("/user/edituserinfo") > 0 && info.isFinishing());
        assertEquals("2", App2Run.last("/user/edituserinfo").params.get("goodstype"));
        assertEquals("遛达书城", App2Run.last("/user/edituserinfo").params.get("company"));
        Activity setting = settings();
        // the profile shows what "my" last loaded: it is opened once a reply has brought the saved values
        AppRun.waitFor(() -> "遛达书城".equals(MyInfoManager.getInstance().getInfo().company));
        App2Run.tapRow((ListView) setting.findViewById(R.id.settingList), "个人资料");
        Activity again = App2Run.next();
        // The industry sent as goodstype 2 is expected to come back displayed as 电商.
        AppRun.waitFor(() -> AppRun.shown(again).contains("电商") && AppRun.shown(again).contains("遛达书城"));
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOne() throws Exception {
        // The returned Store.User is the backend's own record, so a password change shows up on it
        // directly.
        Store.User u = App2Run.login("adv_passwd");
        App2Run.home();
        Activity info = settingsItem("个人资料");
        profileRow(info, "修改密码");
        Activity reset = App2Run.next();
        // The account was created with 123456 (the password that tests sign in with), so 000000 is
        // a wrong old password and the form must refuse it.
        AccountJobsTest.type(reset, R.id.etPass, "000000");
        AccountJobsTest.type(reset, R.id.etPassNew, "112233");
        AccountJobsTest.type(reset, R.id.etPassNew1, "112233");
        reset.findViewById(R.id.btnSubmit).performClick();
        AccountJobsTest.waitToast("原密码不正确");

        AccountJobsTest.type(reset, R.id.etPass, "123456");
        reset.findViewById(R.id.btnSubmit).performClick();
        // The reset screen finishes only after the server has accepted the change.
        AppRun.waitFor(reset::isFinishing);
        assertEquals("112233", u.password);
    }

    @Test
    public void logoutAsksFirstThenSignsOutToTheLogin() throws Exception {
        App2Run.login("adv_logout");
        App2Run.home();
        Activity setting = settings();
        setting.findViewById(R.id.btnLogout).performClick();
        // Cancelling the confirmation must keep the token; only 确定 signs out.
        App2Run.tapInDialog(setting, "CommonDialog", "取消");
        assertTrue(UserDataManager.getInstance().hasWeiqToken());
        setting.findViewById(R.id.btnLogout).performClick();
        App2Run.tapInDialog(setting, "CommonDialog", "确定");
        assertFalse(UserDataManager.getInstance().hasWeiqToken());
        assertEquals("LoginActivity", App2Run.next().getClass().getSimpleName());
    }

    @Test
    public void feedbackIsSentOnlyWithText() throws Exception {
        App2Run.login("adv_feedback");
        App2Run.home();
        App2Run.tap(App2Run.open("1"), "建议与反馈");
        Activity feedback = App2Run.next();
        // Submitting with the field left empty must only show the toast and send nothing.
        feedback.findViewById(R.id.btnSubmit).performClick();
        AccountJobsTest.waitToast("请填写反馈信息！");
        ((EditText) feedback.findViewById(R.id.inputFeedback)).setText("希望增加发票功能");
        feedback.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitFor(feedback::isFinishing);
        assertEquals("希望增加发票功能", App2Run.last("/user/advice").params.get("content"));
    }

    @Test
    public void aMessageTheServerSentIsListedAndReadFromTheHome() throws Exception {
        App2Run.login("adv_messages");
        App2Run.home();
        // Booking a consultation makes the backend post a business message to this account, which
        // the rest of the test reads.
        Activity consult = App2Run.open("8");
        consult.findViewById(R.id.ll_select_content).performClick();
        App2Run.tap(consult, "确定");
        AccountJobsTest.type(consult, R.id.et_name, "赵女士");
        AccountJobsTest.type(consult, R.id.et_mobile, "13900000001");
        AccountJobsTest.type(consult, R.id.et_wechat, "店铺");
        consult.findViewById(R.id.ll_reserve_consult).performClick();
        App2Run.next();

        Activity home2 = App2Run.open("0");
        // The home shows the unread count, which is 1 after the booking.
        AppRun.waitFor(() -> AppRun.shown(home2).contains("1"));
        home2.findViewById(R.id.btnNews).performClick();
        Activity box = App2Run.next();
        AppRun.waitFor(() -> AppRun.shown(box).contains("预约咨询已提交"));
        // Opens the message box's 业务消息 entry, the type whose messages the booking produced.
        App2Run.tapRow(HomeJobsTest.list(box, R.id.pl_refresh), "业务消息");
        Activity messages = App2Run.next();
        // the screen asks the server to mark the type read beside its list request: the reply may come first
        AppRun.waitFor(() -> AppRun.shown(messages).contains("我们会尽快与赵女士联系") && App2Run.count("/message/read") > 0);
        assertEquals("2", App2Run.last("/message/read").params.get("type"));
        Activity home3 = App2Run.open("0");
        // Each home opened in this test asks for the count; more than two requests means the third
        // home has asked again after the read, so the badge is up to date.
        AppRun.waitFor(() -> App2Run.count("/message/messagecount") > 2);
        assertFalse(AppRun.shown(home3).contains("1"));
    }

    @Test
    public void myPromotionsOpensThePromotionPlans() throws Exception {
        App2Run.login("adv_my_promo");
        App2Run.home();
        App2Run.tap(App2Run.open("1"), "我的推广");
        assertEquals("MyPromotionActivity", App2Run.next().getClass().getSimpleName());
    }

    @Test
    public void aboutChecksTheVersion() throws Exception {
        App2Run.login("adv_about");
        App2Run.home();
        Activity about = settingsItem("关于遛达");
        about.findViewById(R.id.btnCheck).performClick();
        AccountJobsTest.waitToast("已经是最新版本啦");
    }

    @Test
    public void helpAndTermsShowTheirPages() throws Exception {
        App2Run.login("adv_help");
        App2Run.home();
        App2Run.tap(App2Run.open("1"), "帮助中心");
        WebView help = (WebView) App2Run.next().findViewById(R.id.webShow);
        // Only the query part of the loaded address is checked, so the server's base address can
        // change without breaking the test.
        assertTrue(shadowOf(help).getLastLoadedUrl().contains("?c=common.help"));
        WebView terms = (WebView) settingsItem("服务条款").findViewById(R.id.webShow);
        assertTrue(shadowOf(terms).getLastLoadedUrl().contains("?c=common.service"));
    }
}
