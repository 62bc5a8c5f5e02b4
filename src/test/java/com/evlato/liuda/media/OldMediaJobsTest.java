/*
 * Robolectric tests for the older media list, the settings screens it opens and the add page, run
 * with the RealTabHost and RealTabSpec shadows. Most tests seed a fully priced account with
 * account(), reach it through myMedia, and tap into its settings. They then change one field,
 * submit, and wait until the store's account map holds the new value and the expected status. The
 * test that sets the liuda.wechat.openid system property relies on closed() to clear it after
 * every test. The Moments more-info test works on the PyqFormManager singleton, reset before use.
 */
package com.evlato.liuda.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.RealTabHost;
import com.evlato.liuda.R;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.ui.screen.media.other.PyqMoreInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.Store;

/** The older "my media" screens (link pages 20004, 20005, 201, 202) and the settings they open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OldMediaJobsTest {

    @Before
    public void started() throws Exception {
        Steps.started();
    }

    @After
    public void closed() {
        Steps.closeScreens();
        System.clearProperty("liuda.wechat.openid");
    }

    // platid and uid are both "p" plus the store's id: an id of 7 gives "p7". status and
    // common_status get the same given value. The prices and times loaded below are the ones the
    // settings tests wait for before editing.
    private static Map<String, Object> account(Store.User u, int plattype, String nick, String status) throws Exception {
        Map<String, Object> m = AppRun.backend().store.addMedia(u, plattype, nick);
        m.put("platid", "p" + m.get("id"));
        m.put("uid", "p" + m.get("id"));
        m.put("status", status);
        m.put("common_status", status);
        m.put("followers", "20000");
        m.put("follower", "20000");
        // followers_count is stored as the int 300. The Moments form shows it as "300" in
        // inputFans before it is edited.
        m.put("followers_count", 300);
        m.put("postprice", 100);
        m.put("forwardprice", 50);
        for (String k : new String[]{"media_single_price", "media_multi_first_price", "media_multi_two_price",
                "media_multi_notfirst_price"}) {
            m.put(k, "100");
        }
        for (String k : new String[]{"follower_img", "fanspic", "qrcode"}) {
            m.put(k, "http://127.0.0.1/" + k + ".png");
        }
        m.put("gender_dis", "40,60");
        m.put("starttime", "8:00");
        m.put("endtime", "22:00");
        m.put("realname", "王明");
        m.put("company", "星光传媒");
        m.put("position", "编辑");
        m.put("region", "北京");
        m.put("mediaclass", "41");
        return m;
    }

    /** The older media list (link page 20005), on the tab of the given title, with the account shown. */
    private static Activity myMedia(String tab, Object nick) throws Exception {
        // A null tab stays on the list's first tab. nick is an Object, so it is matched against
        // the shown texts as given.
        Activity a = Steps.open("20005");
        if (tab != null) {
            Steps.tap(a, tab);
        }
        AppRun.waitFor(() -> AppRun.shown(a).contains(nick));
        return a;
    }

    @Test
    public void oldMediaListShowsTheAccountsPerPlatform() throws Exception {
        Store.User u = AppRun.login("13800000161");
        account(u, 0, "老微博", "1");
        account(u, 2, "老公众号", "");
        Activity a = myMedia(null, "老微博");
        // The account with status "1" shows 价格已审核通过，接单中, while status "" shows 未设置价格 on its own
        // tab.
        assertTrue(AppRun.shown(a).contains("价格已审核通过，接单中"));
        Steps.tap(a, "微信公众号");
        AppRun.waitFor(() -> AppRun.shown(a).contains("老公众号"));
        assertTrue(AppRun.shown(a).contains("未设置价格"));
    }

    @Test
    public void oldMediaListHidesTheAvatarsSpinnerOnceTheAvatarShows() throws Exception {
        Store.User u = AppRun.login("13800000170");
        account(u, 0, "有头像的微博", "1").put("avatar", Pictures.servedPicture());
        Activity a = myMedia(null, "有头像的微博");
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        AppRun.waitFor(() -> Pictures.shows(rows.findViewById(R.id.imageView1)));
        assertNotEquals(View.VISIBLE, rows.findViewById(R.id.imageLoading).getVisibility());
    }

    @Test
    public void oldMediaListSignedOutShowsTheServersMessage() throws Exception {
        // While signed out, the server's message 请先登录 reaches the user as a toast.
        AppRun.logout();
        Steps.open("20005");
        AppRun.waitFor(() -> "请先登录".equals(Steps.toast()));
    }

    @Test
    public void oldWeiboSettingsSendNewPricesForReview() throws Exception {
        Store.User u = AppRun.login("13800000162");
        Map<String, Object> m = account(u, 0, "老微博二", "1");
        Activity list = myMedia(null, "老微博二");
        Steps.tap(list, "老微博二");
        Activity a = Steps.next();
        // The test waits until the loaded account has filled inputPostPrice before typing the new
        // price over it.
        AppRun.waitFor(() -> ((EditText) a.findViewById(R.id.inputPostPrice)).getText().length() > 0);
        ((EditText) a.findViewById(R.id.inputPostPrice)).setText("130");
        a.findViewById(R.id.btnSubmit).performClick();
        // Submitting moves common_status from "1" to "0". The stored post price is compared as the
        // Long 130L.
        AppRun.waitFor(() -> "0".equals(m.get("common_status")));
        assertEquals(130L, m.get("postprice"));
    }

    @Test
    public void oldOfficialAccountSettingsSendNewPricesForReview() throws Exception {
        Store.User u = AppRun.login("13800000163");
        Map<String, Object> m = account(u, 2, "老公众号二", "1");
        Activity list = myMedia("微信公众号", "老公众号二");
        Steps.tap(list, "老公众号二");
        Activity a = Steps.next();
        // The test waits for the "100" seeded by account(). The stored single price stays a String
        // ("150"), and status drops from "1" to "0".
        AppRun.waitFor(() -> "100".equals(((EditText) a.findViewById(R.id.singlePrice)).getText().toString()));
        ((EditText) a.findViewById(R.id.singlePrice)).setText("150");
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        assertEquals("150", m.get("media_single_price"));
        assertEquals("0", m.get("status"));
    }

    @Test
    public void oldOfficialAccountSendingTimesOffNeedsNoReview() throws Exception {
        Store.User u = AppRun.login("13800000164");
        Map<String, Object> m = account(u, 2, "老公众号三", "1");
        Activity list = myMedia("微信公众号", "老公众号三");
        Steps.tap(list, "老公众号三");
        Activity a = Steps.next();
        // switchTime starts checked with the 8:00 to 22:00 times from account(). Turning it off
        // stores an empty starttime and leaves status at "1".
        AppRun.waitFor(() -> ((Switch) a.findViewById(R.id.switchTime)).isChecked());
        ((Switch) a.findViewById(R.id.switchTime)).setChecked(false);
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        assertEquals("", m.get("starttime"));
        assertEquals("1", m.get("status"));
    }

    @Test
    public void oldMomentsSettingsSendTheFormForReview() throws Exception {
        Store.User u = AppRun.login("13800000165");
        // Status starts at "2" here. Submitting the changed follower count stores the Long 2500L
        // and sets status to "0".
        Map<String, Object> m = account(u, 4, "老朋友圈", "2");
        Activity list = myMedia("朋友圈", "老朋友圈");
        Steps.tap(list, "老朋友圈");
        Activity a = Steps.next();
        AppRun.waitFor(() -> "300".equals(((EditText) a.findViewById(R.id.inputFans)).getText().toString()));
        ((EditText) a.findViewById(R.id.inputFans)).setText("2500");
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        assertEquals(2500L, m.get("followers_count"));
        assertEquals("0", m.get("status"));
    }

    @Test
    public void oldMomentsMoreInfoTakesCareerDescriptionAndType() throws Exception {
        AppRun.login("13800000166");
        // PyqFormManager is a singleton read by the asserts below. It is reset so that values from
        // another test cannot satisfy them.
        PyqFormManager.getInstance().reset();
        Activity a = Steps.show(PyqMoreInfoActivity.class);
        Steps.tap(a, "职业");
        Activity career = Steps.next();
        // The test waits for at least four shown texts, then taps the fourth one (index 3) as the
        // career.
        AppRun.waitFor(() -> AppRun.shown(career).size() > 3);
        Steps.tap(career, AppRun.shown(career).get(3));
        Steps.tap(career, "确定");
        // After each 确定, the test takes the next started activity from Steps.next and continues
        // tapping there.
        Activity again = Steps.next();
        Steps.tap(again, "好友描述");
        Activity des = Steps.next();
        ((EditText) des.findViewById(R.id.inputDes)).setText("同事和校友");
        Steps.tap(des, "确定");
        Activity last = Steps.next();
        Steps.tap(last, "分类");
        Activity type = Steps.next();
        Steps.tap(type, "出行");
        Steps.tap(type, "确定");
        Steps.back();
        // The singleton must hold the typed description as extra and "2" as the media class after
        // choosing 出行. The subtype must be anything but "0".
        assertEquals("同事和校友", PyqFormManager.getInstance().getExtra());
        assertEquals("2", PyqFormManager.getInstance().getMediaClass());
        assertTrue(!"0".equals(PyqFormManager.getInstance().getSubType()));
    }

    @Test
    public void addMediaPageStartsEachPlatformsAdding() throws Exception {
        Store.User u = AppRun.login("13800000167");
        AppRun.installed("com.tencent.mm");
        // The openid is given through a system property, which closed() clears after the test.
        System.setProperty("liuda.wechat.openid", "wx-open-167");
        Activity a = Steps.open("20004");
        WebView web = a.findViewById(R.id.webShow);
        // The page is the local weCom.html asset. Instead of clicking in the page, the test calls
        // callFromJs on its registered JSInterface object: "2" must start AddWeixinTipActivity,
        // and "201" from that page must start its detail page.
        assertEquals("file:///android_asset/localHtml/weCom.html", shadowOf(web).getLastLoadedUrl());
        ((JsBridge) shadowOf(web).getJavascriptInterface("JSInterface")).callFromJs("2");
        Activity tip = Steps.next();
        assertEquals("AddWeixinTipActivity", tip.getClass().getSimpleName());
        WebView tipWeb = tip.findViewById(R.id.webShow);
        ((JsBridge) shadowOf(tipWeb).getJavascriptInterface("JSInterface")).callFromJs("201");
        assertEquals("AddWeixinTipDetailActivity", Steps.next().getClass().getSimpleName());
        // Two backs return to the add page before "4" is sent through its bridge.
        Steps.back();
        Steps.back();
        ((JsBridge) shadowOf(web).getJavascriptInterface("JSInterface")).callFromJs("4");
        // After WeChat answers with a sign-in, ModifyPyqActivity opens and the store holds exactly
        // one account for the user.
        assertEquals("WXEntryActivity", AppRun.weChatAnswers(a).getClass().getSimpleName());   // WeChat answers: signed in
        assertEquals("ModifyPyqActivity", Steps.awaitNext().getClass().getSimpleName());
        assertEquals(1, u.medias.size());
    }
}
