/*
 * Robolectric tests that drive sign-in, code login, registration, password reset, the region
 * pickers and the third-party login screen against the test backend, by typing into fields by view
 * id and tapping buttons. A success is judged by signedIn(), which asks UserInfoManager whether it
 * holds a token, and by which activity opens next. A refusal is judged by the toast text that the
 * server's reply produces. Verification codes are read back from store().vcodes only after waiting
 * for the request that creates them, so every code step must wait before it types. Each test uses
 * its own mobiles, so Store entries from different tests never collide.
 */
package com.evlato.liuda.account;

import static com.evlato.liuda.account.Acc.store;
import static com.evlato.liuda.account.Acc.tap;
import static com.evlato.liuda.account.Acc.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.screen.finace.FinanceActivity;
import com.evlato.liuda.ui.screen.login.ForgetPassActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.login.LoginByCodeActivity;
import com.evlato.liuda.ui.screen.login.LoginByPassActivity;
import com.evlato.liuda.ui.screen.login.NewRegionCodeActivity;
import com.evlato.liuda.ui.screen.login.PersonalInfoActivity;
import com.evlato.liuda.ui.screen.login.RegionCodeActivity;
import com.evlato.liuda.ui.screen.login.ResetPassActivity;
import com.evlato.liuda.ui.screen.login.ThirdLoginActivity;
import com.evlato.liuda.ui.screen.HomeV5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void start() throws Exception {
        AppRun.start();
    }

    @After
    public void closeWindows() {
        Acc.closeWindows();
    }

    private static boolean signedIn() {
        // The login reply arrives asynchronously, so tests poll this through AppRun.waitFor
        // instead of checking it once.
        return UserInfoManager.getInstance().hasWeiqtoken();
    }

    @Test
    public void passwordLoginSignsInAndCloses() throws Exception {
        Store.User u = Acc.account("13900000001", "secret1");
        Activity a = AppRun.open("7");
        type(a, R.id.inputMobile, "13900000001");
        type(a, R.id.inputPass, "secret1");
        tap(a, R.id.btnSubmit);
        AppRun.waitFor(LoginJobsTest::signedIn);
        // The token the app keeps must be exactly the one the Store issued to this user, not
        // merely any token.
        assertEquals(u.token, UserInfoManager.getInstance().getWeiqtoken2());
        // A successful login closes the password screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordOrUnknownMobileShowsTheServersMessage() throws Exception {
        Acc.account("13900000002", "secret2");
        Activity a = AppRun.open("7");
        type(a, R.id.inputMobile, "13900000002");
        // A wrong password for a known mobile comes first, and a mobile that was never registered
        // comes second; each must give its own server message.
        type(a, R.id.inputPass, "nope");
        tap(a, R.id.btnSubmit);
        Acc.waitToast("用户名或密码错误");
        // The screen is reused, so the wrong password "nope" is still in its field when the
        // unknown mobile is submitted.
        type(a, R.id.inputMobile, "13900000099");
        tap(a, R.id.btnSubmit);
        Acc.waitToast("该手机号未注册");
        // Neither refused attempt may sign the user in or close the screen.
        assertFalse(signedIn());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPageThatNeedsLoginOpensAfterTheLogin() throws Exception {
        Acc.account("13900000003", "secret3");
        Activity login = AppRun.open("19");
        // Opening this page while signed out lands on LoginActivity first; the requested
        // FinanceActivity must only open once the login succeeds.
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.inputMobile, "13900000003");
        type(login, R.id.inputPass, "secret3");
        tap(login, R.id.btnSubmit);
        AppRun.waitFor(LoginJobsTest::signedIn);
        Acc.next(FinanceActivity.class);
    }

    @Test
    public void loginByPassOpensTheHome() throws Exception {
        Acc.account("13900000004", "secret4");
        Activity a = Acc.show(LoginByPassActivity.class);
        type(a, R.id.inputMobile, "13900000004");
        type(a, R.id.inputPass, "secret4");
        tap(a, R.id.btnSubmit);
        AppRun.waitFor(LoginJobsTest::signedIn);
        Acc.next(HomeV5Activity.class);
    }

    @Test
    public void codeLoginRegistersAnUnknownMobile() throws Exception {
        // An unrelated account is registered, so the mobile typed below is unknown to the Store
        // until code login creates it.
        Acc.account("13900000000", "x");
        Activity a = Acc.show(LoginByCodeActivity.class);
        type(a, R.id.inputMobile, "13900000005");
        tap(a, R.id.btnVcode);
        AppRun.waitFor(() -> store().vcodes.containsKey("13900000005"));
        // "000000" is expected to differ from the issued code, so the server must refuse it before
        // the real code is typed.
        type(a, R.id.inputVcode, "000000");
        tap(a, R.id.btnLogin);
        Acc.waitToast("验证码错误");
        type(a, R.id.inputVcode, store().vcodes.get("13900000005"));
        tap(a, R.id.btnLogin);
        AppRun.waitFor(LoginJobsTest::signedIn);
        // Code login must both create the Store user for the unknown mobile and leave the app
        // holding that new user's token.
        assertEquals(UserInfoManager.getInstance().getWeiqtoken2(), store().usersByName.get("13900000005").token);
    }

    @Test
    public void registerWithCodeAndInviterThenFillTheProfile() throws Exception {
        Store.User inviter = Acc.account("13900000006", "secret6");
        Activity a = AppRun.open("17");
        type(a, R.id.inputMobile, "13900000006");
        tap(a, R.id.btnVcode);
        // Asking for a code for an already registered mobile is refused before any code is issued.
        Acc.waitToast("该手机号已注册");
        type(a, R.id.inputMobile, "13900000007");
        tap(a, R.id.btnVcode);
        AppRun.waitFor(() -> store().vcodes.containsKey("13900000007"));
        type(a, R.id.inputVcode, store().vcodes.get("13900000007"));
        type(a, R.id.inputPass, "secret7");
        // The invite field takes "LD" plus the inviter's user id; the server turns it into the
        // inviter's username, which is checked below.
        type(a, R.id.inputInvite, "LD" + inviter.userid);
        ((android.widget.CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        tap(a, R.id.btnSubmit);
        AppRun.waitFor(LoginJobsTest::signedIn);
        Store.User u = store().usersByName.get("13900000007");
        assertEquals("secret7", u.password);
        assertEquals("13900000006", u.info.get("inviter"));

        // Finishing registration continues to the personal-info screen, where the profile is
        // filled in.
        Activity info = Acc.next(PersonalInfoActivity.class);
        tap(info, R.id.iv_head);
        AppRun.click(info, "从相册选择");
        Pictures.fromAlbum(info);
        // The uploaded picture is captured here so that it can be compared with the avatar the
        // server stores at the end.
        String avatar = Pictures.lastUploaded();
        // Waiting until the image view shows the picture keeps finish from being tapped before the
        // upload is done.
        AppRun.waitFor(() -> Pictures.shows(info.findViewById(R.id.iv_head)));
        type(info, R.id.et_contact, "小王");
        type(info, R.id.et_email, "wang@example.com");
        tap(info, R.id.btn_finish);
        // The profile save is asynchronous, so the test waits on the email field first and then
        // checks the contact and avatar fields it sent along with it.
        AppRun.waitFor(() -> "wang@example.com".equals(u.info.get("email")));
        assertEquals("小王", u.info.get("contact"));
        assertEquals(avatar, u.info.get("avatar"));
    }

    @Test
    public void theAvatarTakenWithTheCameraIsStoredInTheProfile() throws Exception {
        Store.User u = Acc.user("13900000019");
        Activity info = AppRun.open("20007");
        tap(info, R.id.iv_head);
        AppRun.click(info, "拍照");
        Pictures.fromCamera(info);
        String avatar = Pictures.lastUploaded();
        AppRun.waitFor(() -> Pictures.shows(info.findViewById(R.id.iv_head)));
        tap(info, R.id.btn_finish);
        // The camera path must end with the same uploaded picture saved as the profile avatar.
        AppRun.waitFor(() -> avatar.equals(u.info.get("avatar")));
    }

    @Test
    public void resetPasswordBySmsCode() throws Exception {
        Store.User u = Acc.account("13900000008", "old888");
        Activity a = Acc.show(ResetPassActivity.class);
        type(a, R.id.inputMobile, "13900000008");
        tap(a, R.id.btnVcode);
        AppRun.waitFor(() -> store().vcodes.containsKey("13900000008"));
        type(a, R.id.inputVcode, store().vcodes.get("13900000008"));
        type(a, R.id.inputPass, "new888");
        tap(a, R.id.btnSubmit);
        // The password change is watched on the Store user object, because the reset reply gives
        // the test nothing else to wait on.
        AppRun.waitFor(() -> "new888".equals(u.password));
        // A reset from this screen returns to LoginActivity, while the forget-password flow below
        // returns to LoginByPassActivity.
        Acc.next(LoginActivity.class);
    }

    @Test
    public void forgetPasswordRefusesAnUnknownMobileAndResetsAKnownOne() throws Exception {
        Store.User u = Acc.account("13900000009", "old999");
        Activity a = Acc.show(ForgetPassActivity.class);
        type(a, R.id.inputMobile, "13900000098");
        tap(a, R.id.btnVcode);
        // A mobile not in the Store is refused at the code request, so no code is created for it.
        Acc.waitToast("手机号不存在，请先注册");
        type(a, R.id.inputMobile, "13900000009");
        tap(a, R.id.btnVcode);
        AppRun.waitFor(() -> store().vcodes.containsKey("13900000009"));
        type(a, R.id.inputVcode, store().vcodes.get("13900000009"));
        type(a, R.id.inputPass, "new999");
        tap(a, R.id.btnSubmit);
        AppRun.waitFor(() -> "new999".equals(u.password));
        Acc.next(LoginByPassActivity.class);
    }

    @Test
    public void regionPickersSetTheCodeOfTheLogin() throws Exception {
        Acc.account("13900000010", "x");
        LoginActivity login = (LoginActivity) AppRun.open("7");
        tap(login, R.id.inputRegion);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // picker from that intent itself, picks a row and hands the picker's result code back
        // through receiveResult.
        Intent pick = Shadows.shadowOf(login).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(RegionCodeActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list);
        // Row 1 of the list is expected to be the region shown as 台湾 with code 886.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The result goes back with null data, so the region shown afterwards cannot come from the
        // result intent.
        Shadows.shadowOf(login).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), null);
        assertTrue(AppRun.shown(login).containsAll(Arrays.asList("台湾", "886")));

        LoginByCodeActivity byCode = Acc.show(LoginByCodeActivity.class);
        tap(byCode, R.id.inputRegion);
        pick = Shadows.shadowOf(byCode).getNextStartedActivity();
        Activity picker2 = Robolectric.buildActivity(NewRegionCodeActivity.class, pick).setup().get();
        // Letting the main looper run lays out the RecyclerView; without it
        // findViewHolderForAdapterPosition(2) finds no holder.
        AppRun.idle();
        RecyclerView rv = picker2.findViewById(R.id.rv_refresh_list);
        // Adapter position 2 is expected to be the region with code +852.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Shadows.shadowOf(byCode).receiveResult(pick, Shadows.shadowOf(picker2).getResultCode(), null);
        assertTrue(AppRun.shown(byCode).contains("+852"));
    }

    @Test
    public void thirdLoginSendsAMediaOwnerToCodeLogin() throws Exception {
        Acc.account("13900000011", "x");
        Activity a = Acc.show(ThirdLoginActivity.class);
        tap(a, R.id.tv_enter_media);
        Acc.next(LoginByCodeActivity.class);
        // Handing a media owner over to code login also closes the third-party login screen.
        assertTrue(a.isFinishing());
    }
}
