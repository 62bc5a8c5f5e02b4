/*
 * Robolectric tests of the account pages: the user's own page, settings and sign-out, the profile
 * form, feedback, invite codes, credit, switching role, and the pages that only load a web
 * address. Each test starts the app in start() and closes leftover windows in closeWindows().
 * Users and their data are put into the backend's Store through Acc, and results are checked
 * against the Store, the requests the backend received, or the text the screens show. Screens are
 * opened with AppRun.open or Acc.show, and the screen a tap starts is read with Acc.next.
 */
package com.evlato.liuda.account;

import static com.evlato.liuda.account.Acc.store;
import static com.evlato.liuda.account.Acc.type;
import static com.evlato.liuda.account.Acc.user;
import static com.evlato.liuda.account.Acc.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.control.app1.points.ShareInfoManager;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.credit.CreditActivity;
import com.evlato.liuda.ui.screen.HomeSoleActivity;
import com.evlato.liuda.ui.screen.invites.ShowInviteCodeActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.more.AboutUsActivity;
import com.evlato.liuda.ui.screen.more.AboutWeiqActivity;
import com.evlato.liuda.ui.screen.more.EditionActivity;
import com.evlato.liuda.ui.screen.more.FeedbackActivity;
import com.evlato.liuda.ui.screen.more.HelpCenterActivity;
import com.evlato.liuda.ui.screen.more.InputInviteCodeActivity;
import com.evlato.liuda.ui.screen.more.InviteFriendActivity;
import com.evlato.liuda.ui.screen.more.InviteRuleActivity;
import com.evlato.liuda.ui.screen.more.MediaTermsActivity;
import com.evlato.liuda.ui.screen.more.MyInfoActivity;
import com.evlato.liuda.ui.screen.more.PlatServiceActivity;
import com.evlato.liuda.ui.screen.more.PrivacyActivity;
import com.evlato.liuda.ui.screen.more.SettingActivity;
import com.evlato.liuda.ui.screen.more.SwitchSoleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    @Before
    public void start() throws Exception {
        AppRun.start();
    }

    @After
    public void closeWindows() {
        Acc.closeWindows();
    }

    /**
     * Reads the last URL the screen's webShow WebView was asked to load, through Robolectric's
     * WebView shadow, so no page has to render.
     */
    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webShow)).getLastLoadedUrl();
    }

    @Test
    public void myPageShowsWalletInviteCodeAndCredit() throws Exception {
        Store.User u = user("13920000001");
        // Books an income of 8.5 dated today, formatted as yyyy-MM-dd; the page is then expected
        // to show "8.5元".
        store().addIncome(u, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 1, "任务广场", 8.5);
        // With credit_fnum 2 and no credit_snum, the page is expected to show level "B"; compare
        // the A level in creditShowsLevelAndReviews.
        u.info.put("credit_fnum", 2);
        Activity a = AppRun.open("16");
        waitShown(a, "邀请码： LD" + u.userid);
        waitShown(a, "8.5元");
        waitShown(a, "B");
    }

    @Test
    public void quitSignsOutAndOpensTheLogin() throws Exception {
        user("13920000002");
        // Marking the password as set lets 退出登录 sign out at once; the next test clears it to get
        // the set-password dialog instead.
        UserInfoManager.getInstance().getUserData().setBSetpass(true);
        Activity my = AppRun.open("16");
        AppRun.click(my, "设置");
        Activity settings = Acc.next(SettingActivity.class);
        AppRun.click(settings, "退出登录");
        // After sign-out the app must hold no weiqtoken, and the login screen must be the next
        // screen started.
        assertFalse(UserInfoManager.getInstance().hasWeiqtoken());
        Acc.next(LoginActivity.class);
    }

    @Test
    public void quitWithoutPasswordAsksToSetOneFirst() throws Exception {
        Store.User u = user("13920000003");
        // An empty password on the server and an unset flag in the app make quitting ask for a
        // password first.
        u.password = "";
        UserInfoManager.getInstance().getUserData().setBSetpass(false);
        Activity settings = Acc.show(SettingActivity.class);
        AppRun.click(settings, "退出登录");
        AppRun.waitFor(() -> Acc.dialog(settings, "SetPassDailog").size() > 0);
        // The dialog is an android.app.DialogFragment found by its tag, so its views are reached
        // through getDialog().
        android.app.DialogFragment d = (android.app.DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("SetPassDailog");
        ((android.widget.EditText) d.getDialog().findViewById(R.id.inputPass)).setText("pass333");
        d.getDialog().findViewById(R.id.btnSubmit).performClick();
        AppRun.waitFor(() -> Acc.dialog(settings, "SetPassDailog").isEmpty());
        // The password typed into the dialog reaches the server's user, and the app keeps its
        // token, so the user stays signed in.
        assertEquals("pass333", u.password);
        assertTrue(UserInfoManager.getInstance().hasWeiqtoken());
    }

    @Test
    public void profileEditsAreSavedOnTheServer() throws Exception {
        Store.User u = user("13920000004");
        Activity a = Acc.show(MyInfoActivity.class);
        AppRun.click(a, "编辑");
        type(a, R.id.et_contact, "陈七");
        type(a, R.id.et_qq, "12345678");
        type(a, R.id.et_real, "陈七");
        type(a, R.id.et_idcard, "110101199001011234");
        AppRun.click(a, "完成");
        Acc.waitToast("保存成功");
        // The QQ number and ID card typed into the form reach the server's info for this user, and
        // the form closes itself after the 保存成功 toast.
        assertEquals("12345678", u.info.get("qq"));
        assertEquals("110101199001011234", u.info.get("idcard"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileRefusesANumericRealName() throws Exception {
        Store.User u = user("13920000005");
        Activity a = Acc.show(MyInfoActivity.class);
        AppRun.click(a, "编辑");
        type(a, R.id.et_real, "12345");
        AppRun.click(a, "完成");
        assertFalse(a.isFinishing());
        // No /user/perfectinfo request carrying this user's token was received, so the numeric
        // real name "12345" was stopped before any request and the form stays open.
        assertFalse(AppRun.backend().received().stream().anyMatch(r -> r.path.equals("/user/perfectinfo")
                && u.token.equals(r.params.get("weiqtoken"))));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        user("13920000006");
        Activity a = Acc.show(FeedbackActivity.class);
        type(a, R.id.inputFeedback, "希望增加夜间模式");
        AppRun.click(a, "提交");
        Acc.waitToast(a.getString(R.string.submit_success));
        // reduce keeps the last /user/advice request received, so an earlier feedback request
        // cannot satisfy the check.
        BackendServer.Received r = AppRun.backend().received().stream()
                .filter(x -> x.path.equals("/user/advice")).reduce((x, y) -> y).get();
        assertEquals("希望增加夜间模式", r.params.get("content"));
    }

    @Test
    public void inviterCodeIsEnteredOnceAndThenShown() throws Exception {
        Store.User inviter = user("13920000007");
        Store.User u = user("13920000008");
        Activity a = Acc.show(InputInviteCodeActivity.class);
        type(a, R.id.et_input_code, "LD1");
        AppRun.click(a, "领取积分");
        // "LD1" is expected to name no user, so the dialog reports that the code does not exist
        // before the real code "LD" plus the inviter's userid is tried.
        AppRun.waitFor(() -> Acc.dialog(a, "InviteDialog").contains("邀请码不存在"));
        type(a, R.id.et_input_code, "LD" + inviter.userid);
        AppRun.click(a, "领取积分");
        AppRun.waitFor(() -> Acc.dialog(a, "InviteDialog").contains("恭喜你获得邀请奖励"));
        // The server records the inviter by the inviter's phone number, which the invite-code
        // screen then also shows.
        assertEquals("13920000007", u.info.get("inviter"));

        Activity shown = Acc.show(ShowInviteCodeActivity.class);
        waitShown(shown, "好友邀请码： LD" + inviter.userid);
        assertTrue(AppRun.shown(shown).contains("13920000007"));
    }

    @Test
    public void creditShowsLevelAndReviews() throws Exception {
        Store.User u = user("13920000009");
        u.info.put("credit_snum", 7);
        u.info.put("credit_fnum", 1);
        Activity a = Acc.show(CreditActivity.class);
        // Waits for "8", which equals 7 + 1, the two counts set above; the level and both counts
        // are then expected on the same screen.
        waitShown(a, "8");
        assertTrue(AppRun.shown(a).containsAll(java.util.Arrays.asList("我的信誉A级", "7", "1")));
    }

    @Test
    public void roleSwitchesToTheAdvertiserAndToThePersonalHome() throws Exception {
        user("13920000010");
        Activity a = AppRun.open("55");
        AppRun.click(a, "切换为广告主");
        Acc.next(com.evlato.liuda.ui.app2.screens.HomeActivity.class);
        // Switching to the advertiser stores role_param 1, the value StartTest uses to open the
        // app2 home.
        assertEquals(1, LocalShareManager.getInstance().getInt("role_param"));

        Activity sole = Acc.show(SwitchSoleActivity.class);
        AppRun.click(sole, "切换到个人");
        assertEquals(0, UserInfoManager.getInstance().getUserType());
        Acc.next(HomeSoleActivity.class);
        // Puts the user type back to 1 after the switch to personal above set it to 0.
        UserInfoManager.getInstance().setUserType(1);
    }

    /** Leaving the switch-identity screen with back, without its switch button, keeps the agent's home. */
    @Test
    public void backOnTheSwitchScreenKeepsTheAgentsRole() throws Exception {
        user("13920000013");
        AppRun.click(AppRun.open("16"), "设置");
        AppRun.click(Acc.next(SettingActivity.class), "切换到个人");
        Activity sole = Acc.next(SwitchSoleActivity.class);
        // Leaves with back, without the switch button; the page that "5" opens must still be
        // HomeV5Activity.
        sole.onBackPressed();
        AppRun.idle();
        Activity home = AppRun.open("5");
        assertEquals(HomeV5Activity.class, home.getClass());
    }

    @Test
    public void aboutAndVersionPages() throws Exception {
        Activity about = Acc.show(AboutWeiqActivity.class);
        AppRun.click(about, "版本信息");
        Activity edition = Acc.next(EditionActivity.class);
        waitShown(edition, com.evlato.liuda.application.Application.getInstance().getAppVersion());
        AppRun.click(about, "关于我们");
        assertEquals("file:///android_asset/localHtml/aboutUs.html", loaded(Acc.next(AboutUsActivity.class)));
    }

    @Test
    public void webPagesLoadTheirAddresses() throws Exception {
        user("13920000011");
        assertEquals("file:///android_asset/localHtml/mediaTerms.html", loaded(Acc.show(MediaTermsActivity.class)));
        assertEquals("file:///android_asset/localHtml/platService.html", loaded(Acc.show(PlatServiceActivity.class)));
        assertEquals("file:///android_asset/localHtml/privacy.html", loaded(Acc.show(PrivacyActivity.class)));
        assertEquals(HttpManager.appUrl + "?c=common.help", loaded(Acc.show(HelpCenterActivity.class)));
        assertTrue(loaded(Acc.show(InviteRuleActivity.class)).endsWith("/app/?c=original.rule"));
        String invite = loaded(Acc.show(InviteFriendActivity.class));
        // The URL itself is the failure message, and it must carry the current user's weiqtoken2.
        assertTrue(invite, invite.contains("weiqtoken=" + UserInfoManager.getInstance().getWeiqtoken2()));
    }

    @Test
    public void inviteFriendSharesTheServersShareInfo() throws Exception {
        user("13920000012");
        AppRun.click(AppRun.open("48"), "去邀请");
        Activity invite = Acc.next(InviteFriendActivity.class);
        // Waits until the server's share info for key 6 has arrived, so the bridge call below
        // finds the title and description to share.
        AppRun.waitFor(() -> ShareInfoManager.getInstance().getShareInfo(6) != null);
        // the page's invite button calls the app through its script bridge
        ((JsBridge) shadowOf((WebView) invite.findViewById(R.id.webShow)).getJavascriptInterface("JSInterface"))
                .callFromJs("inviting", "LD10001");
        AppRun.idle();
        android.view.ViewGroup content = invite.findViewById(android.R.id.content);
        // The share panel is expected as the last child of the content view, the view added on top
        // of the page.
        ShareMediaPanel share = (ShareMediaPanel) content.getChildAt(content.getChildCount() - 1);
        assertEquals("邀请你入驻流达自媒体平台，领取新人积分大礼包", share.shareTitle);
        assertEquals("流达自媒体，助你快速成长。", share.shareDescription);
    }
}
