/*
 * Robolectric tests for the personal-user side: QQ and WeChat sign-in from ThirdLoginActivity, the
 * personal home and page, editing the nick, the introduction and the avatar, switching back to the
 * media-owner role, and signing out. Third-party sign-in is steered by system properties that the
 * QQ and WeChat flows read, and soleLogin bundles the QQ path into one call that returns the
 * opened HomeSoleActivity. Three @After methods undo the process-wide state these tests change:
 * open windows, the user type, the sign-in properties and the personal user's sign-in.
 */
package com.evlato.liuda.account;

import static com.evlato.liuda.account.Acc.tap;
import static com.evlato.liuda.account.Acc.type;
import static com.evlato.liuda.account.Acc.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.screen.HomeSoleActivity;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.login.ThirdLoginActivity;
import com.evlato.liuda.ui.screen.sole.EditDataActivity;
import com.evlato.liuda.ui.screen.sole.ModifyNickActivity;
import com.evlato.liuda.ui.screen.sole.MyActivity;
import com.evlato.liuda.ui.screen.sole.PersonalIntroduceActivity;
import com.evlato.liuda.ui.screen.sole.SwitchIdentityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SoleJobsTest {

    @Before
    public void start() throws Exception {
        AppRun.start();
    }

    @After
    public void closeWindows() {
        Acc.closeWindows();
    }

    @After
    public void mediaOwnerAgain() {
        // The personal flows change the user type, so it is reset to 1 after every test.
        UserInfoManager.getInstance().setUserType(1);
    }

    @After
    public void noQqAccountAndSignedOut() {
        // With no openid set, QQ sign-in fails, as qqSignInThatFailsSaysSo expects; clearing it
        // here keeps that outcome independent of test order.
        System.clearProperty("liuda.qq.openid");
        System.clearProperty("liuda.wechat.openid");
        // Clearing the personal user makes each test start with no personal token.
        UserInfoManager.getInstance().clearSoleUser();
    }

    /**
     * Signs a personal user in with QQ on the sign-in screen, the QQ stand-in signing in the account that the
     * settings name, and shows the personal home it opens. Returns the home.
     */
    private static Activity soleLogin(String qqOpenId) throws Exception {
        // A media-owner account is registered first, separate from the personal user that the QQ
        // sign-in creates.
        Acc.account("13960000000", "x");
        System.setProperty("liuda.qq.openid", qqOpenId);
        // The token is derived from the openid, so a test can check that both reached the login
        // request.
        System.setProperty("liuda.qq.token", "tk-" + qqOpenId);
        System.setProperty("liuda.qq.expiresIn", "7776000");
        Activity a = Acc.show(ThirdLoginActivity.class);
        tap(a, R.id.btn_qq);
        return Acc.next(HomeSoleActivity.class);
    }

    /** Opens the personal page from the personal home's tab bar and checks that it shows the signed-in user. */
    private static void myPageShowsTheUser(Activity home) throws Exception {
        ((AdvCustomTabbar) home.findViewById(R.id.menuBar)).getTabs().get(1).performClick();
        // The personal page opens from tab 1 of the personal home's tab bar.
        Activity me = Acc.next(MyActivity.class);
        String nick = UserInfoManager.getInstance().getSoleUserData().getUsername();
        // A personal user is expected to have a generated nick beginning with "用户", and the page
        // must show it.
        assertTrue(nick, nick.startsWith("用户"));
        assertTrue(AppRun.shown(me).contains(nick));
    }

    @Test
    public void qqSignInOpensThePersonalHomeAndPage() throws Exception {
        myPageShowsTheUser(soleLogin("qq-1000"));
        // The login request must carry the openid as platid and the derived token as plattoken.
        assertTrue(AppRun.backend().received().stream().anyMatch(r -> r.path.endsWith("/StarUser/login")
                && "qq-1000".equals(r.params.get("platid")) && "tk-qq-1000".equals(r.params.get("plattoken"))));
    }

    @Test
    public void weChatSignInOpensThePersonalHomeAndPage() throws Exception {
        Acc.account("13960000002", "x");
        // WeChat is reported as installed before the tap.
        AppRun.installed("com.tencent.mm");
        System.setProperty("liuda.wechat.openid", "wx-2000");
        Activity a = Acc.show(ThirdLoginActivity.class);
        tap(a, R.id.btn_weixin);
        // weChatAnswers delivers WeChat's reply to the screen, and the openid property then
        // reaches the login request as code, with plattype 2.
        AppRun.weChatAnswers(a);
        myPageShowsTheUser(Acc.next(HomeSoleActivity.class));
        assertTrue(AppRun.backend().received().stream().anyMatch(r -> r.path.endsWith("/StarUser/login")
                && "2".equals(r.params.get("plattype")) && "wx-2000".equals(r.params.get("code"))));
    }

    @Test
    public void qqSignInThatFailsSaysSo() throws Exception {
        Acc.account("13960000001", "x");
        Activity a = Acc.show(ThirdLoginActivity.class);
        tap(a, R.id.btn_qq);
        Acc.waitToast("授权失败");
        // A failed QQ sign-in leaves no personal token.
        assertFalse(UserInfoManager.getInstance().hasStartoken());
    }

    @Test
    public void personalUserEditsNickAndIntroduction() throws Exception {
        soleLogin("qq-1001");
        String nick = UserInfoManager.getInstance().getSoleUserData().getUsername();
        Activity me = Acc.show(MyActivity.class);
        assertTrue(AppRun.shown(me).contains(nick));
        AppRun.click(me, "编辑资料");
        Activity edit = Acc.next(EditDataActivity.class);
        waitShown(edit, nick);

        tap(edit, R.id.rl_nick);
        Activity modify = Acc.next(ModifyNickActivity.class);
        type(modify, R.id.et_nick, "小红");
        AppRun.click(modify, "完成");
        // Waiting for the nick screen to close makes sure the save is done before the introduction
        // is edited.
        AppRun.waitFor(modify::isFinishing);

        tap(edit, R.id.rl_introduce);
        Activity intro = Acc.next(PersonalIntroduceActivity.class);
        type(intro, R.id.et_content, "爱生活爱分享");
        AppRun.click(intro, "完成");
        AppRun.waitFor(intro::isFinishing);

        // A freshly opened edit screen must show both values, proving they were saved and not only
        // shown on the old screen.
        Activity again = Acc.show(EditDataActivity.class);
        waitShown(again, "小红");
        waitShown(again, "爱生活爱分享");
    }

    @Test
    public void personalUserSetsTheAvatarFromTheGallery() throws Exception {
        soleLogin("qq-1003");
        Activity edit = Acc.show(EditDataActivity.class);
        tap(edit, R.id.rl_avatar);
        AppRun.click(edit, "从图库选取");
        Pictures.fromAlbum(edit);
        String avatar = Pictures.lastUploaded();
        AppRun.waitFor(() -> Pictures.shows(edit.findViewById(R.id.iv_avatar)));
        AppRun.waitFor(() -> AppRun.backend().received().stream().anyMatch(r -> r.path.endsWith("/StarUser/setUser")
                && UiDataHelper.toThumbnailUrl(avatar).equals(r.params.get("avatar"))));
    }

    @Test
    public void personalUserSwitchesBackOrSignsOut() throws Exception {
        soleLogin("qq-1002");
        Activity me = Acc.show(MyActivity.class);
        AppRun.click(me, "切换身份");
        Activity sw = Acc.next(SwitchIdentityActivity.class);
        tap(sw, R.id.tv_switch);
        // Switching identity from the personal side sets the user type back to 1 and opens
        // HomeV5Activity.
        assertEquals(1, UserInfoManager.getInstance().getUserType());
        Acc.next(HomeV5Activity.class);

        // The personal page opened before the switch is still used for sign-out, which clears the
        // personal token and opens LoginActivity.
        AppRun.click(me, "退出登录");
        assertFalse(UserInfoManager.getInstance().hasStartoken());
        Acc.next(LoginActivity.class);
    }
}
