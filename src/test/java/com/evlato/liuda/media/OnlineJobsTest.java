/*
 * Robolectric tests for the live-streaming account screens: the guide for a first account, the
 * profile form with its platform and city pickers, the prices screen with the ad-class picker,
 * edits of a reviewed account and the help pages. The add flow keeps its data in the
 * OnlineAddFormManager singleton, which tests clear before filling it or showing the form.
 * Submitting sends the form to the in-process backend store, and the tests read back the store's
 * account map. Reviewed accounts are seeded with live; an edit is judged by whether the stored
 * status stays "1" after a price change or falls to "0" after a profile change.
 */
package com.evlato.liuda.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.manager.OnlineAddFormManager;
import com.evlato.liuda.model.OnlineForm;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoInputLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.PriceLayout;
import com.evlato.liuda.ui.screen.newMedia.online.OnlineAddInfoActivity;
import com.evlato.liuda.ui.screen.newMedia.online.OnlineServiceActivity;

import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoImageLayout;
import com.evlato.liuda.control.app1.manager.OnlineClassManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    @Before
    public void started() throws Exception {
        Steps.started();
    }

    @After
    public void closed() {
        Steps.closeScreens();
    }

    /** A live account as the server holds it once reviewed. */
    private static Map<String, Object> live(Store.User u, String nick) throws Exception {
        // Seeds a type 3 record on platform 21 named 斗鱼, with five prices from 100 to 500 stored
        // under price1 to price5.
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 3, nick);
        m.put("status", "1");
        m.put("status_name", "审核通过");
        m.put("livetype", "21");
        m.put("liveid", "880021");
        m.put("typename", "斗鱼");
        m.put("followers", "5000");
        m.put("age", "25");
        m.put("sex", "1");
        m.put("area", "");
        m.put("avatar", "http://127.0.0.1/a.png");
        m.put("homepage", "http://127.0.0.1/h.png");
        // inkeclass "1,2" marks the first two ad classes; the help test checks that those two are
        // selected and the third is not.
        m.put("inkeclass", "1,2");
        for (int i = 1; i <= 5; i++) {
            m.put("price" + i, String.valueOf(100 * i));
        }
        return m;
    }

    @Test
    public void firstLiveAccountGoesThroughTheGuideToTheInfoForm() throws Exception {
        AppRun.login("13800000131");
        Activity add = Steps.awaitReply("media user request", () -> Steps.open("15"));
        Steps.tap(add, "在线直播");
        Steps.tap(Steps.next(), "添加直播账号");
        Activity guide = Steps.next();
        assertEquals("Guide1OnlineActivity", guide.getClass().getSimpleName());
        Steps.tap(guide, "开始填写");
        assertEquals("OnlineAddInfoActivity", Steps.next().getClass().getSimpleName());
    }

    @Test
    public void liveInfoFormTakesThePlatformAndProfileThenGoesToThePrices() throws Exception {
        AppRun.login("13800000132");
        OnlineAddFormManager.getInstance().clearForm();
        OnlineAddFormManager.getInstance().setModified(true);
        Activity a = Steps.show(OnlineAddInfoActivity.class);
        a.findViewById(R.id.infoPlat).performClick();
        Activity plat = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(plat).contains("虎牙"));
        // Picking 虎牙 must leave livetype "22" in the form, which is checked at the end.
        Steps.tap(plat, "虎牙");
        Steps.tap(plat, "完成");
        Steps.back();
        a.findViewById(R.id.infoPlatId).performClick();
        Activity platId = Steps.next();
        ((EditText) platId.findViewById(R.id.inputPlatId)).setText("990022");
        Steps.tap(platId, "完成");
        Steps.back();
        ((InfoInputLayout) a.findViewById(R.id.infoNick)).getInputContent().setText("小虎");
        ((InfoInputLayout) a.findViewById(R.id.infoFans)).getInputContent().setText("8000");
        ((InfoInputLayout) a.findViewById(R.id.infoAge)).getInputContent().setText("24");
        Steps.pickImage(a, a.findViewById(R.id.infoHead), "http://127.0.0.1/a.png");
        // Without a home page image the form stops with a toast asking for one; the avatar alone
        // is not enough.
        Steps.tap(a, "下一步");
        assertEquals("请设置您的个人主页", Steps.toast());
        Steps.pickImage(a, a.findViewById(R.id.infoHomePage), "http://127.0.0.1/h.png");
        // Opens the city picker and confirms it at once with tv_ok, keeping its initial selection.
        a.findViewById(R.id.infoCity).performClick();
        a.findViewById(R.id.tv_ok).performClick();
        Steps.tap(a, "下一步");
        Steps.tap(Steps.next(), "设置报价");
        assertEquals("OnlineServiceActivity", Steps.next().getClass().getSimpleName());
        OnlineForm form = OnlineAddFormManager.getInstance().getForm();
        assertEquals("22", form.livetype);
        assertEquals("990022", form.liveid);
    }

    @Test
    public void livePricesAddTheAccountForReview() throws Exception {
        Store.User u = AppRun.login("13800000133");
        // Fills the shared form in place as the info form would, with livetype 21 and area 110000,
        // so the prices screen can be shown directly.
        OnlineForm form = OnlineAddFormManager.getInstance().getForm();
        form.clear();
        form.livetype = "21";
        form.liveid = "880099";
        form.nick = "小斗";
        form.followers = "6000";
        form.age = "22";
        form.sex = "2";
        form.area = "110000";
        form.avatar = UiDataHelper.buildImageData("http://127.0.0.1/a.png");
        form.homepage = UiDataHelper.buildImageData("http://127.0.0.1/h.png");
        OnlineAddFormManager.getInstance().setModified(true);
        Activity a = Steps.show(OnlineServiceActivity.class);
        Steps.tap(a, "提交");
        // A submit before any ad class is chosen is refused with a toast.
        assertEquals("请选择擅长行业广告", Steps.toast());
        a.findViewById(R.id.btnClass).performClick();
        // The class screen is taken through awaitReply with the online-class request's name, and
        // its labels are tapped after that.
        Activity classes = Steps.awaitReply("online class request", Steps::next);
        Steps.tap(classes, "娱乐");
        Steps.tap(classes, "完成");
        Steps.back();
        ((EditText) a.findViewById(R.id.price0).findViewById(R.id.tvInput)).setText("500");
        Steps.tap(a, "提交");
        assertEquals("SubmitSuccessActivity", Steps.awaitNext().getClass().getSimpleName());
        // Choosing only 娱乐 stores inkeclass "2", and the platform name 斗鱼 is filled in from
        // livetype 21.
        assertEquals("2", u.medias.get(0).get("inkeclass"));
        assertEquals("斗鱼", u.medias.get(0).get("typename"));
    }

    @Test
    public void liveSettingsPriceChangeKeepsTheReviewedProfile() throws Exception {
        Store.User u = AppRun.login("13800000134");
        Map<String, Object> m = live(u, "大飞直播");
        Activity list = Steps.myAccounts("大飞直播");
        assertTrue(AppRun.shown(list).contains("直播平台：斗鱼"));
        Steps.tap(list, "大飞直播");
        Activity a = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(a).contains("5000"));
        assertTrue(AppRun.shown(a).contains("娱乐"));
        Steps.tap(a, "编辑");
        ((PriceLayout) a.findViewById(R.id.price4)).getInputPrice().setText("800");
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        assertEquals("800", m.get("price5"));
        assertEquals("1", m.get("status"));
    }

    @Test
    public void liveAccountInAMunicipalityShowsItsRegion() throws Exception {
        Store.User u = AppRun.login("13800000137");
        // The area is changed to 0301 after seeding; the details screen must show it as 上海.
        live(u, "申城直播").put("area", "0301");
        Activity list = Steps.myAccounts("申城直播");
        Activity a = Steps.awaitReply("get online request", () -> {
            Steps.tap(list, "申城直播");
            return Steps.next();
        });
        assertTrue(AppRun.shown(a).contains("上海"));
        assertTrue(AppRun.shown(a).contains("5000"));
    }

    @Test
    public void liveProfileChangeGoesToReviewAgain() throws Exception {
        Store.User u = AppRun.login("13800000135");
        Map<String, Object> m = live(u, "小林直播");
        Activity list = Steps.myAccounts("小林直播");
        Steps.tap(list, "小林直播");
        Activity a = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(a).contains("5000"));
        Steps.tap(a, "编辑");
        Steps.tap(a, "基本资料 >");
        Activity info = Steps.next();
        ((InfoInputLayout) info.findViewById(R.id.infoFans)).getInputContent().setText("7000");
        Steps.tap(info, "完成");
        Steps.back();
        Steps.tap(a, "提交");
        AppRun.waitFor(a::isFinishing);
        assertEquals("7000", m.get("followers"));
        assertEquals("0", m.get("status"));
    }

    @Test
    public void liveHelpPagesAndClassesOpenFromTheirScreens() throws Exception {
        Store.User u = AppRun.login("13800000136");
        live(u, "阿紫直播");
        OnlineAddFormManager.getInstance().clearForm();
        Activity form = Steps.show(OnlineAddInfoActivity.class);
        ((InfoImageLayout) form.findViewById(R.id.infoHomePage)).getTvContent().performClick();
        assertTrue(AppRun.shown(Steps.next()).contains("直播主页图例"));
        Activity list = Steps.myAccounts("阿紫直播");
        Steps.tap(list, "阿紫直播");
        Activity a = Steps.next();
        AppRun.waitFor(() -> AppRun.shown(a).contains("5000"));
        Steps.tap(a, "报价帮助");
        assertEquals("OnlinePriceHelpActivity", Steps.next().getClass().getSimpleName());
        a.findViewById(R.id.btnClass).performClick();
        Activity classes = Steps.awaitReply("online class request", Steps::next);
        // The second shown text on the class screen is its title.
        assertEquals("行业分类", AppRun.shown(classes).get(1));
        assertTrue(OnlineClassManager.getInstance().getClassList().get(0).isSelected());
        assertTrue(OnlineClassManager.getInstance().getClassList().get(1).isSelected());
        assertFalse(OnlineClassManager.getInstance().getClassList().get(2).isSelected());
    }
}
