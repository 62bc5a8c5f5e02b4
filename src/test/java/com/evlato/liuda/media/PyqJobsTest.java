/*
 * Robolectric tests for moments accounts: binding one through WeChat sign-in and editing the
 * settings of a stored one. WeChat is faked by marking it installed and putting the openid it
 * returns in a system property, which is cleared after each test. Stored accounts are seeded with
 * pyq and edited through the list and the settings screen, and each test reads the same store map
 * after the submit.
 */
package com.evlato.liuda.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PyqJobsTest {

    @Before
    public void started() throws Exception {
        Steps.started();
    }

    @After
    public void closed() {
        Steps.closeScreens();
        System.clearProperty("liuda.wechat.openid");
    }

    /** A moments account as the server holds it after its owner filled the form once. */
    private static Map<String, Object> pyq(Store.User u, String nick) throws Exception {
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 4, nick);
        m.put("platid", "wx_ming01");
        // Status "2" carries the rejected label; a submit from the settings screen is expected to
        // move it to "0".
        m.put("status", "2");
        m.put("status_name", "被驳回");
        m.put("followers_count", 300);
        m.put("fanspic", "http://127.0.0.1/f.png");
        m.put("qrcode", "http://127.0.0.1/q.png");
        m.put("realname", "王明");
        m.put("company", "星光传媒");
        m.put("position", "编辑");
        m.put("region", "北京");
        // Media class 41 shows as 美食 on the settings screen, which the category test waits for.
        m.put("mediaclass", "41");
        return m;
    }

    @Test
    public void wechatSignInBindsAMomentsAccountAndOpensItsSettings() throws Exception {
        Store.User u = AppRun.login("13800000111");
        AppRun.installed("com.tencent.mm");
        System.setProperty("liuda.wechat.openid", "wx-open-111");
        Activity a = Steps.open("15");
        Steps.tap(a, "朋友圈推广");
        Activity intro = Steps.next();
        Steps.tap(intro, "微信授权添加");
        // WeChat answers through the app's WXEntryActivity, the screen paused while they are in front
        assertEquals("WXEntryActivity", AppRun.weChatAnswers(intro).getClass().getSimpleName());
        AppRun.waitFor(intro::isFinishing);
        Activity set = Steps.next();
        assertEquals("SetPyqActivity", set.getClass().getSimpleName());
        assertEquals(1, u.medias.size());
        // The openid from the property is stored as the new media's code, and the settings screen
        // receives the media's id as its "id" extra.
        assertEquals("wx-open-111", u.medias.get(0).get("code"));
        assertEquals(u.medias.get(0).get("id"), set.getIntent().getStringExtra("id"));
    }

    @Test
    public void momentsSettingsSendTheFormForReview() throws Exception {
        Store.User u = AppRun.login("13800000112");
        Map<String, Object> m = pyq(u, "小明朋友圈");
        Activity list = Steps.myAccounts("小明朋友圈");
        Steps.tap(list, "小明朋友圈");
        Activity a = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(a).contains("星光传媒"));
        ((EditText) a.findViewById(R.id.et_friend)).setText("800");
        // Typing 800 followers makes the screen show a price of ￥10, and that same 10 is stored as
        // postprice.
        assertTrue(AppRun.shown(a).contains("￥10"));
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        assertEquals(800L, m.get("followers_count"));
        assertEquals(10L, m.get("postprice"));
        assertEquals("0", m.get("status"));
    }

    @Test
    public void momentsSettingsShowThePickedCategory() throws Exception {
        Store.User u = AppRun.login("13800000113");
        Map<String, Object> m = pyq(u, "小红朋友圈");
        Activity list = Steps.myAccounts("小红朋友圈");
        Steps.tap(list, "小红朋友圈");
        Activity a = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(a).contains("美食"));
        a.findViewById(R.id.rl_sort).performClick();
        Activity pick = Steps.next();
        Steps.tap(pick, "健身");
        Steps.tap(pick, "完成");
        assertTrue(AppRun.shown(a).contains("健身"));
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        // Picking 健身 stores media class "45" in place of the seeded 41.
        assertEquals("45", m.get("mediaclass"));
    }
}
