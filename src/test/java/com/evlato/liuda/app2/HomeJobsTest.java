/*
 * Drives the advertiser's home screen under Robolectric and checks which screen each tap opens and
 * which requests reach the test backend. Each test first signs in or out through App2Run and
 * builds the home. It then waits for the asynchronous content with AppRun.waitFor, taps, and takes
 * the newly started activity from App2Run.next. The helpers list and tapRow are also used by the
 * other test classes of this package. Every test ends with closeAll, so no screen from one test is
 * still open in the next.
 */
package com.evlato.liuda.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.UserDataManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advertiser's home: its cases, banner and tabs, the case pages and booking a consultation. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The id must name a PullToRefreshListView; its inner ListView owns the adapter, header and
     * footer views that the tests count.
     */
    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Taps row i of a list whose rows come after its header views. */
    static void tapRow(ListView lv, int i) {
        // Adapter positions count the header views first, so row 0 under one header is position 1;
        // the data index i is passed as the item id.
        lv.performItemClick(null, lv.getHeaderViewsCount() + i, i);
        // Runs the work the click posted, so the caller can then find the started screen.
        AppRun.idle();
    }

    static Activity homeWithCases() throws Exception {
        Activity home = App2Run.home();
        ListView lv = list(home, R.id.pl_refresh);
        // Counts data rows only, leaving out headers and footers; at least three are needed
        // because a test taps row 2.
        AppRun.waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= 3);
        return home;
    }

    @After
    public void close() {
        App2Run.closeAll();
    }

    @Test
    public void homeListsTheCasesAndARowOpensItsDetailCountingAView() throws Exception {
        App2Run.logout();
        Activity home = homeWithCases();
        assertTrue(AppRun.shown(home).contains("某书城公众号增粉案例"));

        tapRow(list(home, R.id.pl_refresh), 0);
        Activity detail = App2Run.next();
        assertEquals("CaseDetailActivity", detail.getClass().getSimpleName());
        // The detail screen sends two requests whose replies can come in either order, so both
        // counts are awaited together.
        AppRun.waitFor(() -> App2Run.count("/home/caseinfo") > 0 && App2Run.count("/home/pointCount") > 0);
        // Row 0 of the home list is expected to be case 301, and the view count is sent with that
        // id.
        assertEquals("301", App2Run.last("/home/pointCount").params.get("caseid"));
    }

    @Test
    public void aCaseNotOpenInTheAppShowsItsWebPage() throws Exception {
        App2Run.logout();
        Activity home = homeWithCases();
        // Row 2 is the case the tests expect to open as a web page rather than a native detail.
        tapRow(list(home, R.id.pl_refresh), 2);
        Activity web = App2Run.next();
        assertEquals("PromotionWebActivity", web.getClass().getSimpleName());
        assertTrue(AppRun.shown(web).contains("手游头条文章推广案例"));
    }

    @Test
    public void theBannerOpensItsLinkPage() throws Exception {
        App2Run.login("adv_banner");
        Activity home = App2Run.home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home);
        // The banner pages arrive with a server reply, so the pager has no children until it is
        // answered.
        AppRun.waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Activity page = App2Run.next();
        assertEquals("PromotionActivity", page.getClass().getSimpleName());
    }

    @Test
    public void aTabThatNeedsSigningInOpensTheLoginThenItsPage() throws Exception {
        App2Run.logout();
        Activity home = App2Run.home();
        App2Run.tap(home, "我的");
        Activity login = App2Run.next();
        assertEquals("LoginActivity", login.getClass().getSimpleName());

        // The account must exist on the backend before the login form is submitted, or the sign-in
        // fails.
        App2Run.account("adv_tab");
        ((EditText) login.findViewById(R.id.etName)).setText("adv_tab");
        ((EditText) login.findViewById(R.id.etPass)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Activity my = App2Run.next();
        assertEquals("MyActivity", my.getClass().getSimpleName());
        AppRun.waitFor(() -> AppRun.shown(my).contains("adv_tab"));
    }

    @Test
    public void aConsultationIsBookedAndTheSuccessPageGoesHome() throws Exception {
        App2Run.login("adv_consult");
        App2Run.home();
        Activity consult = App2Run.open("8");
        consult.findViewById(R.id.ll_select_content).performClick();
        // Confirms the content picker with its preselected option, which fills the form's content
        // field.
        AppRun.click(consult, "确定");
        ((EditText) consult.findViewById(R.id.et_name)).setText("王经理");
        ((EditText) consult.findViewById(R.id.et_mobile)).setText("13900000000");
        ((EditText) consult.findViewById(R.id.et_wechat)).setText("我的公众号");
        consult.findViewById(R.id.ll_reserve_consult).performClick();

        Activity done = App2Run.next();
        assertEquals("ConsultSuccessActivity", done.getClass().getSimpleName());
        assertEquals("2", App2Run.last("/home/appointment").params.get("type"));
        // Moves the main looper's clock 6 seconds ahead, so the success page's delayed return to
        // the home runs without real waiting.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("HomeActivity", App2Run.next().getClass().getSimpleName());
        // Booking a consultation must leave the sign-in token in place.
        assertTrue(UserDataManager.getInstance().hasWeiqToken());
    }
}
