/*
 * Checks the task centre, the home page's news section and the points record. userWithHistory
 * builds a user who signed in today, has three point changes, forwarded one task and sent one, so
 * the centre's counts, balance and records all have content. Those point changes add up to 120 −
 * 100 + 30 = 50, the balance that the centre test waits for. The share-article test checks the
 * other way into the home page: arriving from 去分享 scrolls to the news, while opening home by link
 * leaves it at the top.
 */
package com.evlato.liuda.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.ui.customUI.layouts.NewsTopShowBottom;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.RoutesPoints;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PointTaskJobsTest {

    @Before
    public void appRunning() {
        PointsRun.running();
    }

    /** A signed-in user who signed today, has points, sent one task and forwarded another's. */
    private static Store.User userWithHistory(String name) throws Exception {
        Store.User u = AppRun.login(name);
        // The sign date is today's date in yyyyMMdd form, which is the form the backend keeps it
        // in, so the centre shows today's sign as done.
        u.lastSignDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        RoutesPoints.State state = AppRun.backend().store.points;
        state.change(u, "签到", 120);
        state.change(u, "发布互推任务", -100);
        state.change(u, "转发互推任务", 30);
        // The other user's phone is the name with 9 appended, so it is a separate account. The
        // test logs back in as the named user afterwards, so later screens open as them.
        Store.User other = AppRun.login(name + "9");
        PointsRun.join(PointsRun.task(other, PointsRun.weibo(other, "别人的号", 500), "别人的微博", 5, 30, 0),
                u, PointsRun.weibo(u, "我的号", 500));
        AppRun.login(name);
        PointsRun.task(u, PointsRun.weibo(u, "我的号2", 500), "我的微博", 10, 10, 0);
        return u;
    }

    @Test
    public void theTaskCentreShowsPointsSignStateAndCountsAndOpensTheRules() throws Exception {
        Store.User u = userWithHistory("13800000311");
        // Records a share for today in the backend's shares set, with the key starting with
        // today's date in yyyyMMdd form, so the centre shows the shared-article mark.
        AppRun.backend().store.points.shares.put(u, new HashSet<>(List.of(
                new SimpleDateFormat("yyyyMMdd").format(new Date()) + ":2")));
        Activity home = AppRun.open("5");
        AppRun.waitFor(() -> PointsManager.getInstance().getAllPoint() == 50 && AppRun.shown(home).contains("一条朋友圈带来三千订单"));
        // When the home page is opened by link, it stays at the top rather than scrolling to the
        // news.
        assertEquals(0, ((ScrollView) home.findViewById(R.id.swipe_target)).getScrollY());
        Activity centre = AppRun.open("48");
        // the counts and the shared-article mark come with different replies
        AppRun.waitFor(() -> AppRun.shown(centre).contains("我转的(1)")
                && centre.findViewById(R.id.iv_share_article).getVisibility() == View.VISIBLE);
        List<String> shown = AppRun.shown(centre);
        assertTrue(shown.toString(), shown.contains("50") && shown.contains("我发的(1)") && shown.contains("已完成"));
        // The share button's text must appear exactly once among the centre's texts.
        assertEquals(1, shown.stream().filter("去分享"::equals).count());

        AppRun.click(centre, "积分规则");
        assertEquals("PointRuleOrgActivity", AppRun.next().getClass().getSimpleName());
    }

    @Test
    public void shareArticleBringsTheHomeUpAtItsNews() throws Exception {
        AppRun.login("13800000313");
        Activity centre = AppRun.open("48");
        AppRun.click(centre, "去分享");
        Activity home = AppRun.next();
        ScrollView page = home.findViewById(R.id.swipe_target);
        // When the home page is reached from the share button, it loads the news and then scrolls.
        // The test waits for both the text and a nonzero scroll.
        AppRun.waitFor(() -> AppRun.shown(home).contains("一条朋友圈带来三千订单") && page.getScrollY() > 0);
        assertTrue(AppRun.shown(home).containsAll(List.of("自媒体广告投放的五个误区", "我们都会老去，但成长永不停止")));
        View news = AppRun.find(page, "一条朋友圈带来三千订单");
        // Walks up the parents from the headline's view to the enclosing NewsTopShowBottom, whose
        // top the page must be scrolled to.
        while (!(news instanceof NewsTopShowBottom)) {
            news = (View) news.getParent();
        }
        // the news part's top is the page's top, right under the header
        assertEquals(news.getTop(), page.getScrollY());
    }

    @Test
    public void thePointsRecordListsTheFlowAndItsTabsFilterIncomeAndExpense() throws Exception {
        userWithHistory("13800000312");
        Activity centre = AppRun.open("48");
        AppRun.click(centre, "积分记录");
        Activity record = AppRun.next();
        ListView list = ((PullToRefreshListView) record.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        AppRun.waitFor(() -> AppRun.shown(record).contains("-100积分"));
        assertTrue(AppRun.shown(record).containsAll(List.of("+120积分", "+30积分", "签到")));

        AppRun.click(record, "支出");
        AppRun.waitFor(() -> AppRun.shown(record).contains("-100积分") && !AppRun.shown(record).contains("+120积分"));
        // A ListView's adapter also counts its header and footer views, so those are subtracted.
        // This leaves exactly one row for the single expense.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
