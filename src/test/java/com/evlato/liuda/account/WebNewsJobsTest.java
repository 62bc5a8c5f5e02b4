/*
 * Drives the news, web-page, campaign and rank screens under Robolectric against the local
 * backend. Each test checks what the screen's WebView loads and which requests reach the server. A
 * test signs a user in with Acc.user, opens a link page through AppRun.open and follows the
 * screens that Acc.next hands back. The private helpers read the shadow WebView's last loaded URL,
 * search the server's received requests for a path and parameter, and read a news item's share
 * count. After every test the windows close and the user type goes back to 1, because one test
 * changes it on the shared UserInfoManager singleton.
 */
package com.evlato.liuda.account;

import static com.evlato.liuda.account.Acc.user;
import static com.evlato.liuda.account.Acc.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.activities.ActivityActivity;
import com.evlato.liuda.ui.screen.activities.ActivityDetailActivity;
import com.evlato.liuda.ui.screen.finace.FinanceActivity;
import com.evlato.liuda.ui.screen.news.NewsDetailActivity;
import com.evlato.liuda.ui.screen.news.VideoNewsDetailActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.ui.screen.ranks.RankDetailActivity;

import backend.Store;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed width and height qualifiers give every run the same screen size, so layouts don't
 * depend on the default device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WebNewsJobsTest {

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
        // UserInfoManager is a singleton that outlives each test; the home-feed test sets type 0,
        // and this puts 1 back so later tests don't inherit it.
        UserInfoManager.getInstance().setUserType(1);
    }

    private static String loaded(Activity a) {
        // Returns the URL most recently passed to the screen's webShow WebView, javascript: URLs
        // included; the JS bridge test reads a script callback this way.
        return shadowOf((WebView) a.findViewById(R.id.webShow)).getLastLoadedUrl();
    }

    private static boolean sent(String path, String key, String value) throws Exception {
        // True once any received request has this exact path and the parameter equals value.
        // Calling equals on value means a request without the key just doesn't match. Example:
        // sent("/user/readCount", "infoid", "301") matches a readCount request whose infoid is
        // "301".
        return AppRun.backend().received().stream().anyMatch(r -> r.path.equals(path) && value.equals(r.params.get(key)));
    }

    private static int shares(Store store, String newsId) {
        // Reads under the map's own lock, the same one the share wait below relies on; a news id
        // that was never shared counts as 0.
        synchronized (store.newsShares) {
            return store.newsShares.getOrDefault(newsId, 0);
        }
    }

    @Test
    public void personalHomeFeedOpensNewsThatCountTheirReads() throws Exception {
        user("13950000001");
        UserInfoManager.getInstance().setUserType(0);
        Activity home = AppRun.open("5");
        waitShown(home, "自媒体广告投放的五个误区");
        AppRun.click(home, "自媒体广告投放的五个误区");
        Activity news = Acc.next(NewsDetailActivity.class);
        assertEquals("http://127.0.0.1/news/301.html", loaded(news));
        // Opening news 301 must send both the read count and the industryinfo request; waitFor
        // polls until both have arrived.
        AppRun.waitFor(() -> sent("/user/readCount", "infoid", "301") && sent("/integral/industryinfo", "id", "301"));

        // The home screen is still live beneath the news screen, so its next item can be clicked
        // directly; this item opens the video detail screen instead.
        AppRun.click(home, "三分钟学会直播带货");
        Activity video = Acc.next(VideoNewsDetailActivity.class);
        assertEquals("http://127.0.0.1/news/303.html", loaded(video));
        AppRun.waitFor(() -> sent("/user/readCount", "infoid", "303"));
    }

    @Test
    public void sharedNewsEarnsPointsAndCountsTheShare() throws Exception {
        Store.User u = user("13950000005");
        AppRun.installed("com.tencent.mm");
        Activity home = AppRun.open("5");
        waitShown(home, "自媒体广告投放的五个误区");
        AppRun.click(home, "自媒体广告投放的五个误区");
        Activity news = Acc.next(NewsDetailActivity.class);
        Store store = AppRun.backend().store;
        // The count before sharing is kept so the wait looks for exactly one more share, not an
        // absolute number.
        int before = shares(store, "301");
        // the page's script asks for the share panel, and the user shares to a WeChat friend
        ((JsBridge) shadowOf((WebView) news.findViewById(R.id.webShow)).getJavascriptInterface("JSInterface"))
                .callFromJs("share", "{\"title\":\"五个误区\",\"desc\":\"资讯\",\"link\":\"http://127.0.0.1/news/301.html\"}");
        // Lets the main looper run so the share panel is shown before its WeChat button is
        // clicked.
        AppRun.idle();
        news.findViewById(R.id.btnWeixin).performClick();
        AppRun.weChatAnswers(news);
        AppRun.waitFor(() -> {
            synchronized (store.points) {
                // Holds the points lock while reading the share count and the user's points flows.
                // A user with no flows yet gets an empty list, and the wait ends only when a flow
                // named 分享文章 worth 10 appears.
                return shares(store, "301") == before + 1 && store.points.flows.getOrDefault(u, Collections.emptyList()).stream()
                        .anyMatch(f -> f.name.equals("分享文章") && f.integral == 10);
            }
        });
        // Once everything has settled, the network error toast must not have been shown at any
        // point during the share.
        AppRun.settled();
        assertFalse(ShadowToast.showedToast("网络状况不佳，请稍后重试"));
    }

    @Test
    public void newsLinkPageOpensTheNewsById() throws Exception {
        user("13950000002");
        // The link page's arguments carry the news id and its URL; the detail screen loads that
        // URL and reports the read for that id.
        Activity news = AppRun.open("30", "302", "http://127.0.0.1/news/302.html");
        assertEquals(NewsDetailActivity.class, news.getClass());
        assertEquals("http://127.0.0.1/news/302.html", loaded(news));
        AppRun.waitFor(() -> sent("/user/readCount", "infoid", "302"));
    }

    @Test
    public void webPageTitleAddressAndJsBridge() throws Exception {
        user("13950000003");
        Activity a = AppRun.open("20001", "http://127.0.0.1/page.html", "活动说明");
        assertEquals(SimpleWebActivity.class, a.getClass());
        assertEquals("http://127.0.0.1/page.html", loaded(a));
        assertTrue(AppRun.shown(a).contains("活动说明"));
        JsBridge js = (JsBridge) shadowOf((WebView) a.findViewById(R.id.webShow)).getJavascriptInterface("JSInterface");
        // The get call reads the username and answers by loading a javascript: URL that calls the
        // named callback with it, here onUser(13950000003).
        js.callFromJs("get", "username", "onUser");
        assertEquals("javascript:onUser(13950000003)", loaded(a));
        // A bare page number from the script opens that link page, here the finance screen; close
        // then finishes the web screen.
        js.callFromJs("19");
        Acc.next(FinanceActivity.class);
        js.callFromJs("close");
        assertTrue(a.isFinishing());
    }

    @Test
    public void campaignAndRankPages() throws Exception {
        user("13950000004");
        Activity list = AppRun.open("4");
        assertEquals(ActivityActivity.class, list.getClass());
        // The campaign list builds its own URL from the app URL with the list action, the
        // platform, the stored token and the username, in that order.
        assertEquals(HttpManager.appUrl + "?c=activity.list&system=android&weiqtoken="
                + UserInfoManager.getInstance().getWeiqtoken2() + "&username=13950000004", loaded(list));
        Activity detail = AppRun.open("22", "http://127.0.0.1/act/9.html");
        assertEquals(ActivityDetailActivity.class, detail.getClass());
        assertEquals("http://127.0.0.1/act/9.html", loaded(detail));
        Activity rank = AppRun.open("37", "http://127.0.0.1/rank/3.html");
        assertEquals(RankDetailActivity.class, rank.getClass());
        assertEquals("http://127.0.0.1/rank/3.html", loaded(rank));
    }
}
