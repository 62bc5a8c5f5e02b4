/*
 * Runs a screen that lists entries from HutuiManager, with category tabs filled from
 * HutuiSortManager, a banner carousel loaded through HttpManager, and a side panel that switches
 * between three list orderings. onCreate builds the views in a fixed order, then asks for the
 * category list and the banner. Results come back through onStrings (tagged by manager name) and
 * onResponse (tagged by request name). The listeners are registered in onResume and removed in
 * onPause, so results are only handled while the screen is in the foreground. State shared between
 * the callbacks is the current adapter, the chosen media class and the cached banner data.
 */
package com.evlato.liuda.ui.screen.points;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.points.adapter.OtherSendAdapter;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.HutuiManager;
import com.evlato.liuda.control.app1.points.HutuiSortManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.model.points.HutuiSortData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.OtherSendBannerListRequest;
import com.evlato.liuda.ui.buttons.ButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.MyHutuiButton;
import com.evlato.liuda.ui.customUI.layouts.HallSidePanel;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.newbies.newbies549.NewbieP1;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.customUI.viewPages.transformers.PageTransformer;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the managers, the HTTP layer, the newbie guide, the frame loop and
 * the side panel, so each callback below runs on this one instance.
 */
public class Hutui2Activity extends AppCompatActivity implements StringListener, ResponseListener, NewbieCallback, EnterFrameManager.FrameListener, HallSidePanel.OnTabClickListener {
    /**
     * Passed to HttpManager when listeners are added and removed; the string must match the case
     * label in onResponse, or banner replies are never parsed.
     */
    public static final String[] BANNER_REQ_TAGS = {"other send banner req"};
    /**
     * Whichever of the three adapters below is on screen; it is set only through setAdapter, and
     * onStrings and updateEmptyState read it.
     */
    private OtherSendAdapter adapter;
    /**
     * Each of the three adapters wraps one HutuiManager result list: type 1 for latest, type 2 for
     * original, type 3 for most forwarded.
     */
    private OtherSendAdapter latestAdapter;
    private OtherSendAdapter originalAdapter;
    private OtherSendAdapter forwardAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;
    private AdvCustomTabbar menuBar;
    private ViewPageSwitcher bannerSwitcher;
    /**
     * Holds the banner interval and images between the network reply and refreshBanner; images
     * stays null until a non-empty list arrives, which keeps the banner hidden.
     */
    private PageSwitcherData bannerData;
    private LinearLayout headerContainer;
    private HallSidePanel sidePanel;
    private View tipZhangFans;
    private LinearLayout tabContainer;
    private TabLayout tabLayout;
    /**
     * Added to headerContainer; toggleSidePanel checks its parent to decide where the panel is
     * placed.
     */
    private View filterHeader;
    private TextView filter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HutuiActivity", "on create....");

        // requestWindowFeature has to run before setContentView, or the framework throws; the
        // translucent status bar flag exists from KitKat onward.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_hutui2);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("互推");

        final MyHutuiButton myHutui = ButtonFactory.getInstance().createMyHutuiButton(this);
        header.addLeft(myHutui);
        myHutui.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(Hutui2Activity.this, MyHutuiActivity.class);
                // Logged-in users go straight to MyHutuiActivity; otherwise the same intent is
                // stored with LoginIntentManager and the login screen is opened instead.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {// 若没登录，则要求先登录
                    startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);

                    intent = new Intent(Hutui2Activity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // The analytics event is sent on every click, whether or not the user was logged
                // in.
                CountEvent event = new CountEvent("mutualextension_mymutualextension_click");
                JAnalyticsInterface.onEvent(Hutui2Activity.this, event);
            }
        });

        tipZhangFans = findViewById(R.id.tipZhangFans);
        tipZhangFans.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSendTaskOrMessage();
            }
        });
        tipZhangFans.setVisibility(View.GONE);

        Log.d("HutuiActivity", "showZhangFans: " + LocalShareManager.getInstance().hasData("showZhangFans"));
        if (LocalShareManager.getInstance().hasData("showZhangFans")) {
            tipZhangFans.setVisibility(View.GONE);
        } else {
            tipZhangFans.setVisibility(View.VISIBLE);
        }
        // This runs after the stored-flag check, so the tip is hidden when the screen is created,
        // whatever the flag says.
        tipZhangFans.setVisibility(View.GONE);

        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);

        // Vertical holder placed in tabContainer; setupBanner runs before addFilterHeader, so the
        // banner sits above the filter row.
        headerContainer = new LinearLayout(this);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        tabContainer.addView(headerContainer);

        bannerData = new PageSwitcherData();
        if (header.getStatusBar() != null) {
            header.getStatusBar().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Log.d("HutuiActivity", "click header status bar");
                }
            });
        }

        header.getCenterContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("HutuiActivity", "click header title bar");
            }
        });

        // The order matters: recyclerView must exist before setupAdapters calls setAdapter,
        // headerContainer before setupBanner and addFilterHeader, and sidePanel before the tab and
        // filter listeners that use it.
        setupSidePanel();
        setupRecyclerView();
        setupAdapters();
        setupBanner();
        setupEmptyLayout();
        setupProgressBar();
        setupTabbar();

        setupTabs();

        addFilterHeader();

        CallbackManager.getInstance().dispatchMessage(this);
        // Both replies arrive asynchronously; the listeners that receive them are added in
        // onResume, which runs after onCreate returns.
        HutuiSortManager.getInstance().requestSort();
        requestBanner();

        // The spinner stays up until the first "HutuiManager" notification in onStrings hides it.
        progressBar.setVisibility(View.VISIBLE);

    }

    private void addFilterHeader() {
        filterHeader = View.inflate(this, R.layout.layout_hutui_header, null);
        // The row is fixed at 31dp high, the same value toggleSidePanel uses as a top margin.
        filterHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) SystemTools.dpToPx(31)));
        ImageView filterImage = (ImageView) filterHeader.findViewById(R.id.iv_filter);
        filter = (TextView) filterHeader.findViewById(R.id.tv_filter);

        // The icon and the label both open or close the same side panel.
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toggleSidePanel();
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toggleSidePanel();
            }
        });
        headerContainer.addView(filterHeader);
    }

    /**
     * Places the panel under the filter row, aligned right with a 5dp gap, and then flips its open
     * state based on its current visibility.
     */
    private void toggleSidePanel() {
        Log.d("HutuiActivity", "click hall button..." + sidePanel.getIndex());
        RelativeLayout.LayoutParams sideP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (filterHeader.getParent() == tabContainer) {
            sideP.setMargins(0, (int) SystemTools.dpToPx(31), (int) SystemTools.dpToPx(5), 0);
        } else {
            // Top margin is the bottom edge of headerContainer in pixels; for example, y 0 and
            // height 520 give a 520px margin.
            sideP.setMargins(0, (int) (headerContainer.getHeight() + headerContainer.getY()), (int) SystemTools.dpToPx(5), 0);
        }
        sideP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sidePanel.setLayoutParams(sideP);

        if (sidePanel.getVisibility() == View.VISIBLE) {
            sidePanel.setOpen(false);
        } else {
            sidePanel.setOpen(true);
        }
    }

    private void setupTabs() {
        tabLayout =
                (TabLayout) findViewById(R.id.tablayout);
        // Each tab's tag must be a HutuiSortData, as set in onStrings; the casts here fail on any
        // other tag.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("HutuiActivity", ((HutuiSortData) tab.getTag()).mediaclassname);
                // Choosing a category resets the ordering to latest (type 1, side panel index 1,
                // label "最新") before the first page is reloaded.
                selectedMediaClass = ((HutuiSortData) tab.getTag()).mediaclass;
                HutuiManager.getInstance().setCid(selectedMediaClass);
                HutuiManager.getInstance().setType(1);
                setAdapter(latestAdapter);
                HutuiManager.getInstance().refreshFirstPage();
                sidePanel.setIndex(1);
                filter.setText("最新");
                sidePanel.setOpen(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * An empty string means no category has been chosen yet; onStrings then selects the first tab.
     * Otherwise it is used to restore the chosen tab when the tabs are rebuilt.
     */
    private String selectedMediaClass = "";

    private void setupSidePanel() {
        sidePanel = (HallSidePanel) findViewById(R.id.hallSidePanel);
        sidePanel.setVisibility(View.GONE);
        // Index 1 matches latestAdapter, which setupAdapters shows first.
        sidePanel.setIndex(1);
        sidePanel.setClickListener(this);
    }

    private void showSendTaskOrMessage() {
        // At least 10 points are needed to open the send-task screen; below that, a message event
        // is posted instead.
        if (PointsManager.getInstance().getAllPoint() >= 10) {
            Intent intent = new Intent(this, SendTaskActivity.class);
            startActivity(intent);
        } else {
            EventBridge.post(new CodedItem("show message", "你的积分不足，先去帮别人转发赚积分吧！"));
        }
    }

    private void setupBanner() {
        bannerSwitcher = new ViewPageSwitcher(this, R.layout.layout_view_page_switcher_other_send);

        // The banner height is 48% of the screen width minus 80dp. For example, 1080px at density
        // 3 gives 1080 − 240 = 840 and a height of 403.2, which becomes 403 after the int cast.
        // The width itself stays MATCH_PARENT.
        float width = UiDataHelper.screenWidth - SystemTools.dpToPx(80);
        float height = width * 0.48f;
        Log.d("HutuiActivity", "width: "+width+"\nheight: "+ height+"\nvps height: "+height+"\n150dp:"+ SystemTools.dpToPx(150));
        bannerSwitcher.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)height));
        // Keeps three pages on each side alive, so the page transformer has neighbouring views to
        // animate.
        bannerSwitcher.getViewPager().setOffscreenPageLimit(3);
        bannerSwitcher.getViewPager().setPageTransformer(true, new PageTransformer());
        bannerSwitcher.startAutoScroll();

        headerContainer.addView(bannerSwitcher);

    }

    private void setupTabbar() {
        // The "showHutui" timestamp is rewritten only when the stored one is from another day, so
        // it holds the first visit of the current day.
        if (!TimeTools.isSameDay(JsonUtils.getLong(LocalShareManager.getInstance().getJson("showHutui"), "value"), TimeTools.getNowMillis())) {
            LocalShareManager.getInstance().saveObject("showHutui", Long.valueOf(TimeTools.getNowMillis()));
        }
        Log.d("HutuiActivity", LocalShareManager.getInstance().getJson("showHutui").toString());
        // Index 1 is this screen's slot in the main tab bar; onResume selects the same id again.
        menuBar = TabbarConfigurator.configureMainTabbar(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 1);
        NavigationInfoManager.getInstance().setTabbar(menuBar);
    }

    @Override
    protected void onResume() {
        Log.d("HutuiActivity", "on resume");

        super.onResume();
        MobclickAgent.onPageStart("互推");
        MobclickAgent.onResume(this);

        // These calls are paired with the removals in onPause, so manager and banner callbacks
        // stop while the screen is paused.
        HutuiManager.getInstance().addListener(this);
        HutuiSortManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(BANNER_REQ_TAGS, this);

        menuBar.setSelectId(1);

        // Reapplies cached banner data, since a banner reply can land while the screen is being
        // built.
        refreshBanner();
    }

    /**
     * The reply is routed back through onResponse under the tag in BANNER_REQ_TAGS.
     */
    private void requestBanner() {
        RequestPackage requestPackage = OtherSendBannerListRequest.build();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    protected void onPause() {
        Log.d("HutuiActivity", "on pause");

        super.onPause();
        MobclickAgent.onPageEnd("互推");
        MobclickAgent.onPause(this);

        // Stops all playing videos when leaving; the zero transition turns off the exit animation.
        WqVideoPlayerShow.releaseAllVideos();
        overridePendingTransition(0, 0);

        HutuiManager.getInstance().removeListener(this);
        HutuiSortManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(BANNER_REQ_TAGS, this);
    }


    @Override
    public void onBackPressed() {
        // The video player gets the first chance at back; if it reports the press as handled, the
        // activity is not finished.
        if (WqVideoPlayerShow.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The adapter-to-type mapping must match onTabClick: panel index 2 shows original and index 3
     * shows most forwarded.
     */
    private void setupAdapters() {
        latestAdapter = new OtherSendAdapter(this, R.layout.layout_item_points_hutui, HutuiManager.getInstance().getResultType1());//最新
        forwardAdapter = new OtherSendAdapter(this, R.layout.layout_item_points_hutui, HutuiManager.getInstance().getResultType3());//转发多
        originalAdapter = new OtherSendAdapter(this, R.layout.layout_item_points_hutui, HutuiManager.getInstance().getResultType2());//原创
        setAdapter(latestAdapter);
    }

    private void setupProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.pl_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is turned off on the list.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setupEmptyLayout() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the field and the RecyclerView pointing at the same adapter; updateEmptyState counts
     * items on this field.
     */
    public void setAdapter(OtherSendAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        Log.d("HutuiActivity", "adapter:" + adapter);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void updateEmptyState() {
        Log.d("HutuiActivity", "show empty ?" + (adapter.getItemCount() <= 0));
        // Zero items shows the placeholder and more hides it; the text is reset on every call, and
        // its click handler is cleared.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        showNoDataText();
    }

    private void showNoDataText() {
        emptyLayout.setText("暂无数据");
        emptyLayout.getText().setOnClickListener(null);
    }

    @Override
    public void onStrings(String... tags) {
        // Only the first tag is checked; an empty call does nothing.
        if (tags.length > 0) {
            switch (tags[0]) {
                case "HutuiManager":
                    // A list update refreshes only the adapter currently shown and then hides the
                    // spinner.
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case "HutuiSortManager":
                    // Tabs are rebuilt from scratch, and addTab with false does not select them,
                    // so no selection callback fires while they are added.
                    tabLayout.removeAllTabs();
                    for (int i = 0; i < HutuiSortManager.getInstance().getSortResult().size(); i++) {
                        TabLayout.Tab newTab = tabLayout.newTab();
                        newTab.setTag(HutuiSortManager.getInstance().getSortResult().get(i));
                        tabLayout.addTab(newTab.setText(((HutuiSortData) HutuiSortManager.getInstance().getSortResult().get(i)).mediaclassname), false);
                    }

                    // Restores the earlier category by matching mediaclass. For example, with
                    // classes ["x","y"] and "y" chosen, tab 1 is selected. If no class matches, no
                    // tab is selected and only the reload below runs.
                    if (!selectedMediaClass.equals("")) {
                        for (int i = 0; i < HutuiSortManager.getInstance().getSortResult().size(); i++) {
                            if (selectedMediaClass.equals(((HutuiSortData) HutuiSortManager.getInstance().getSortResult().get(i)).mediaclass)) {
                                tabLayout.getTabAt(i).select();
                                break;
                            }
                        }
                    } else {
                        // On the first load the first category is chosen; selecting it runs
                        // onTabSelected, which sets cid and the ordering.
                        selectedMediaClass = ((HutuiSortData) HutuiSortManager.getInstance().getSortResult().get(0)).mediaclass;
                        tabLayout.getTabAt(0).select();
                    }
                    // Reloads the first page for whatever cid and type HutuiManager now holds.
                    HutuiManager.getInstance().refreshFirstPage();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens link page "5" through MainActivity; returning false reports the key
        // as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.openLinkPage(this, "5");
        }
        return false;
    }

    @Override
    public void onFrame(long now) {

    }

    @Override
    public void onResponse(String requestName, String json) {
        // Only the banner request is handled here; other request names are ignored.
        switch (requestName) {
            case "other send banner req":
                parseBannerResponse(json);
                break;

        }
    }

    private void parseBannerResponse(String json) {
        // Parsing goes ahead only when handleError returns false for the reply.
        if (!RespErrorManager.handleError(json)) {
            try {

                JSONObject jsonData = new JSONObject(json);

                String status = jsonData.getString("status");
                if (status.equals("success")) {
                    // The server sends seconds; for example, "second": 5 gives an interval of 5000
                    // ms.
                    bannerData.interval = jsonData.getLong("second") * 1000;

                    JSONArray listData = jsonData.getJSONArray("list");

                    List<PageData> data = null;
                    // An empty list leaves data null, so refreshBanner hides the banner; a missing
                    // "list" key throws, is caught below, and leaves the banner unchanged.
                    if (listData != null && listData.length() > 0) {
                        data = parseBannerList(listData);
                    }
                    bannerData.images = data;
                    refreshBanner();


                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * wap_pic, linkpage and link are required: if any is missing, that item is logged and skipped.
     * act_name and taskid are optional and keep their defaults when absent.
     */
    private List<PageData> parseBannerList(JSONArray jsonArray) {
        List<PageData> datas = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            PageData pageData = new PageData();
            try {
                JSONObject itemData = jsonArray.getJSONObject(i);

                pageData.pic = itemData.getString("wap_pic");
                pageData.linkpage = itemData.getString("linkpage");
                pageData.webLink = itemData.getString("link");
                try {
                    pageData.title = itemData.getString("act_name");
                } catch (Exception here) {
                }
                try {
                    pageData.linkId = itemData.getString("taskid");
                } catch (Exception here) {
                }
                datas.add(pageData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return datas;
    }

    private void refreshBanner() {
        // Null images hides the banner. Otherwise the images and interval are pushed to the
        // switcher with style 1.
        if (bannerData.images == null) {
            bannerSwitcher.setVisibility(View.GONE);
        } else {
            bannerSwitcher.setVisibility(View.VISIBLE);
            bannerSwitcher.setImageListWithStyle(bannerData.images, 1);
            bannerSwitcher.setInterval(bannerData.interval);
        }
    }

    /**
     * Reads the panel's own index rather than the index argument. Type and label follow it, and an
     * unknown index resets the label but keeps the current adapter. The placeholder is hidden
     * first so it does not show while the new page loads.
     */
    @Override
    public void onTabClick(int index) {
        hideEmptyLayout();
        HutuiManager.getInstance().setType(sidePanel.getIndex());
        switch (sidePanel.getIndex()) {
            case 1:
                filter.setText("最新");
                setAdapter(latestAdapter);
                break;
            case 2:
                filter.setText("原创");
                setAdapter(originalAdapter);
                break;
            case 3:
                filter.setText("转发多");
                setAdapter(forwardAdapter);
                break;
            default:
                filter.setText("最新");
                break;
        }
        HutuiManager.getInstance().refreshFirstPage();
        // Closing the panel comes after the reload request, so the list starts loading as the
        // panel closes.
        sidePanel.setOpen(false);
    }

    @Override
    public void onNewbieRequired() {
        NewbieP1 dialog = NewbieP1.newInstance();
        FragmentManager fm = getFragmentManager();
        // Goes through VdsAgent when the dialog is a DialogFragment and calls show directly
        // otherwise; both use the tag "NewbieP1".
        if(dialog instanceof DialogFragment){
            DialogFragment dialogFragment = (DialogFragment) dialog;
            VdsAgent.showDialogFragment(dialogFragment, fm, "NewbieP1");
        }else{
            dialog.show(fm, "NewbieP1");

        }
    }
}
