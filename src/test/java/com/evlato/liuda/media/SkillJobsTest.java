/*
 * Drives the video account's settings screen as a user does, from the account list through editing
 * and submitting, and checks what the server's media record holds afterwards. Each test logs in
 * its own number, adds a media record with addMedia and passes that map to openVideo, which fills
 * the fields the screens read before opening the account. The assertions read the submitted values
 * straight from the same map, so the backend updates it in place. Steps.started before each test
 * and Steps.closeScreens after it keep one test's screens out of the next.
 */
package com.evlato.liuda.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
public class SkillJobsTest {

    @Before
    public void started() throws Exception {
        Steps.started();
    }

    @After
    public void closed() {
        Steps.closeScreens();
    }

    /** A video account as the server holds it once reviewed, with one work; opened from the account list. */
    private static Activity openVideo(Store.User u, Map<String, Object> m) throws Exception {
        // The fields are filled before the account list is opened, so the list's request already
        // returns them; status "1" is what the submit tests later expect to drop to "0".
        m.put("status", "1");
        m.put("status_name", "审核通过");
        m.put("content", "专注美食短片");
        m.put("price", "200");
        m.put("title", "家常菜");
        m.put("pic", "w1.png");
        // The list is waited on until the nick shows, so the tap below finds the account's row.
        Activity list = Steps.myAccounts(m.get("nick"));
        assertTrue(AppRun.shown(list).contains("视频类型：视频制作"));
        Steps.tap(list, (String) m.get("nick"));
        Activity a = Steps.next();
        // The introduction text appears only once the account's detail reply has been drawn;
        // returning earlier would let the edits below race that reply.
        AppRun.waitFor(() -> AppRun.shown(a).contains("专注美食短片"));
        return a;
    }

    @Test
    public void skillSettingsSendTheNewIntroductionAndPriceForReview() throws Exception {
        Store.User u = AppRun.login("13800000141");
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 16, "阿杰视频");
        Activity a = openVideo(u, m);
        // Edit mode lets the price field be changed; the introduction is changed on its own
        // screen, opened by tapping the current text.
        Steps.tap(a, "编辑");
        ((EditText) a.findViewById(R.id.et_price)).setText("300");
        Steps.tap(a, "专注美食短片");
        Activity intro = Steps.next();
        ((EditText) intro.findViewById(R.id.et_content)).setText("专注美食与旅行短片");
        Steps.tap(intro, "完成");
        // Steps.back closes the introduction screen and hands its result to the settings screen,
        // which is how the new text reaches the submit.
        Steps.back();
        Steps.tap(a, "提交");
        // A submit is complete when the settings screen finishes itself; only then is the success
        // screen the next started one.
        AppRun.waitFor(a::isFinishing);
        assertEquals("SubmitSuccessActivity", Steps.next().getClass().getSimpleName());
        assertEquals("专注美食与旅行短片", m.get("content"));
        assertEquals("300", m.get("price"));
        // Submitting puts the account back under review, so status goes from "1" to "0".
        assertEquals("0", m.get("status"));
    }

    @Test
    public void skillWorksShowTheAccountsWorks() throws Exception {
        Store.User u = AppRun.login("13800000142");
        Activity a = openVideo(u, AppRun.backend().store.addMedia(u, 16, "小周视频"));
        Steps.tap(a, "查看您的作品");
        assertTrue(AppRun.shown(Steps.next()).contains("作品名称：家常菜"));
    }

    @Test
    public void skillWorksEditAddsAWorkWithItsPicture() throws Exception {
        Store.User u = AppRun.login("13800000143");
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 16, "老陈视频");
        Activity a = openVideo(u, m);
        Steps.tap(a, "编辑");
        Steps.tap(a, "请上传您的作品");
        Activity works = Steps.next();
        Steps.tap(works, "添加作品");
        ListView list = works.findViewById(R.id.listview);
        // Position 1 is the row the tap just added, after the existing work at position 0.
        View row = list.getAdapter().getView(1, null, list);
        ((EditText) row.findViewById(R.id.et_title)).setText("红烧肉");
        Steps.pickImage(works, row.findViewById(R.id.rl_select_pic), "w2.png");
        Steps.tap(works, "完成");
        Steps.back();
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        // New works are appended after the existing one, with a comma between them in both title
        // and pic.
        assertEquals("家常菜,红烧肉", m.get("title"));
        assertEquals("w1.png,w2.png", m.get("pic"));
    }
}
