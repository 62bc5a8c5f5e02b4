/*
 * Robolectric tests of the growth ranking (link page 35), the moka page (link page 36), and the
 * path from the ranking to choosing an account to send with. Each test signs a user in, seeds the
 * backend through PointsRun, opens the link page, and waits until the screen's texts show the
 * seeded data.
 */
package com.evlato.liuda.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.points.PointsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

    @Before
    public void appRunning() {
        PointsRun.running();
    }

    @Test
    public void theGrowthRankingShowsMyWeiboAccountAndTheTasksISent() throws Exception {
        Store.User u = AppRun.login("13800000351");
        Map<String, Object> media = PointsRun.weibo(u, "榜单号", 500);
        // Two tasks with plattype 0 are sent from the same account; the ranking must then show the
        // count "2" beside the account's 500 followers.
        PointsRun.task(u, media, "第一条", 5, 10, 0);
        PointsRun.task(u, media, "第二条", 5, 10, 0);
        Activity rank = AppRun.open("35");
        AppRun.waitFor(() -> AppRun.shown(rank).contains("榜单号"));
        List<String> shown = AppRun.shown(rank);
        // Passing shown.toString() as the message prints every shown text if the check fails.
        assertTrue(shown.toString(), shown.contains("2") && shown.contains("500"));
        assertTrue(shadowOf((WebView) rank.findViewById(R.id.webShow)).getLastLoadedUrl().endsWith("ranklistnew.html?system=android"));
    }

    @Test
    public void aMokaPageOpensItsAddressUnderTheWeiQTitle() throws Exception {
        // The address is built on the backend's own base URL, and it must come back unchanged as
        // the web view's last loaded URL.
        String url = AppRun.backend().baseUrl() + "/home/mediaapp/mocdetail/id/1";
        Activity moka = AppRun.open("36", url);
        assertTrue(AppRun.shown(moka).contains("WeiQ"));
        assertEquals(url, shadowOf((WebView) moka.findViewById(R.id.webShow)).getLastLoadedUrl());
    }

    @Test
    public void aRankedUserWithoutTasksGoesOnToChooseTheAccountToSendWith() throws Exception {
        Store.User u = AppRun.login("13800000352");
        // Setting lastSignDate to today in yyyyMMdd form means opening the home signs nothing, so
        // the balance stays exactly 50.
        u.lastSignDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        u.points = 50;
        PointsRun.weibo(u, "新人号", 500);
        PointsRun.weibo(u, "新人二号", 500);
        // Link page 5 is the home, which loads the points into PointsManager; the wait below holds
        // until they reach 50.
        AppRun.open("5");
        AppRun.waitFor(() -> PointsManager.getInstance().getAllPoint() == 50);
        Activity rank = AppRun.open("35");
        AppRun.waitFor(() -> AppRun.shown(rank).contains("未参与"));

        rank.findViewById(R.id.btnGo).performClick();
        // next() shows the screen that the button started, which must list the second account as
        // well.
        Activity next = AppRun.next();
        AppRun.waitFor(() -> AppRun.shown(next).contains("新人二号"));
    }
}
