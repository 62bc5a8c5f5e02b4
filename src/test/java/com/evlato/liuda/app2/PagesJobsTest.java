/*
 * Checks the screens that belong to none of the other groups, each opened directly by App2Run or
 * from "my": the guide, the web pages, the task rules, sharing, the region picker, switching the
 * role and the task list's tabs. Where a screen loads a web page, the address it loaded is read
 * back through the WebView's Robolectric shadow. FindOf searches the decor view of a window for a
 * view by its class, for views that have no id to look them up by.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.region.RegionCodeManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.app2.customUi.panel.RegionPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The other pages of the role: the guide, web pages, task rules, sharing the app, the region picker, the lists. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {

    @After
    public void close() {
        App2Run.closeAll();
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first view of the
     * class, or null when none is found.
     */
    static <T extends View> T findOf(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = findOf(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void theGuideEndsAtTheHome() throws Exception {
        App2Run.logout();
        App2Run.home();
        Activity guide = App2Run.open("guide_page");
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        // Lets the page change settle before the button is clicked.
        AppRun.idle();
        guide.findViewById(R.id.btnStart).performClick();
        assertEquals("HomeActivity", App2Run.next().getClass().getSimpleName());
    }

    @Test
    public void aWebLinkPageShowsItsTitleAndAddress() throws Exception {
        App2Run.logout();
        App2Run.home();
        // The address is built on the test backend's base address, so it can be compared with the
        // loaded one exactly.
        String url = AppRun.backend().baseUrl() + "/owner/index.php?c=common.notice";
        Activity web = App2Run.open("101", "活动说明", url);
        assertTrue(AppRun.shown(web).contains("活动说明"));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webShow)).getLastLoadedUrl());
    }

    @Test
    public void theTaskRulesOpenFromTheTaskInfo() throws Exception {
        App2Run.login("adv_rules");
        App2Run.home();
        Activity info = App2Run.open("18");
        App2Run.tap(info, "规则说明");
        Activity rules = App2Run.next();
        assertTrue(AppRun.shown(rules).contains("规则说明"));
        // The rules page is loaded from the owner address that HttpManager holds, with
        // /offer/contentRule added to it.
        assertEquals(HttpManager.ownerUrl + "/offer/contentRule",
                shadowOf((WebView) rules.findViewById(R.id.webShow)).getLastLoadedUrl());
    }

    @Test
    public void sharingTheAppWithoutWeChatSaysSo() throws Exception {
        App2Run.login("adv_share");
        App2Run.home();
        Activity share = MyJobsTest.settingsItem("分享给好友");
        App2Run.tap(share, "微信好友");
        // The test environment has no WeChat client, so the share stops at this toast.
        AccountJobsTest.waitToast("您还未安装微信客户端");
    }

    @Test
    public void theRegionPickedIsTheAreaCodeTheLoginSends() throws Exception {
        App2Run.logout();
        App2Run.account("91234567");
        App2Run.home();
        Activity login = App2Run.open("5");
        AccountJobsTest.type(login, R.id.etName, "91234567");
        AccountJobsTest.type(login, R.id.etPass, "123456");
        login.findViewById(R.id.btnRegion).performClick();
        // The region panel is found by its class among the window's views.
        RegionPanel panel = findOf(login.getWindow().getDecorView(), RegionPanel.class);
        // Selects the panel entry for area 852; the login then shows it as +852 and sends it as
        // 0852.
        panel.setSelectedItem(RegionCodeManager.getInstance().findIndex(852));
        App2Run.tap(login, "确定");
        assertEquals("+852", ((TextView) login.findViewById(R.id.tvRegion)).getText().toString());

        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes only once the server has signed the account in.
        AppRun.waitFor(login::isFinishing);
        assertEquals("0852", App2Run.last("/user/login").params.get("area_code"));
        assertTrue(UserDataManager.getInstance().hasWeiqToken());
    }

    @Test
    public void theRoleSwitchesToTheMediaOwner() throws Exception {
        App2Run.login("adv_role");
        App2Run.home();
        App2Run.tap(App2Run.open("1"), "切换为媒体主");
        Activity change = App2Run.next();
        change.findViewById(R.id.btnChange).performClick();
        assertEquals("HomeV5Activity", App2Run.next().getClass().getSimpleName());
        // Switching the role stores a role_param value of 0 in the local share.
        assertEquals(0, LocalShareManager.getInstance().getJson("role_param").getInt("value"));
    }

    @Test
    public void theTaskListShowsEachTaskUnderItsStateTab() throws Exception {
        Store.User u = App2Run.login("adv_tasklist");
        OfferJobsTest.task(u, 0, "草稿任务");
        OfferJobsTest.task(u, 2, "上线任务");
        App2Run.home();
        App2Run.open("1").findViewById(R.id.btnMyTask).performClick();
        Activity list = App2Run.next();
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tablayout);
        tabs.getTabAt(0).select();
        AppRun.waitFor(() -> AppRun.shown(list).contains("草稿任务"));
        // Tab index 3, titled 进行中, sends tab "4" in its list request.
        tabs.getTabAt(3).select();
        AppRun.waitFor(() -> AppRun.shown(list).contains("任务状态：进行中"));
        assertEquals("4", App2Run.last("/offer/ownerTaskList").params.get("tab"));
        assertEquals("进行中", tabs.getTabAt(3).getText().toString());

        // The list's publish button starts the task info form.
        list.findViewById(R.id.btnFabu).performClick();
        assertEquals("AddTaskInfoActivity", App2Run.next().getClass().getSimpleName());
    }
}
