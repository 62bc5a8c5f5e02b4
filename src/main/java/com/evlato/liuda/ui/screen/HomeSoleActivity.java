/*
 * Shows a single home tab: a header, an auto-scrolling image switcher and a pull-to-refresh news
 * list with an end-of-list note. onCreate builds every view and keeps them in fields. onResume
 * registers the activity as a listener on NewsTopSoleManager and HomeManager and asks both for
 * fresh data. onPause undoes the registration and stops the spinners, scrolling and video. Results
 * come back through onStrings, whose first string names the sending manager and chooses which part
 * of the screen is refreshed.
 */
package com.evlato.liuda.ui.screen;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.PermissionManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.event.SimpleEvent;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.control.app1.news.NewsTopSoleManager;
import com.evlato.liuda.control.app1.news.adapter.NewsTopSoleAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;
import com.evlato.liuda.ui.customUI.layouts.ListBottomText;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;

public class HomeSoleActivity extends BaseActivity implements StringListener {

    private SwipeLoadingListeners swipeLoading;
    private ViewPageSwitcher pageSwitcher;
    private RecyclerView recyclerView;
    private NewsTopSoleAdapter newsAdapter;
    private ListBottomText bottomText;
    private AdvCustomTabbar tabbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws, so this block
        // comes first.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_home_sole);
        // Every field is set here, and onResume, onPause and onStrings use them later, so all of
        // these init calls must finish in onCreate.
        initHeader();
        initTabbar();
        initSwipeLoading();
        initBottomText();
        initRecyclerView();
        initPageSwitcher();
    }

    private void initPageSwitcher() {

        pageSwitcher = new ViewPageSwitcher(this, R.layout.layout_view_page_switcher);

        // baseHeightDp only feeds the fallback height of 135 + 15 = 150 dp and the log line.
        float baseHeightDp = 135;

        // The height is 0.38 times UiDataHelper.screenWidth. A screenWidth of 1000 gives 380,
        // cast to 380 px at the layout params below.
        float scaledHeight = 0.38f * UiDataHelper.screenWidth;

        Log.d("HomeSoleActivity", scaledHeight + "");
        Log.d("HomeSoleActivity", SystemTools.dpToPx(baseHeightDp) + "");
        float vpsHeight = scaledHeight;
        // fall back to a fixed height when the screen width is not known yet
        if (scaledHeight == 0.0f) {
            vpsHeight = SystemTools.dpToPx(baseHeightDp + 15);
        }

        // The layout params take whole pixels, so the cast drops the fraction: 0.38 × 1080 = 410.4
        // becomes 410.
        pageSwitcher.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (vpsHeight)));
        pageSwitcher.startAutoScroll();

        LinearLayout container = (LinearLayout) findViewById(R.id.vpsContainer);
        // The switcher is built in code and appended to vpsContainer from the layout, not inflated
        // with the rest of the screen.
        container.addView(pageSwitcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are added before reload and refreshAll, so any update those calls send
        // already finds this activity registered.
        NewsTopSoleManager.getInstance().addListener(this);
        HomeManager.getInstance().addListener(this);
        NewsTopSoleManager.getInstance().reload();
        HomeManager.getInstance().refreshAll();
        // Index 0 is the home tab, the same index given to configureSoleTabbar in initTabbar.
        tabbar.setSelectId(0);

        pageSwitcher.startAutoScroll();

        // The event only posts a request. The permission answer comes back through
        // onRequestPermissionsResult.
        EventBridge.post(new SimpleEvent("request permission"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        NewsTopSoleManager.getInstance().removeListener(this);
        HomeManager.getInstance().removeListener(this);
        // With the listeners removed, no completion can reach refreshNewsList, so the spinners are
        // stopped here or they would stay on.
        swipeLoading.setRefreshing(false);
        swipeLoading.setLoadingMore(false);
        pageSwitcher.stopAutoScroll();

        WqVideoPlayerShow.releaseAllVideos();
    }

    private void initSwipeLoading() {

        SwipeLoadingLayout sll = (SwipeLoadingLayout) findViewById(R.id.swipeLoadingLayout);
        swipeLoading = new SwipeLoadingListeners(sll);

        // A pull reloads the news from the start. A push at the bottom asks for the next page.
        // Both release any playing video, because the list rows are about to be replaced.
        swipeLoading.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                NewsTopSoleManager.getInstance().reload();
                WqVideoPlayerShow.releaseAllVideos();
            }
        });
        swipeLoading.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                NewsTopSoleManager.getInstance().loadMore();

                WqVideoPlayerShow.releaseAllVideos();
            }
        });

    }

    private void initRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_refresh_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list's size does not depend on its contents, and it does not pass nested scrolls on
        // to the swipe layout around it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter gets the manager's display list once, here, together with five item layouts.
        // Later updates only notify the adapter and never hand it a new list.
        newsAdapter = new NewsTopSoleAdapter(this, NewsTopSoleManager.getInstance().getDisplayList(), R.layout
                .layout_news_top_show_1, R.layout
                .layout_news_top_show_2, R.layout
                .layout_news_top_show_3, R.layout
                .layout_news_top_show_4, R.layout
                .layout_news_top_show_5);

        recyclerView.setAdapter(newsAdapter);
    }

    private void initHeader() {
        SoleHeader header = (SoleHeader) findViewById(R.id.header);
        header.setTitle("推荐");
    }

    private void initTabbar() {
        tabbar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        // configureSoleTabbar returns the tabbar to use, so the field takes its result and not the
        // view it was given.
        tabbar = TabbarConfigurator.configureSoleTabbar(this, tabbar, 0);
    }

    @Override
    public void onStrings(String... s){
        Log.d("HomeSoleActivity","other send top show change");
        // The first string names the manager that sent the message. For HomeV5Manager, the second
        // string names the change.
        if(s.length>0) {
            switch(s[0]){
                case "NewsTopSoleManager":
                    refreshNewsList();
                    break;
            }
        }

        if(s.length>0 && s[0].equals("HomeV5Manager")){
            switch (s[1]){
                case "page switcher data change":
                    refreshPageSwitcher();
                    break;
            }
        }
    }

    private void refreshNewsList() {
        newsAdapter.notifyDataSetChanged();

        // Setting the same adapter again makes the RecyclerView drop its current item views and
        // bind them all anew.
        recyclerView.setAdapter(newsAdapter);
        swipeLoading.setRefreshing(false);
        swipeLoading.setLoadingMore(false);

        // The end-of-list note appears only once the manager reports that every page is loaded,
        // and hides again after a reload.
        setBottomTextVisible(NewsTopSoleManager.getInstance().isAllLoaded());
    }

    public void setBottomTextVisible(boolean b){
        if(b){
            bottomText.setVisibility(View.VISIBLE);
        }else {
            bottomText.setVisibility(View.GONE);
        }
    }


    private void initBottomText() {
        bottomText = (ListBottomText) findViewById(R.id.listBottomText);
        bottomText.setText("我们都会老去，但成长永不停止");
        bottomText.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.logWarning("HomeSoleActivity","on request permission result");
        // Request code 0 goes to PermissionManager. Every other code goes to the default handling.
        if(requestCode==0){
            PermissionManager.onPermissionsResult(requestCode, permissions, grantResults);
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void refreshPageSwitcher() {
        // make sure the switcher always has at least one page
        if (HomeManager.getInstance().getPageSwitcherData().images == null) {
            HomeManager.getInstance().getPageSwitcherData().images = new ArrayList<>();
            PageData item = new PageData();
            HomeManager.getInstance().getPageSwitcherData().images.add(item);
        }
        pageSwitcher.setVisibility(View.VISIBLE);
        // Style 2 is used here. HomeV5Activity passes 1 to the same call. The auto-scroll interval
        // comes from the same data object.
        pageSwitcher.setImageListWithStyle(HomeManager
                .getInstance().getPageSwitcherData().images, 2);
        pageSwitcher.setInterval(HomeManager
                .getInstance().getPageSwitcherData().interval);
    }

}
