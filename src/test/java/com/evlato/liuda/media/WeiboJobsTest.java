/*
 * Walks the Weibo account screens as a user does: the sign-in guide and introduction, the account
 * settings with their prices, fan headline and exclusive ads, a price the platform offers, and the
 * screens after binding. weibo builds the account's server record and settings opens it from the
 * account list. The tests then act through Steps and read the same map for what the app sent.
 * System properties named liuda.weibo.* supply the sign-in answer; the tests that set no uid
 * expect the failed sign-in toast.
 */
package com.evlato.liuda.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.newMedia.weibo.Guide2WeiboActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class WeiboJobsTest {

    @Before
    public void started() throws Exception {
        Steps.started();
    }

    @After
    public void closed() {
        Steps.closeScreens();
        // Only the uid is cleared; tests that expect the failure toast rely on it being absent.
        System.clearProperty("liuda.weibo.uid");
    }

    /** A Weibo account with reviewed prices, as the server holds it. */
    private static Map<String, Object> weibo(Store.User u, String nick, String uid, long fans) throws Exception {
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 0, nick);
        // platid and uid carry the same value; the portrait test expects it in the loaded URL as
        // useruid.
        m.put("platid", uid);
        m.put("uid", uid);
        m.put("followers", String.valueOf(fans));
        m.put("status", "1");
        m.put("status_name", "审核通过");
        m.put("common_status", "1");
        // Prices are ints, unlike the string status fields; the settings screen shows postprice
        // 100 as "100", and a submit writes the new price back as a long (120L).
        m.put("postprice", 100);
        m.put("forwardprice", 50);
        return m;
    }

    /** The account's settings, opened from its row in the account list. */
    private static Activity settings(Map<String, Object> m) throws Exception {
        Activity list = Steps.myAccounts(m.get("nick"));
        Steps.tap(list, (String) m.get("nick"));
        Activity a = Steps.next();
        // The scroll view becomes visible once the account's reply has been drawn, so waiting on
        // it keeps the price reads below from running early.
        AppRun.waitFor(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void weiboGuideAsksWeiboToSignInAndReportsItsAnswer() throws Exception {
        AppRun.login("13800000151");
        // Weibo counts as installed, so the tap reaches the sign-in; with no uid property set it
        // ends in the failure toast.
        AppRun.installed("com.sina.weibo");
        Activity a = Steps.open("20006");
        Steps.tap(a, "去授权");
        AppRun.waitFor(() -> "授权失败".equals(Steps.toast()));
    }

    @Test
    public void weiboSettingsSendNewPricesForReview() throws Exception {
        Store.User u = AppRun.login("13800000152");
        Map<String, Object> m = weibo(u, "美食老王", "5001001", 20000);
        Activity a = settings(m);
        assertEquals("100", ((EditText) a.findViewById(R.id.et_yuanfa)).getText().toString());
        ((EditText) a.findViewById(R.id.et_yuanfa)).setText("120");
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        // The new post price is stored as a long and common_status drops from "1" to "0", putting
        // the prices back under review.
        assertEquals(120L, m.get("postprice"));
        assertEquals("0", m.get("common_status"));
        assertEquals("账号审核已提交", Steps.toast());
    }

    @Test
    public void weiboPricesRefuseARepostPriceAboveThePostPrice() throws Exception {
        Store.User u = AppRun.login("13800000153");
        Map<String, Object> m = weibo(u, "旅行小林", "5001002", 20000);
        Activity a = settings(m);
        ((EditText) a.findViewById(R.id.et_zhuanfa)).setText("150");
        Steps.tap(a, "提交");
        // A repost price of 150, above the post price of 100, is refused first; 5.5 is then below
        // 100 but not whole, and is refused with its own toast.
        assertEquals("转发价格不得大于原发价格", Steps.toast());
        ((EditText) a.findViewById(R.id.et_zhuanfa)).setText("5.5");
        Steps.tap(a, "提交");
        assertEquals("价格必须为整数", Steps.toast());
        assertFalse(a.isFinishing());
        // Nothing was sent: the screen stays open and forwardprice is still the int 50 that weibo
        // set.
        assertEquals(50, m.get("forwardprice"));
    }

    @Test
    public void weiboFansHeadlineOpensWhenOffered() throws Exception {
        Store.User u = AppRun.login("13800000154");
        Map<String, Object> m = weibo(u, "数码阿杰", "5001003", 20000);
        // A toutiao_status of "0" means the fan headline is not open yet; after opening, the
        // toutiao_price of 30 shows as ￥30.0.
        m.put("toutiao_status", "0");
        m.put("toutiao_price", 30);
        m.put("oneself_price", 150);
        Activity a = settings(m);
        Steps.tap(a, "粉丝头条");
        AppRun.waitFor(() -> AppRun.shown(a).contains("开通博文头条"));
        Steps.tap(a, "开通博文头条");
        // The success line and the income line are one text with a line break between them.
        AppRun.waitFor(() -> AppRun.shown(a).contains("您已成功开通粉丝头条服务！\n粉丝头条收入：￥30.0"));
        assertEquals("1", m.get("toutiao_status"));
    }

    @Test
    public void weiboExclusiveAdsAskToOpen() throws Exception {
        Store.User u = AppRun.login("13800000155");
        Map<String, Object> m = weibo(u, "影评老周", "5001004", 20000);
        Activity a = settings(m);
        Steps.tap(a, "专属广告");
        AppRun.waitFor(() -> AppRun.shown(a).contains("开通专属广告"));
        Steps.tap(a, "开通专属广告");
        AppRun.waitFor(() -> AppRun.shown(a).contains("专属广告开通审核中"));
        // Asking to open sets cpcm_set to the int 1 while the screen shows the request as under
        // review.
        assertEquals(1, m.get("cpcm_set"));
    }

    @Test
    public void weiboPriceThePlatformOffersIsAccepted() throws Exception {
        Store.User u = AppRun.login("13800000156");
        Map<String, Object> m = weibo(u, "健身小美", "5001005", 20000);
        Map<String, Object> offer = new HashMap<>();
        offer.put("id", 77);
        offer.put("postprice", 150);
        offer.put("forwardprice", 80);
        // An offer of 150 and 80 under medium_offer, with medium true, makes the settings show the
        // offered post price, on the screen or in a dialog.
        m.put("medium_offer", offer);
        m.put("medium", true);
        Activity a = settings(m);
        AppRun.waitFor(() -> AppRun.shown(a).contains("¥150") || Steps.dialogShows("¥150"));
        Steps.tap(a, "接受");
        // Accepting fills the post price field with 150 and stores the offered repost price 80 in
        // the record.
        AppRun.waitFor(() -> "150".equals(((EditText) a.findViewById(R.id.et_yuanfa)).getText().toString()));
        assertEquals(80, m.get("forwardprice"));
    }

    @Test
    public void weiboAfterBindGuideOpensTheSettingsAndItsPortrait() throws Exception {
        Store.User u = AppRun.login("13800000157");
        Map<String, Object> m = weibo(u, "科普老陈", "5001006", 20000);
        // The guide is started directly with the extras a bind would pass; mediaid is this
        // record's id, so continuing opens this account's settings.
        Activity guide = Steps.show(Guide2WeiboActivity.class, "platid", "5001006", "mediaid", (String) m.get("id"),
                "last_screen", "20");
        guide.findViewById(R.id.btnContinue).performClick();
        Activity a = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(a).contains("科普老陈"));
        Steps.tap(a, "数据画像");
        Activity portrait = Steps.next();
        assertTrue(AppRun.shown(portrait).contains("科普老陈"));
        String url = shadowOf((WebView) portrait.findViewById(R.id.webShow)).getLastLoadedUrl();
        // The portrait's web view loads the profile page keyed by the account's platid.
        assertTrue(url, url.contains("/home/mediaapp/koldetail?useruid=5001006"));
    }

    @Test
    public void weiboIntroductionShowsBothServicesAndAsksWeiboToSignIn() throws Exception {
        AppRun.login("13800000158");
        AppRun.installed("com.sina.weibo");
        // The add-account page is returned only after the media user request reply has been
        // handled, so its platform rows are there to tap.
        Activity add = Steps.awaitReply("media user request", () -> Steps.open("15"));
        Steps.tap(add, "新浪微博推广");
        Activity a = Steps.next();
        // The left web view loads a bundled introduction page; tapping the exclusive ads tab makes
        // the right one visible.
        assertEquals("file:///android_asset/localHtml/weiboIntroduce.html",
                shadowOf((WebView) a.findViewById(R.id.left_web)).getLastLoadedUrl());
        Steps.tap(a, "专属广告");
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_web).getVisibility());
        Steps.tap(a, "授权添加微博");
        AppRun.waitFor(() -> "授权失败".equals(Steps.toast()));
    }

    @Test
    public void weiboAccountSignedInOnWeiboIsAdded() throws Exception {
        Store.User u = AppRun.login("13800000159");
        AppRun.installed("com.sina.weibo");
        // The three properties supply the sign-in answer: a uid, a token and an expiry.
        System.setProperty("liuda.weibo.uid", "5001009");
        System.setProperty("liuda.weibo.token", "wb-token-9");
        System.setProperty("liuda.weibo.expiresIn", "2592000");
        Activity add = Steps.awaitReply("media user request", () -> Steps.open("15"));
        Steps.tap(add, "新浪微博推广");
        Activity a = Steps.next();
        Steps.tap(a, "授权添加微博");
        AppRun.waitFor(() -> AppRun.shown(a).contains("绑定成功"));
        // Binding creates the user's only media record, with the signed-in uid as platid and
        // plattype 0.
        assertEquals(1, u.medias.size());
        assertEquals("5001009", u.medias.get(0).get("platid"));
        assertEquals(0, u.medias.get(0).get("plattype"));
    }
}
