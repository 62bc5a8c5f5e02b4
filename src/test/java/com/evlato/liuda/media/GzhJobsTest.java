/*
 * Robolectric tests that drive the official-account screens end to end against the in-process
 * backend store: adding a first account through the guide, filling the profile form, setting
 * prices, editing a reviewed account and opening the help pages. Each test logs in with its own
 * phone number, so the store's user and its media list belong to that test alone. Screens are
 * reached in two ways: by tapping labelled views and taking the screen that started with
 * Steps.next, or by filling GzhInfoManager's shared form and showing a screen directly. That
 * singleton form outlives a test, so tests that use it clear it first. Assertions read back both
 * the UI and the store's map for the account, which the app's requests change in place.
 */
package com.evlato.liuda.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.manager.GzhInfoManager;
import com.evlato.liuda.model.GzhInfoData;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoInputLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.PriceLayout;
import com.evlato.liuda.ui.screen.newMedia.gzh.GzhAddInfoActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.GzhServiceActivity;

import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoImageLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ActivityReflector;

import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class GzhJobsTest {

    @Before
    public void started() throws Exception {
        Steps.started();
    }

    @After
    public void closed() throws Exception {
        AppRun.settled();
        Steps.closeScreens();
    }

    /** An official account as the server holds it once reviewed. */
    private static Map<String, Object> gzh(Store.User u, String nick) throws Exception {
        // The store creates the user's media record with type 2 and returns its map; the puts
        // below change that same map, so the app later reads these values as the server's.
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 2, nick);
        m.put("platid", "kjzb2020");
        // Status "1" with its review-passed name is the baseline for the edit tests: a price
        // change must leave it at "1", and a profile change must turn it to "0".
        m.put("status", "1");
        m.put("status_name", "审核通过");
        m.put("follower", "12000");
        // Gender split as male,female percentages, the same string the info form builds from its
        // two inputs.
        m.put("gender_dis", "40,60");
        m.put("avatar", "http://127.0.0.1/a.png");
        m.put("qrcode", "http://127.0.0.1/q.png");
        m.put("follower_img", "http://127.0.0.1/f.png");
        // Prices are stored as strings; the price-change test replaces the single price 300 with
        // 350 through the first price row.
        m.put("media_single_price", "300");
        m.put("media_multi_first_price", "200");
        m.put("media_multi_two_price", "100");
        m.put("media_multi_notfirst_price", "50");
        return m;
    }

    @Test
    public void firstOfficialAccountGoesThroughTheGuideToTheInfoForm() throws Exception {
        AppRun.login("13800000121");
        // Opening link page 15 is wrapped in awaitReply with the name of the media-user request,
        // and the screen the action returns is the add page tapped next.
        Activity add = Steps.awaitReply("media user request", () -> Steps.open("15"));
        Steps.tap(add, "微信公众号推广");
        // Steps.next takes the screen the last tap started; a first account goes through the guide
        // screen before the form.
        Activity intro = Steps.next();
        Steps.tap(intro, "添加公众号");
        Activity guide = Steps.next();
        assertEquals("Guide1GzhActivity", guide.getClass().getSimpleName());
        Steps.tap(guide, "开始填写");
        assertEquals("GzhAddInfoActivity", Steps.next().getClass().getSimpleName());
    }

    @Test
    public void officialAccountInfoFormTakesTheProfileThenGoesToThePrices() throws Exception {
        AppRun.login("13800000122");
        // Clears the singleton form left by earlier tests, so the validation below starts from
        // empty fields.
        GzhInfoManager.getInstance().clearInfo();
        GzhInfoManager.getInstance().setFlag(true);
        Activity a = Steps.show(GzhAddInfoActivity.class);
        ((InfoInputLayout) a.findViewById(R.id.infoNick)).getInputContent().setText("科技早报");
        ((InfoInputLayout) a.findViewById(R.id.infoPlatId)).getInputContent().setText("kjzb2020");
        ((InfoInputLayout) a.findViewById(R.id.infoFans)).getInputContent().setText("12000");
        // Nickname, id and follower count are filled but there is no gender split yet, so the form
        // refuses to go on and shows a toast naming the missing field.
        Steps.tap(a, "下一步");
        assertEquals("请选择性别分布", Steps.toast());
        a.findViewById(R.id.infoSex).performClick();
        Activity sex = Steps.next();
        ((EditText) sex.findViewById(R.id.inputMale)).setText("40");
        ((EditText) sex.findViewById(R.id.inputFemale)).setText("60");
        Steps.tap(sex, "完成");
        // Back from the sex screen returns to the form, which now holds the 40/60 split.
        Steps.back();
        // The three images are set through pickImage with local URLs; only after all of them does
        // the next tap pass validation.
        Steps.pickImage(a, a.findViewById(R.id.infoHead), "http://127.0.0.1/a.png");
        Steps.pickImage(a, a.findViewById(R.id.infoFansPic), "http://127.0.0.1/f.png");
        Steps.pickImage(a, a.findViewById(R.id.infoCode), "http://127.0.0.1/q.png");
        Steps.tap(a, "下一步");
        Steps.tap(Steps.next(), "设置报价");
        assertEquals("GzhServiceActivity", Steps.next().getClass().getSimpleName());
        // The two inputs 40 and 60 end up joined as "40,60" in the shared GzhInfoData.
        assertEquals("40,60", GzhInfoManager.getInstance().getInfo().gender_dis);
    }

    @Test
    public void officialAccountPricesAddTheAccountForReview() throws Exception {
        Store.User u = AppRun.login("13800000123");
        Activity a = pricesScreen("科技早报", "kjzb2020");
        Steps.tap(a, "提交");
        // awaitNext returns the screen that starts once the add request has been answered.
        Activity done = Steps.awaitNext();
        // The typed single price 300 reaches the store on the user's first and only media.
        assertEquals("300", u.medias.get(0).get("media_single_price"));
        Steps.tap(done, "完成");
        Activity list = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(list).contains("科技早报"));
        // A newly added account is listed with the in-review label.
        assertTrue(AppRun.shown(list).contains("审核中"));
    }

    @Test
    public void officialAccountPricesReplyWhileTheUserIsAwayStillAddsAndMovesOn() throws Exception {
        Store.User u = AppRun.login("13800000128");
        Activity a = pricesScreen("读书周刊", "dszk2020");
        // the user leaves the app before the reply comes, and comes back after it
        Steps.awaitReply("add gzh request", () -> {
            Steps.tap(a, "提交");
            reflector(ActivityReflector.class, a).performPause();
            return null;
        });
        // Resuming after the reply has already arrived must still lead on to the success screen,
        // and the store must hold the account with its price.
        reflector(ActivityReflector.class, a).performResume(true, "resume()");
        assertEquals("SubmitSuccessActivity", Steps.awaitNext().getClass().getSimpleName());
        assertEquals("300", u.medias.get(0).get("media_single_price"));
    }

    /** The prices screen for a profile that has been filled in, with 300 typed as the single price. */
    private static Activity pricesScreen(String nick, String platid) throws Exception {
        // Fills the singleton GzhInfoData directly instead of going through the info form, with
        // images built by UiDataHelper from local URLs; clearing it first drops whatever an
        // earlier test left.
        GzhInfoData info = GzhInfoManager.getInstance().getInfo();
        info.clear();
        info.nick = nick;
        info.platid = platid;
        info.follower = "12000";
        info.gender_dis = "40,60";
        info.avatar = UiDataHelper.buildImageData("http://127.0.0.1/a.png");
        info.qrcode = UiDataHelper.buildImageData("http://127.0.0.1/q.png");
        info.follower_img = UiDataHelper.buildImageData("http://127.0.0.1/f.png");
        GzhInfoManager.getInstance().setFlag(true);
        Activity a = Steps.show(GzhServiceActivity.class);
        ((EditText) a.findViewById(R.id.price0).findViewById(R.id.tvInput)).setText("300");
        return a;
    }

    @Test
    public void officialAccountPriceChangeKeepsTheReviewedProfile() throws Exception {
        Store.User u = AppRun.login("13800000124");
        Map<String, Object> m = gzh(u, "财经日报");
        Activity list = Steps.myAccounts("财经日报");
        Steps.tap(list, "财经日报");
        Activity a = Steps.next();
        // The details load asynchronously; waiting for the follower count 12000 makes sure the
        // fields are filled before they are edited.
        AppRun.waitFor(() -> AppRun.shown(a).contains("12000"));
        Steps.tap(a, "编辑");
        ((PriceLayout) a.findViewById(R.id.price0)).getInputPrice().setText("350");
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        assertEquals("350", m.get("media_single_price"));
        assertEquals("1", m.get("status"));
    }

    @Test
    public void officialAccountProfileChangeGoesToReviewAgain() throws Exception {
        Store.User u = AppRun.login("13800000125");
        Map<String, Object> m = gzh(u, "体育周刊");
        Activity list = Steps.myAccounts("体育周刊");
        Steps.tap(list, "体育周刊");
        Activity a = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(a).contains("12000"));
        Steps.tap(a, "编辑");
        // This label opens the profile sub-screen; the follower count changed there, from 12000 to
        // 15000, is sent with the submit.
        Steps.tap(a, "基本资料 >");
        Activity info = Steps.next();
        ((InfoInputLayout) info.findViewById(R.id.infoFans)).getInputContent().setText("15000");
        Steps.tap(info, "完成");
        Steps.back();
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        assertEquals("15000", m.get("follower"));
        // A profile change puts the account back to status "0".
        assertEquals("0", m.get("status"));
    }

    @Test
    public void officialAccountSummaryPageReturnsTheText() throws Exception {
        AppRun.login("13800000126");
        GzhInfoManager.getInstance().clearInfo();
        Activity a = Steps.show(GzhAddInfoActivity.class);
        Steps.tap(a, "账号简介");
        Activity summary = Steps.next();
        ((EditText) summary.findViewById(R.id.inputSummary)).setText("  每天一条科技快讯 ");
        Steps.tap(summary, "完成");
        Steps.back();
        assertEquals("每天一条科技快讯", GzhInfoManager.getInstance().getInfo().friend_des);
        assertTrue(AppRun.shown(a).contains("每天一条科技快讯"));
    }

    @Test
    public void officialAccountHelpPagesOpenFromTheirScreens() throws Exception {
        Store.User u = AppRun.login("13800000127");
        gzh(u, "汽车之窗");
        GzhInfoManager.getInstance().clearInfo();
        Activity form = Steps.show(GzhAddInfoActivity.class);
        ((InfoImageLayout) form.findViewById(R.id.infoFansPic)).getTvContent().performClick();
        assertTrue(AppRun.shown(Steps.next()).contains("粉丝数据图例"));
        Activity list = Steps.myAccounts("汽车之窗");
        Steps.tap(list, "汽车之窗");
        Steps.tap(Steps.next(), "报价帮助");
        Activity help = Steps.next();
        assertEquals("GzhPriceHelpActivity", help.getClass().getSimpleName());
        // The help screen loads a bundled HTML asset into its WebView, and shadowOf reports the
        // last URL that was loaded.
        assertEquals("file:///android_asset/localHtml/gzhPriceHelp.html",
                shadowOf((WebView) help.findViewById(R.id.webShow)).getLastLoadedUrl());
    }
}
