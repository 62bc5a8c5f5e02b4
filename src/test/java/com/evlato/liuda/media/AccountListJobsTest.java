/*
 * Robolectric tests for the account list screens. Each test logs in through AppRun with a
 * different phone number and seeds that user's accounts into the backend store. It then opens a
 * link page through Steps and waits until the expected text, view, dialog, toast or next activity
 * appears. Steps.started runs before each test. After each test, AppRun.settled runs first and
 * then Steps.closeScreens.
 */
package com.evlato.liuda.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.R;
import com.evlato.liuda.model.AccountNumData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountListJobsTest {

    @Before
    public void started() throws Exception {
        Steps.started();
    }

    @After
    public void closed() throws Exception {
        AppRun.settled();
        Steps.closeScreens();
    }

    @Test
    public void myAccountsShowTheUsersAccountsPerPlatformTab() throws Exception {
        Store.User u = AppRun.login("13800000101");
        // addMedia returns the account's own map, so the platid put here is what the list shows
        // after 微信号：, as checked below.
        AppRun.backend().store.addMedia(u, 2, "科技早报").put("platid", "kjzb");
        AppRun.backend().store.addMedia(u, 4, "小明朋友圈").put("platid", "wx_ming");
        Activity a = Steps.open("12");
        AppRun.waitFor(() -> AppRun.shown(a).contains("科技早报"));
        assertTrue(AppRun.shown(a).contains("微信号：kjzb"));

        // The first account is asserted gone after the tab switch, so the test fails if the new
        // tab only adds rows instead of replacing them.
        Steps.tap(a, "微信朋友圈");
        AppRun.waitFor(() -> AppRun.shown(a).contains("小明朋友圈"));
        assertFalse(AppRun.shown(a).contains("科技早报"));
    }

    @Test
    public void myAccountsWithoutAccountsOffersToAddOne() throws Exception {
        AppRun.login("13800000102");
        Activity a = Steps.open("12");
        // With no accounts seeded, the empty layout becomes visible, and its add button must start
        // AddAccountNumActivity.
        AppRun.waitFor(() -> a.findViewById(R.id.rl_empty).getVisibility() == android.view.View.VISIBLE);
        a.findViewById(R.id.btn_add).performClick();
        assertEquals("AddAccountNumActivity", Steps.next().getClass().getSimpleName());
    }

    @Test
    public void addAccountMenuOpensEachPlatformsPage() throws Exception {
        AppRun.login("13800000103");
        // The open is wrapped in awaitReply, so the menu is tapped only after the reply labelled
        // "media user request" has arrived.
        Activity a = Steps.awaitReply("media user request", () -> Steps.open("15"));
        // Each pair holds a menu label and the simple name of the activity that tapping it must
        // start.
        String[][] pages = {{"微信公众号推广", "AddGzhActivity"}, {"新浪微博推广", "IntroduceWeiboActivity"},
                {"朋友圈推广", "IntroducePyqActivity"}, {"在线直播", "AddOnlineActivity"},
                {"视频制作", "IntroduceVideoActivity"}, {"漫画创作", "IntroduceCartoonActivity"},
                {"文案撰写", "IntroduceDocActivity"}};
        // Every tap is made on the same menu activity a, and Steps.next must return the matching
        // screen each time.
        for (String[] page : pages) {
            Steps.tap(a, page[0]);
            assertEquals(page[1], Steps.next().getClass().getSimpleName());
        }
    }

    @Test
    public void myAccountsWarnOfAnExpiredWeiboAuthorizationAndRenewIt() throws Exception {
        Store.User u = AppRun.login("13800000104");
        // platid and uid share one value, and accesstoken_status is "0". Opening the list must
        // then raise a dialog counting exactly one expired Weibo account.
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 0, "过期微博");
        m.put("platid", "5002001");
        m.put("uid", "5002001");
        m.put("accesstoken_status", "0");
        AppRun.installed("com.sina.weibo");
        Activity a = Steps.open("12");
        AppRun.waitFor(() -> Steps.dialogShows("您有1个微博账号授权过期，为保证正常发布，请尽快进行授权！"));
        Steps.tap(a, "知道了");
        assertTrue(AppRun.shown(a).contains("授权过期"));
        // The Weibo package was marked installed above. Here, renewing ends in the 授权失败 toast.
        Steps.tap(a, "重新授权");
        AppRun.waitFor(() -> "授权失败".equals(Steps.toast()));
    }

    @Test
    public void addAccountLinkWithAPlatformStartsItsSignIn() throws Exception {
        AppRun.login("13800000105");
        // WeChat is not marked installed in this test, so the screen answers with a toast.
        // AppRun.idle runs pending work before the toast is read.
        Steps.open("20", "4");
        AppRun.idle();
        assertEquals("无法唤起微信，请确定已安装微信客户端", Steps.toast());
    }

    @Test
    public void myAccountsLoadMorePageByPageAndRefreshWhatIsLoaded() throws Exception {
        Store.User u = AppRun.login("13800000106");
        // This seeds 25 accounts, five more than the first page of 20. One pull up loads the rest:
        // 20 rows become 25.
        for (int i = 1; i <= 25; i++) {
            AppRun.backend().store.addMedia(u, 4, "朋友圈" + i).put("platid", "wx" + i);
        }
        Activity a = Steps.myAccounts("朋友圈1");
        PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
        ListAdapter rows = list.getRefreshableView().getAdapter();
        assertEquals(20, rows.getCount());
        Steps.pull(list, true);
        AppRun.waitFor(() -> rows.getCount() == 25);
        // The last loaded row, index 24, is renamed in the store only after it was loaded. Only a
        // refresh that reloads it can show the new nick.
        u.medias.get(24).put("nick", "朋友圈二十五");
        Steps.pull(list, false);
        // The refresh passes on either the new text on screen or the 25th adapter item carrying
        // the new nick. The count must still be 25 afterwards.
        AppRun.waitFor(() -> AppRun.shown(a).contains("朋友圈二十五") || rows.getCount() == 25
                && "朋友圈二十五".equals(((AccountNumData) rows.getItem(24)).nick));
        assertEquals(25, rows.getCount());
    }

    @Test
    public void myAccountsKeepAMomentsAccountInReviewClosed() throws Exception {
        Store.User u = AppRun.login("13800000107");
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 4, "审核中的朋友圈");
        // With status "0", the row shows status_name, and tapping it starts no activity, so
        // Steps.next returns null.
        m.put("status", "0");
        m.put("status_name", "审核中");
        Activity a = Steps.myAccounts("审核中的朋友圈");
        assertTrue(AppRun.shown(a).contains("审核中"));
        Steps.tap(a, "审核中的朋友圈");
        assertNull(Steps.next());
    }

    @Test
    public void myAccountsHideTheAvatarsSpinnerOnceTheAvatarShows() throws Exception {
        Store.User u = AppRun.login("13800000119");
        AppRun.backend().store.addMedia(u, 2, "有头像的号").put("avatar", Pictures.servedPicture());
        Activity a = Steps.myAccounts("有头像的号");
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // findViewById on the ListView returns the first matching view, which is the only
        // account's row.
        AppRun.waitFor(() -> Pictures.shows(rows.findViewById(R.id.imageView1)));
        assertNotEquals(View.VISIBLE, rows.findViewById(R.id.imageLoading).getVisibility());
    }
}
