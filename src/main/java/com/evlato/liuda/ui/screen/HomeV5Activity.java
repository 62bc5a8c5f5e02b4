/*
 * Builds and runs the main home screen: a vertical scroll page, put together in code, with an
 * image switcher, finance panel, menu, banner, task square and news list. Its header stays
 * transparent at the top and grows opaque as the switcher scrolls away. onResume registers the
 * activity with six listener sources and asks for fresh data; onPause removes exactly those
 * registrations. Updates come back through onStrings and onData, which pick the part to refresh
 * from the sender's name. A pull-to-refresh re-requests everything, and the next notification of
 * any kind stops the spinner.
 */
package com.evlato.liuda.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.application.UpdateManager;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.PermissionManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.event.SimpleEvent;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.control.app1.home.HomePartManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.news.NewsTopShowManager;
import com.evlato.liuda.control.app1.points.OtherSendManager2;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.task2.TaskShowGroupManager;
import com.evlato.liuda.control.app1.task2.TaskTabManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.layouts.FinanceShow;
import com.evlato.liuda.ui.customUI.layouts.HomeV54Menu;
import com.evlato.liuda.ui.customUI.layouts.ListBottomText;
import com.evlato.liuda.ui.customUI.layouts.NewsTopShowBottom;
import com.evlato.liuda.ui.customUI.layouts.TaskSquareShow;
import com.evlato.liuda.ui.customUI.layouts.TaskSquareShow211;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.customUI.newbies.newbieLdV2_1.NewbieP1;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.customUI.viewPages.transformers.SwitcherPageTransformer;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.offers.TasksquareActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;
import com.microquation.linkedme.android.LinkedME;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeV5Activity extends BaseActivity implements DataCallback, StringListener, NewbieCallback,EnterFrameManager.FrameListener {

    /**
     * These names are registered with EventBridge in onResume and removed in onPause. Of the two,
     * onData acts only on "get getui message".
     */
    public static final String[] observedEvents = {
            "get getui message",
            "newbie info change"
    };
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always counts as "more than two seconds ago".
     */
    private long lastBackPressTime = 0;
    private ViewPageSwitcher pageSwitcher;
    private AdvCustomTabbar tabbar;
    private LinearLayout contentContainer;

    private ScrollView scrollView;

    private TaskSquareShow taskSquareShow;
    private TaskSquareShow211 taskSquareShow211;
    private ImageView bannerImage;
    private NewsTopShowBottom newsTopShowBottom;
    private LinearLayout bottomContainer;

    private FinanceShow financeShow;

    private LinearLayout headerLayout;

    private SwipeLoadingListeners swipeLoading;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("HomeV5Activity", "on create....");

        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_home_v55);

        // The permission request is posted once, at creation. HomeSoleActivity posts it on every
        // resume instead.
        EventBridge.post(new SimpleEvent("request permission"));


        if (android.os.Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置状态栏黑色字体
        }
        //header
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        // The header is laid out but fully transparent, so it takes its space without covering the
        // switcher until scrolling fades it in.
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.setAlpha(0);
        NewHeader header5 = (NewHeader) findViewById(R.id.header);
        // A tap on the header's centre animates the page back to the top.
        header5.getCenterContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                smoothScrollToPosition(0);
            }
        });

        contentContainer = (LinearLayout) findViewById(R.id.container);
        SwipeLoadingLayout sll = (SwipeLoadingLayout) findViewById(R.id.swipeLoadingLayout);
        swipeLoading = new SwipeLoadingListeners(sll);

        // Pull-to-refresh re-requests every data source through refreshPointData. The spinner
        // stops when onStrings next runs.
        swipeLoading.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPointData();
            }
        });
        swipeLoading.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });


        scrollView = (ScrollView) findViewById(R.id.swipe_target);
        // Load-more is switched off, so the empty listener above is never reached through a push
        // at the bottom.
        sll.setLoadMoreEnabled(false);


        // A ViewTreeObserver is shared by the whole view tree, so this fires when the inner scroll
        // view moves, and not only the swipe layout.
        sll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onScrollPositionChanged();
            }
        });


        initTabbar();
        // contentContainer is a LinearLayout and addView appends. The call order therefore fixes
        // the on-screen order: switcher, finance, menu, banner, task square, news.
        initPageSwitcher();
        initFinanceShow();
        initMenu();
        initBanner();
        initTaskSquare();
        initNewsTop();
        setHeaderAlpha(0);

        if (getIntent() != null && "PointTaskActivity".equals(getIntent().getStringExtra("name"))) {
            // scrolled in onStrings once the news have come and the parts above them have filled in
            pendingScroll = true;
        }


        onInitFinished();
    }

    private void initBanner() {
        bannerImage = new ImageView(this);
        // contentContainer turns these RelativeLayout params into its own LinearLayout params,
        // keeping the width and height.
        bannerImage.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.xuanshangrukou));
        contentContainer.addView(bannerImage);
        bannerImage.setBackgroundColor(getResources().getColor(R.color.wqWhite));

        // Visibility is set later by refreshTaskSquare, from HomeManager's task-square flag.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogUtils.logWarning("HomeV5Activity", "click xuanshang rukou");
            }
        });

        // replaces the logging listener set above
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(HomeV5Activity.this, TasksquareActivity.class);
                HomeV5Activity.this.startActivity(intent);
            }
        });
    }

    private void initFinanceShow() {

        financeShow = new FinanceShow(this);
        // 10 is passed as the bottom margin only, which spaces the panel from the menu below it.
        UiDataHelper.setViewMargins(financeShow,0,0,0,10);

        contentContainer.addView(financeShow);
    }

    private void initTaskSquare() {

        // Only taskSquareShow211 is created and added. The taskSquareShow field checked in
        // onResume is never set in this class.
        taskSquareShow211 = new TaskSquareShow211(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        taskSquareShow211.setLayoutParams(params);

        contentContainer.addView(taskSquareShow211);
    }

    private void initNewsTop() {
        newsTopShowBottom = new NewsTopShowBottom(this);
        contentContainer.addView(newsTopShowBottom);
        bottomContainer = new LinearLayout(this);
        // bottomContainer sits right after the news list. It stays empty until
        // setBottomTextVisible fills it.
        contentContainer.addView(bottomContainer);
        // The news load starts at creation, before onResume registers this activity with
        // NewsTopShowManager.
        NewsTopShowManager.getInstance().reload();
    }

    /**
     * Each call makes a new view, because setBottomTextVisible clears the container before adding
     * one.
     */
    private View createBottomText() {
        ListBottomText text = new ListBottomText(this);
        text.setText("我们都会老去，但成长永不停止");
        return text;
    }

    private void initMenu() {
        HomeV54Menu menu = new HomeV54Menu(this);
        contentContainer.addView(menu);
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // Application.flag is cleared each time the activity comes back from the stopped state.
        Application.flag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("HomeV5Activity", "on resume....");
        CallbackManager.getInstance().dispatchMessage(this);

        // Page-start and resume analytics calls are paired with the page-end and pause calls in
        // onPause.
        JAnalyticsInterface.onPageStart(this, "首页");
        MobclickAgent.onPageStart("首页");
        MobclickAgent.onResume(this);          //统计时长
        JPushInterface.onResume(this);
        LinkedME.getInstance().setImmediate(true);
        // Each addListener or addCallback in this method has a matching removal in onPause, so
        // updates are handled only while the screen is in front.
        HomeManager.getInstance().addListener(this);
        TaskShowGroupManager.getInstance().addListener(this);
        EventBridge.register(observedEvents, this);
        tabbar.setSelectId(0);
        // The switcher is filled from HomeManager's current data before refreshPointData asks for
        // new data. A later "page switcher data change" fills it again.
        refreshPageSwitcher();
        onMessageSwitcherChanged();

        UpdateManager.getInstance().showUpdateDialog(this);
        UpdateManager.getInstance().showUpgradeDialog(this);
        HomePartManager.getInstance().addListener(this);

        NewsTopShowManager.getInstance().addListener(this);

        OtherSendManager2.getInstance().addCallback(this);

        // NavigationInfoManager holds a single tabbar, which onDestroy sets to null, so each
        // resume points it back at this screen's tabbar.
        NavigationInfoManager.getInstance().setTabbar(tabbar);

        pageSwitcher.startAutoScroll();

        if(taskSquareShow!=null) {
            taskSquareShow.refresh();
        }

        refreshPointData();

        // The finance panel is shown and reloaded only for a user with a token. Otherwise it is
        // removed from the layout.
        if(UserInfoManager.getInstance().hasWeiqtoken()){
            financeShow.setVisibility(View.VISIBLE);
            financeShow.refreshData();
        }else {
            financeShow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("HomeV5Activity", "on pause....");
        // Zero animation ids switch off the transition for the activity that is leaving or
        // arriving.
        overridePendingTransition(0, 0);

        JAnalyticsInterface.onPageEnd(this, "首页");
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        HomeManager.getInstance().removeListener(this);
        EventBridge.unregister(observedEvents, this);
        HomePartManager.getInstance().removeListener(this);

        NewsTopShowManager.getInstance().removeListener(this);

        OtherSendManager2.getInstance().removeCallback(this);

        TaskShowGroupManager.getInstance().removeListener(this);

        pageSwitcher.stopAutoScroll();

        // The listeners are gone from here on, so a refresh started earlier could never stop its
        // spinner.
        swipeLoading.setRefreshing(false);
        swipeLoading.setLoadingMore(false);

        WqVideoPlayerShow.releaseAllVideos();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("HomeV5Activity", " on destroy......");
        pageSwitcher.stopAutoScroll();
        NavigationInfoManager.getInstance().setTabbar((AdvCustomTabbar) null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // a second back press within two seconds leaves the app
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A playing video takes the back press first, and the exit logic does not run.
            if (WqVideoPlayerShow.backPress()) {
                return true;
            }
            long now = TimeTools.getNowMillis();
            // Example: last press at 10000 ms, now 11500: the gap is 1500, so the app exits. At
            // 12500 the gap is 2500 > 2000, so the toast shows again and the timer restarts.
            if (now - lastBackPressTime > 2000) {
                lastBackPressTime = now;
                CalloutManager.getInstance().showPlainToast("再次按下退出");
            } else {
                Application.getInstance().exitToHome();
            }
        }
        return false;
    }

    private void initTabbar() {
        tabbar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        tabbar = TabbarConfigurator.configureMainTabbar(this, tabbar, 0);
        // Registered here too, so the tabbar is known before the first onResume runs.
        NavigationInfoManager.getInstance().setTabbar(tabbar);
    }

    private void initPageSwitcher() {

        pageSwitcher = new ViewPageSwitcher(this, R.layout.layout_view_page_switcher_542);

        // width only feeds the log line below.
        float width = 1f * UiDataHelper.screenWidth;
        float heightRatio = 0.48f;

        // 0.48 times screenWidth. A value of 1000 gives a 480 px switcher.
        float scaledHeight = heightRatio * UiDataHelper.screenWidth;

        Log.d("HomeV5Activity", scaledHeight + "");
        Log.d("HomeV5Activity", SystemTools.dpToPx(135) + "");
        float vpsHeight = scaledHeight;
        // fall back to a fixed height when the screen width is not known yet
        if (scaledHeight == 0.0f) {
            vpsHeight = SystemTools.dpToPx(135 + 15);
        }

        Log.d("HomeV5Activity", "width: " + width + "\nheight: " + vpsHeight + "\nvps height: " + vpsHeight + "\n150dp:" +

                SystemTools.dpToPx(135 + 15));

        pageSwitcher.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (vpsHeight)));

        // The ViewPager keeps three pages on each side of the current one, so the transformer can
        // draw its neighbours during the switch.
        pageSwitcher.getViewPager().setOffscreenPageLimit(3);
        // true asks the ViewPager to draw its pages in reverse order while the transformer
        // applies.
        pageSwitcher.getViewPager().setPageTransformer(true,
                new SwitcherPageTransformer());

        pageSwitcher.startAutoScroll();

        contentContainer.addView(pageSwitcher);

    }

    /**
     * If HomeManager has no image list yet, one empty PageData is stored in its shared data and
     * shown, so the switcher never gets a null list.
     */
    private void refreshPageSwitcher() {
        // make sure the switcher always has at least one page
        if (HomeManager.getInstance().getPageSwitcherData().images == null) {
            HomeManager.getInstance().getPageSwitcherData().images = new ArrayList<>();
            PageData item = new PageData();
            HomeManager.getInstance().getPageSwitcherData().images.add(item);
        }
        pageSwitcher.setVisibility(View.VISIBLE);
        // Style 1 here; HomeSoleActivity uses 2.
        pageSwitcher.setImageListWithStyle(HomeManager
                .getInstance().getPageSwitcherData().images, 1);
        pageSwitcher.setInterval(HomeManager
                .getInstance().getPageSwitcherData().interval);

    }

    @Override
    public void onData(com.evlato.liuda.event.model.Event2 e) {
        // Only "get getui message" has a case. Any other event type, including the second name in
        // observedEvents, does nothing here.
        switch (e.type) {
            case "get getui message":
                refreshData();
                break;
        }
    }

    private void refreshData() {
        refreshPointData();
    }

    @Override
    public void onFrame(long gapTime) {

    }

    /**
     * 0: at the top, 1: past the page switcher or at the bottom, 2: scrolling over the page switcher.
     */
    public void updateScrollState(int state) {

        // Leaving a state is what triggers the work: state 0 shows a clear header and runs the
        // switcher, and state 1 shows a solid header and stops it. On the first entry into state 2
        // only the state is stored. The header then follows scrollY on the next events.
        if (scrollState != state) {
            scrollState = state;
            if (scrollState == 0) {
                setHeaderAlpha(scrollState);
                pageSwitcher.startAutoScroll();
            } else if (scrollState == 1) {
                setHeaderAlpha(scrollState);
                pageSwitcher.stopAutoScroll();
            }
        } else {
            if (scrollState == 2) {
                int y = scrollView.getScrollY();
                // Example: switcher height 480 and header height 80 make the fade distance 400.
                // scrollY 200 gives alpha 0.5, and scrollY 300 gives 0.75.
                setHeaderAlpha((float) y / (pageSwitcher.getHeight() - headerLayout.getHeight()));
            }

        }
    }

    /**
     * Starts at 0 to match the clear header and running switcher set up in onCreate.
     */
    private int scrollState = 0;

    private void onScrollPositionChanged() {

        // The checks run in order: top, past the fade distance, then bottom. Content too short to
        // pass the switcher still counts as state 1 when scrolled to its end.
        if (scrollView.getScrollY() == 0) {
            updateScrollState(0);

        } else {
            if (scrollView.getScrollY() >= (pageSwitcher.getHeight() - headerLayout.getHeight())) {
                updateScrollState(1);

            } else {
                if (isScrollAtBottom()) {
                    updateScrollState(1);

                } else {
                    updateScrollState(2);
                }

            }
        }

    }

    private boolean isScrollAtBottom() {

        // A ScrollView holds one child, so the last child is all of the content.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));
        // Example: content bottom at 2000, view height 1200 and scrollY 800 give a diff of 0,
        // which is the bottom. Only an exact match counts.
        return diff == 0;
    }


    public void setHeaderAlpha(float alpha) {
        // Only values above 1 are clamped. The callers pass 0, 1 or a non-negative fraction.
        if (alpha > 1) {
            alpha = 1;
        }
        headerLayout.setAlpha(alpha);

    }

    @Override
    public void onNewbieRequired() {
        // The guide is shown only to a user with a token, and only when CallbackManager's text
        // does not start with '1'.
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            String localValue = CallbackManager.getInstance().getText();
            LogUtils.logWarning("HomeV5Activity", "newbie local value: " + localValue);
            if (localValue.charAt(0) != '1') {
                //显示新人引导
                try {
                    // A fragment already shown under the tag "NewbieP1" means the guide is open,
                    // so no second copy is added.
                    if (getSupportFragmentManager().findFragmentByTag("NewbieP1") != null) {
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.logWarning("HomeV5Activity", "show dialog exception");
                }

                NewbieP1 newbieP1 = NewbieP1.newInstance();

                FragmentManager fragmentManager = getSupportFragmentManager();
                if (!(newbieP1 instanceof DialogFragment)) {
                    // Both branches show the dialog under the tag "NewbieP1", which is how the
                    // check above finds it later.
                    newbieP1.show(fragmentManager, "NewbieP1");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) newbieP1, fragmentManager, "NewbieP1");
                }

            }
        }

    }

    @Override
    public void onStrings(String... strings) {
        // strings[0] names the sender. For HomeV5Manager and HomePartManager, strings[1] names the
        // change.
        if (strings.length > 0 && strings[0].equals("GetPointInfoManager")) {
            onPointInfoUpdated();
        }

        if (strings.length > 0 && strings[0].equals("HomeV5Manager")) {
            switch (strings[1]) {
                case "show task square change":
                    refreshTaskSquare();
                    break;
                case "page switcher data change":
                    refreshPageSwitcher();
                    break;
            }
        }
        if (strings.length > 0 && strings[0].equals("HomePartManager")) {
            switch (strings[1]) {
                case "message switcher data change":
                    onMessageSwitcherChanged();
                    break;
            }
        }

        if (strings.length > 0 && strings[0].equals("NewsTopShowManager")) {

            // The end note is rebuilt on every news update, so it follows each reload.
            setBottomTextVisible(NewsTopShowManager.getInstance().isAllLoaded());
            onNewsTopUpdated();

            // The flag is cleared before posting, so the jump to the news runs at most once per
            // launch from PointTaskActivity. The 500 ms delay gives the layout time to measure the
            // parts above the news.
            if (pendingScroll) {
                pendingScroll = false;
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // the header sits above the scroll view, so the news part's top goes to the page's top
                        pendingPosition = newsTopShowBottom.getTop();
                        scrollToPosition(pendingPosition);
                        Log.d("HomeV5Activity", "after onPullUpToRefresh " +
                                "position : " + pendingPosition);
                    }
                }, 500);
            }

        }

        // Any notification ends the refresh, even one from a source that refreshPointData did not
        // ask.
        swipeLoading.setRefreshing(false);
        swipeLoading.setLoadingMore(false);
    }

    private void refreshTaskSquare() {
        // The task-square flag controls the banner that opens TasksquareActivity, not the task
        // square view.
        if (HomeManager.getInstance().isTaskSquareVisible()) {
            bannerImage.setVisibility(View.VISIBLE);
        } else {
            bannerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Set in onCreate from the launch intent and used once in onStrings. pendingPosition keeps the
     * last target that was scrolled to.
     */
    private boolean pendingScroll = false;
    private int pendingPosition = 0;

    private void onNewsTopUpdated() {

    }

    public void setBottomTextVisible(boolean b) {
        if (b) {
            bottomContainer.setVisibility(View.VISIBLE);
            // The container is cleared before every change, so it never holds more than one note.
            bottomContainer.removeAllViews();
            bottomContainer.addView(createBottomText());
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainer.removeAllViews();
        }
    }


    private void onMessageSwitcherChanged() {

    }


    private void onPointInfoUpdated() {

    }

    private void refreshPointData() {
        // The context is attached before the point request. Callers are the pull-to-refresh, every
        // resume and the "get getui message" event.
        PointsManager.getInstance().onAttach((Context) this);
        PointsManager.getInstance().requestPointInfo();

        HomeManager.getInstance().refreshAll();
        HomePartManager.getInstance().requestHomeUsers();

        TaskShowGroupManager.getInstance().requestAllShows();
        TaskTabManager.getInstance().requestTabs();

    }

    private void onInitFinished() {

    }


    private void scrollToPosition(final int position) {
        // Jumps straight there with no animation. Used for the delayed jump to the news.
        scrollView.scrollTo(0, position);
    }


    private void smoothScrollToPosition(final int position) {
        final int p1 = position;
        // Animated scroll, used by the header tap to return to the top.
        scrollView.smoothScrollTo(0, p1);

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when no video player has taken the press.
        if (!WqVideoPlayerShow.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.logWarning("HomeV5Activity","on request permission result");
        // Request code 0 goes to PermissionManager. Every other code goes to the default handling.
        if(requestCode==0){
            PermissionManager.onPermissionsResult(requestCode, permissions, grantResults);
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
