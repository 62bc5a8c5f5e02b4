/*
 * Runs a points screen with a pull-to-refresh main list, a banner carousel, a join list panel, a
 * side panel and a bottom navigation bar. The top tabbar picks the data source: index 0 reads from
 * OtherSendManager and index 1 from OtherSendManager3. The side panel's index (1, 2 or 4) picks
 * the sort type and the matching adapter. onResume registers this activity as a listener on the
 * managers and on HttpManager, then starts refreshes, and onPause unregisters. Results come back
 * through onStrings and onResponse, which update adapters, the empty warning, the join list height
 * and the banner. While the list scrolls, updateHeaderPosition moves the top tabbar between the
 * list header and a fixed tab container.
 */
package com.evlato.liuda.ui.screen.points;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.points.OtherSendJoinManager;
import com.evlato.liuda.control.app1.points.OtherSendManager;
import com.evlato.liuda.control.app1.points.OtherSendManager3;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.adapter.OtherSendAdapter2;
import com.evlato.liuda.control.app1.points.adapter.OtherSendAdapter4;
import com.evlato.liuda.control.app1.points.adapter.OtherSendJoinAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.OtherSendBannerListRequest;
import com.evlato.liuda.ui.buttons.ButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.HallButton;
import com.evlato.liuda.ui.customUI.layouts.HallEditButtons;
import com.evlato.liuda.ui.customUI.layouts.HallSidePanel;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.newbies.NewbieSendBtn;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.customUI.viewPages.transformers.BannerPageTransformer;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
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
 * Acts as the listener for manager string events, HTTP responses, newbie prompts, frame ticks and
 * side-panel tab clicks, so every callback lands on this one activity and works on its shared view
 * fields.
 */
public class OtherSendActivity extends BaseActivity implements ResponseListener, StringListener, NewbieCallback, EnterFrameManager.FrameListener, HallSidePanel.OnTabClickListener {

    /**
     * HttpManager listens under these keys between onResume and onPause, and onResponse dispatches
     * on the same text, so the two must stay equal.
     */
    public static final String[] bannerRequestKeys = {"other send banner req"};

    private PullToRefreshListView pullRefreshList;
    /**
     * Holds the adapter now set on the main list; item clicks, onStrings and refreshEmptyState all
     * read it, so it must be switched only through setOtherSendAdapter.
     */
    private ArrayAdapter<OtherSendData> listAdapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;
    private PullToRefreshListView joinListView;
    private OtherSendJoinAdapter joinAdapter;
    private HallEditButtons editButtons;

    /**
     * Each of the three adapters wraps one result list of OtherSendManager, so switching sort type
     * swaps adapters instead of refilling one list.
     */
    private OtherSendAdapter2 latestAdapter;
    private OtherSendAdapter2 pointsRankAdapter;
    private OtherSendAdapter2 forwardRankAdapter;

    /**
     * Each of these adapters wraps one cache of OtherSendManager3 (1, 2 and 4), matching
     * side-panel indexes 1, 2 and 4.
     */
    private OtherSendAdapter4 ycLatestAdapter;
    private OtherSendAdapter4 ycPointsAdapter;
    private OtherSendAdapter4 ycForwardAdapter;

    private ViewPageSwitcher bannerSwitcher;
    private CustomTabbar topTabbar;
    private CustomTabbar bottomTabbar;
    /**
     * Shared banner state: images stays null until a successful response with a non-empty list,
     * and a null images list keeps the banner hidden in refreshBanner, updateHeaderPosition and
     * onPullEvent.
     */
    private PageSwitcherData bannerData;

    /**
     * Added as a list header view, it holds the banner, the bottom tabbar and, while not pinned,
     * the top tabbar.
     */
    private LinearLayout headerContainer;
    private LinearLayout tabContainer;
    /**
     * Set true while the list moves or a pull starts; updateHeaderPosition does nothing while it
     * is false.
     */
    private boolean isScrolling;
    private View joinPanel;
    private ImageView closeJoinButton;
    private TextView percentText;
    private ProgressBar joinProgressBar;
    private View joinBackground;
    private AdvCustomTabbar advTabbar;
    private TextView joinNumText;
    private HallSidePanel sidePanel;
    private ProgressBar joinPercentBar;
    private View tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The KitKat window setup below must run before setContentView, because
        // requestWindowFeature is rejected once content has been set.
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_other_send);


        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("互推");
        HallButton button = ButtonFactory.getInstance().createHallButton(this);
        header.addRight(button);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            // Raising the elevation draws the hall button above sibling views such as the side
            // panel, and setZ is only available from Lollipop.
            button.setZ(100);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("OtherSendActivity","click hall button..."+sidePanel.getIndex());
                // Toggles the side panel: a visible panel is closed and a hidden one is opened.
                if(sidePanel.getVisibility()==View.VISIBLE){
                    sidePanel.setOpen(false);
                }else{
                    sidePanel.setOpen(true);
                }
            }
        });

        tipView = findViewById(R.id.tipZhangFans);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSendTask();
            }
        });
        tipView.setVisibility(View.GONE);
        Log.d("OtherSendActivity","showZhangFans: "+LocalShareManager.getInstance().hasData("showZhangFans"));
        // A stored "showZhangFans" entry marks the tip as already seen, so the tip is shown only
        // when that entry is absent.
        if(LocalShareManager.getInstance().hasData("showZhangFans")){
            tipView.setVisibility(View.GONE);
        }else {
            tipView.setVisibility(View.VISIBLE);
        }
        tipView.setVisibility(View.GONE);

        editButtons = (HallEditButtons) findViewById(R.id.btnGroup);
        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        // The header container is built in code because initListView adds it as a list header and
        // the banner and tabbars are added into it later.
        headerContainer = new LinearLayout(this);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        bannerData = new PageSwitcherData();

        if(header.getStatusBar()!=null){
            header.getStatusBar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("OtherSendActivity", "click header status bar");
                    // Tapping the status bar or the title scrolls the main list back to its first
                    // row.
                    pullRefreshList.getRefreshableView().smoothScrollToPosition(0, 0);
                }
            });
        }

        header.getCenterContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("OtherSendActivity", "click header title bar");
                pullRefreshList.getRefreshableView().smoothScrollToPosition(0, 0);
            }
        });

        // initListView must run before initPointsAdapters, since setOtherSendAdapter sets the
        // adapter on pullRefreshList. initBottomTabbar runs before initTopTabbar, so the bottom
        // tabbar sits above the top tabbar inside the header container, and both follow the
        // banner.
        initListView();
        initPointsAdapters();
        initYcAdapters();
        initBanner();
        initJoinList();
        initBottomTabbar();
        initTopTabbar();
        initEmptyWarning();
        initProgressBar();
        initAdvTabbar();
        initSidePanel();

        if (getIntent() != null) {
            // An Intent extra "tab" above 0 preselects that top tab, and 0 or a missing extra
            // keeps the default first tab.
            int tabId = getIntent().getIntExtra("tab", 0);
            if (tabId > 0)
                topTabbar.setSelectId(tabId);
        }

        CallbackManager.getInstance().dispatchMessage(this);
    }



    /**
     * Starts hidden at index 1, which the tab handlers map to the latest-first adapters, and sends
     * panel tab clicks to onTabClick.
     */
    private void initSidePanel() {
        sidePanel = (HallSidePanel) findViewById(R.id.hallSidePanel);
        sidePanel.setVisibility(View.GONE);
        sidePanel.setIndex(1);
        sidePanel.setClickListener(this);
    }

    /**
     * Needs at least 10 points to open SendTaskActivity. For example, 9 points posts the shortage
     * message through EventBridge and 10 opens the task screen.
     */
    private void openSendTask() {
        if(PointsManager.getInstance().getAllPoint() >= 10){
            Intent intent = new Intent(this, SendTaskActivity.class);
            startActivity(intent);
        }else{
            EventBridge.post(new CodedItem("show message", "你的积分不足，先去帮别人转发赚积分吧！"));
        }
    }

    private void initBanner() {
        bannerSwitcher = new ViewPageSwitcher(this,R.layout.layout_view_page_switcher_other_send);
        // Sizes the banner to the screen width minus 80dp at a 0.48 ratio. For example, a 1080px
        // screen at density 3 gives 1080 - 240 = 840 and 840 * 0.48 = 403.2, so the height is
        // 403px and the width fills the parent (-1).
        float width = UiDataHelper.screenWidth - SystemTools.dpToPx(80);
        float height = width*0.48f;
        Log.d("OtherSendActivity","width: "+width+"\n"+
        "height: "+height+"\n"+
                "vps height: "+height+"\n"+
                        "150dp:"+SystemTools.dpToPx(150));
        bannerSwitcher.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (height)));

        // Keeping three pages off-screen on each side lets the page transformer draw neighbouring
        // banners without rebuilding them while swiping.
        bannerSwitcher.getViewPager().setOffscreenPageLimit(3);
        bannerSwitcher.getViewPager().setPageTransformer(true,new BannerPageTransformer());
        bannerSwitcher.startAutoScroll();
        headerContainer.addView(bannerSwitcher);
    }

    private void initAdvTabbar() {
        // Writes the current time under "showHutui" only when the stored time falls on a different
        // day, so the saved value records the first visit of each day.
        if(!TimeTools.isSameDay(JsonUtils.getLong(LocalShareManager.getInstance().getJson("showHutui"), "value"), TimeTools.getNowMillis())){
            LocalShareManager.getInstance().saveObject("showHutui", TimeTools.getNowMillis());
        }
        Log.d("OtherSendActivity",LocalShareManager.getInstance().getJson("showHutui").toString());
        // The configured bar is handed to NavigationInfoManager, and onResume selects index 1 on
        // it again each time the screen returns.
        advTabbar = TabbarConfigurator.configureMainTabbar(this, (AdvCustomTabbar) findViewById(R.id.menuBar),1);

        NavigationInfoManager.getInstance().setTabbar(advTabbar);
    }

    private void initJoinList() {
        joinListView = (PullToRefreshListView) findViewById(R.id.pl_refresh_join);
        // Pull down reloads the join list from its first page and pull up asks for the next page;
        // results come back as the "MySendJoinManager" event in onStrings.
        joinListView.setMode(PullToRefreshListView.Mode.BOTH);
        // The adapter wraps the manager's own item list, so onStrings only needs
        // notifyDataSetChanged after the manager changes it.
        joinAdapter = new OtherSendJoinAdapter(this, R.layout.layout_item_points_other_send_join, OtherSendJoinManager.getInstance().getItems());
        joinListView.setAdapter(joinAdapter);
        joinListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                OtherSendJoinManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                OtherSendJoinManager.getInstance().loadNextPage();
            }
        });

        closeJoinButton = (ImageView)findViewById(R.id.btn_close_join);
        closeJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the close button and the dimmed background hide the join panel with
                // INVISIBLE, so it keeps its place in the layout.
                joinPanel.setVisibility(View.INVISIBLE);
            }
        });

        joinBackground = findViewById(R.id.join_bg);
        joinBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinPanel.setVisibility(View.INVISIBLE);
            }
        });

        joinPanel = findViewById(R.id.joinPanel);
        joinPercentBar = (ProgressBar)findViewById(R.id.join_percent);
        joinPercentBar.setProgress(50);
        joinPanel.setVisibility(View.INVISIBLE);

        joinNumText = (TextView) findViewById(R.id.tv_join_num);
        percentText = (TextView) findViewById(R.id.tvPercent);
        // Reads the same view id as joinPercentBar, so both fields point at one progress bar.
        joinProgressBar = (ProgressBar)findViewById(R.id.join_percent);
    }

    @Override
    protected void onResume() {
        Log.d("OtherSendActivity", "on resume");
        // Listeners are added on every resume and removed in onPause, so manager and HTTP
        // callbacks reach the views only while this screen is in the foreground.
        super.onResume();
        MobclickAgent.onPageStart("互推");
        MobclickAgent.onResume(this);
        OtherSendManager3.getInstance().addListener(this);
        OtherSendManager.getInstance().addListener(this);
        OtherSendJoinManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(bannerRequestKeys, this);

        advTabbar.setSelectId(1);

        // The spinner stays up until the first list event in onStrings hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Shows or hides the banner from data already held, before the new banner request below
        // returns and calls refreshBanner again.
        refreshBanner();
        // Both sources are refreshed, whichever top tab is selected, so switching tabs finds data
        // already loading.
        OtherSendManager.getInstance().refresh();
        OtherSendManager3.getInstance().refreshFirstPage();

        requestJoinData();
    }

    /**
     * Sends the banner list request, whose reply reaches onResponse under the "other send banner
     * req" key.
     */
    private void requestJoinData() {
        RequestPackage request = OtherSendBannerListRequest.build();
        HttpManager.getInstance().addRequest(request);
    }

    @Override
    protected void onPause() {
        Log.d("OtherSendActivity", "on pause");
        super.onPause();
        MobclickAgent.onPageEnd("互推");
        MobclickAgent.onPause(this);
        // Pauses every video player so none keeps playing once the screen is no longer in the
        // foreground.
        WqVideoPlayerShow.pauseAll();
        // Passing 0 and 0 turns off the transition animation for the activity change that caused
        // this pause.
        overridePendingTransition(0, 0);
        OtherSendManager3.getInstance().removeListener(this);
        OtherSendManager.getInstance().removeListener(this);
        OtherSendJoinManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(bannerRequestKeys, this);
    }

    @Override
    public void onBackPressed() {
        // When a video player handles the back press, for example by leaving full screen, the
        // activity stays open.
        if (WqVideoPlayerShow.backPress())
            return;

        super.onBackPressed();
    }

    private void initYcAdapters() {
        ycLatestAdapter = new OtherSendAdapter4(this, R.layout.layout_item_points_yc, OtherSendManager3.getInstance().getCache1());
        ycPointsAdapter = new OtherSendAdapter4(this, R.layout.layout_item_points_yc, OtherSendManager3.getInstance().getCache2());
        ycForwardAdapter = new OtherSendAdapter4(this, R.layout.layout_item_points_yc, OtherSendManager3.getInstance().getCache4());
    }

    private void initPointsAdapters() {
        latestAdapter = new OtherSendAdapter2(this, R.layout.layout_item_points_other_send, OtherSendManager.getInstance().getTypeOneResults());
        pointsRankAdapter = new OtherSendAdapter2(this, R.layout.layout_item_points_other_send, OtherSendManager.getInstance().getTypeTwoResults());
        forwardRankAdapter = new OtherSendAdapter2(this, R.layout.layout_item_points_other_send, OtherSendManager.getInstance().getTypeFourResults());

        setOtherSendAdapter(latestAdapter);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void initListView() {
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pl_refresh);

        pullRefreshList.setMode(PullToRefreshListView.Mode.BOTH);
        pullRefreshList.setShowDividers(PullToRefreshListView.SHOW_DIVIDER_MIDDLE);
        pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the row id l instead of the position i. The list's header rows shift
                // positions, while ArrayAdapter ids equal the adapter's own positions, so l
                // indexes the current adapter directly.
                OtherSendData data = listAdapter.getItem((int) l);
                Intent intent = new Intent(OtherSendActivity.this, OtherSendDetailActivity.class);
                intent.putExtra("id", data.id);
                startActivity(intent);
            }
        });

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Top tab 0 pages through OtherSendManager and any other tab through
                // OtherSendManager3, and a pull always closes the side panel.
                if(topTabbar.getSelectId()==0){
                    OtherSendManager.getInstance().refresh();
                }else {
                    OtherSendManager3.getInstance().refreshFirstPage();
                }
                sidePanel.setOpen(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(topTabbar.getSelectId()==0){
                    OtherSendManager.getInstance().loadNextPage();
                }else {
                    OtherSendManager3.getInstance().loadNextPage();
                }
                sidePanel.setOpen(false);
            }
        });

        pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.d("OtherSendActivity", "scrollState : " + scrollState);

                // When scrolling stops, the edit buttons fade in from alpha 0 to 1 over 1500 ms
                // with an accelerating curve.
                if (scrollState == SCROLL_STATE_IDLE) {
                    editButtons.setVisibility(View.VISIBLE);
                    editButtons.setAlpha(0);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(editButtons, "alpha", 0f, 1f).setDuration(1500);
                    AccelerateInterpolator interpolator = new AccelerateInterpolator();
                    animator.setInterpolator(interpolator);
                    animator.start();

                    // Applies the panel's current open state again rather than changing it.
                    sidePanel.setOpen(sidePanel.isOpen());

                    isScrolling = false;
                } else {
                    // Any scroll motion hides and resets the edit buttons, closes the side panel
                    // and lets onScroll move the tabbar.
                    editButtons.setVisibility(View.INVISIBLE);
                    editButtons.reset();
                    sidePanel.setOpen(false);
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // Runs on every scroll frame, so updateHeaderPosition only moves the tabbar when
                // the header position crosses a threshold.
                updateHeaderPosition();
            }
        });

        pullRefreshList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                Log.d("OtherSendActivity", "pull State : " + state);
                // Starting a pull shows the banner again when banner data exists, since a tab
                // change may have hidden it while the tabbar was pinned. It then sets isScrolling
                // so the tabbar can return to the header.
                if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                    if (bannerData.images != null) {
                        bannerSwitcher.setVisibility(View.VISIBLE);
                        isScrolling = true;
                        updateHeaderPosition();
                    }
                }
            }
        });

        // Must be added before any adapter is set on the list, because setOtherSendAdapter runs
        // later in onCreate.
        pullRefreshList.getRefreshableView().addHeaderView(headerContainer);
    }

    // Moves the top tabbar between the list header and the fixed tab container while scrolling
    private void updateHeaderPosition() {
        // Chooses a threshold for the header's Y. Without banner images, the tabbar is always
        // pinned. With a visible banner, it is pinned once the banner has scrolled fully off the
        // top. Otherwise it is pinned once the header reaches the top.
        if (isScrolling) {
            if (bannerData.images == null) {
                // Checking getParent before moving keeps the tabbar from being removed from a
                // container that does not hold it or added twice.
                if (topTabbar.getParent() == headerContainer) {
                    Log.d("OtherSendActivity", "tabbar in head, need to tab");
                    headerContainer.removeView(topTabbar);
                    tabContainer.addView(topTabbar);
                }
            } else if (bannerSwitcher.getVisibility() == View.VISIBLE) {
                Log.d("OtherSendActivity", "vps visible is true");
                Log.d("OtherSendActivity", "headerContainer.getY():  " + headerContainer.getY());
                Log.d("OtherSendActivity", "-vps.getHeight(): " + -bannerSwitcher.getHeight());

                // Example: with a 403px banner, a header Y of -403 pins the tabbar in
                // tabContainer, and -402 moves it back into the header.
                if (headerContainer.getY() <= -bannerSwitcher.getHeight()) {
                    if (topTabbar.getParent() == headerContainer) {
                        Log.d("OtherSendActivity", "tabbar in head, need to tab");
                        headerContainer.removeView(topTabbar);
                        tabContainer.addView(topTabbar);
                    }

                } else {
                    if (topTabbar.getParent() == tabContainer) {
                        Log.d("OtherSendActivity", "tabbar in tab , need to head");
                        tabContainer.removeView(topTabbar);
                        headerContainer.addView(topTabbar);
                    }
                }
            } else {
                Log.d("OtherSendActivity", "vps visible is false");
                // With the banner hidden, the tabbar sits at the header's top, so any Y at or
                // above the top edge (0 or less) pins it.
                if (headerContainer.getY() <= 0) {
                    if (topTabbar.getParent() == headerContainer) {
                        Log.d("OtherSendActivity", "tabbar in head, need to tab");
                        headerContainer.removeView(topTabbar);
                        tabContainer.addView(topTabbar);
                    }
                } else {
                    if (topTabbar.getParent() == tabContainer) {
                        Log.d("OtherSendActivity", "tabbar in tab , need to head");
                        tabContainer.removeView(topTabbar);
                        headerContainer.addView(topTabbar);
                    }
                }
            }
        }
    }

    private void initEmptyWarning() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        // The warning starts hidden, and refreshEmptyState shows it when the current adapter has
        // no rows.
        emptyLayout.setIcon(R.drawable.train_icon_order);

        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void initTopTabbar() {
        topTabbar = new CustomTabbar(this);
        topTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        topTabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        CustomTab tab1 = new CustomTab(this);
        tab1.setTitle("互推大厅");

        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("原创区");

        topTabbar.addTab(tab1);
        topTabbar.addTab(tab2);

        topTabbar.setSelectId(0);

        // Switching the top tab keeps the side panel's sort: index 1, 2 or 4 selects the latest,
        // points or forward adapter of the chosen source. Any other index only sets the type and
        // leaves the current adapter in place.
        topTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                hideEmptyWarning();

                if (index == 0) {
                    OtherSendManager.getInstance().setType(sidePanel.getIndex());
                    switch (sidePanel.getIndex()){
                        case 1:
                            setOtherSendAdapter(latestAdapter);
                            break;
                        case 2:
                            setOtherSendAdapter(pointsRankAdapter);
                            break;
                        case 4:
                            setOtherSendAdapter(forwardRankAdapter);
                            break;
                    }
                    // The refresh runs after the adapter swap, so the results land in the adapter
                    // now shown.
                    OtherSendManager.getInstance().refresh();
                } else if (index == 1) {
                    OtherSendManager3.getInstance().setType(sidePanel.getIndex());
                    switch (sidePanel.getIndex()){
                        case 1:
                            setOtherSendAdapter(ycLatestAdapter);
                            break;
                        case 2:
                            setOtherSendAdapter(ycPointsAdapter);
                            break;
                        case 4:
                            setOtherSendAdapter(ycForwardAdapter);
                            break;
                    }
                    OtherSendManager3.getInstance().refreshFirstPage();
                }
                // While the tabbar is pinned, the banner is hidden so the header shrinks and the
                // new list starts right under the pinned tabs. A later pull shows it again.
                if (topTabbar.getParent() == tabContainer) {
                    bannerSwitcher.setVisibility(View.GONE);
                }
            }
        });

        headerContainer.addView(topTabbar);
    }

    private void initBottomTabbar() {
        bottomTabbar = new CustomTabbar(this);
        bottomTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        bottomTabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        CustomTab tab1 = new CustomTab(this);
        tab1.setTitle("最新");

        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("积分高");

        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle("转发多");

        bottomTabbar.addTab(tab1);
        bottomTabbar.addTab(tab2);
        bottomTabbar.addTab(tab3);

        // Bottom tab positions 0, 1 and 2 map to manager types 1, 2 and 4, and these types match
        // the side-panel indexes used elsewhere.
        bottomTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                hideEmptyWarning();

                if (index == 0) {
                    OtherSendManager.getInstance().setType(1);
                    setOtherSendAdapter(latestAdapter);
                } else if (index == 1) {
                    OtherSendManager.getInstance().setType(2);
                    setOtherSendAdapter(pointsRankAdapter);
                } else if (index == 2) {
                    OtherSendManager.getInstance().setType(4);
                    setOtherSendAdapter(forwardRankAdapter);
                }

                OtherSendManager.getInstance().refresh();

                // The bottom tabbar is added to headerContainer below, so this check compares its
                // parent with tabContainer.
                if (bottomTabbar.getParent() == tabContainer) {
                    bannerSwitcher.setVisibility(View.GONE);
                }
            }
        });

        headerContainer.addView(bottomTabbar);
        // Kept in the header but hidden, so it takes no space there.
        bottomTabbar.setVisibility(View.GONE);
    }

    /**
     * Keeps listAdapter and the list's adapter in step, since item clicks and onStrings rely on
     * listAdapter being the one shown.
     */
    public void setOtherSendAdapter(ArrayAdapter<OtherSendData> adapter) {
        listAdapter = adapter;
        pullRefreshList.setAdapter(adapter);
        Log.d("OtherSendActivity", "adapter:" + adapter);
    }

    private void hideEmptyWarning() {
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void refreshEmptyState() {
        Log.d("OtherSendActivity", "show empty ?" + (listAdapter.getCount() <= 0));
        // An empty adapter (count 0) shows the warning, and any rows hide it.
        if (listAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }

        setEmptyText();
    }


    private void setEmptyText() {
        emptyLayout.setText("暂无数据");
        // Removes any click handler from the warning text, so the fixed message cannot be tapped.
        emptyLayout.getText().setOnClickListener(null);
    }

    @Override
    public void onStrings(String... strings) {
        if (strings.length > 0) {
            // The first string names the event. Both list events refresh the current adapter,
            // update the empty warning, hide the spinner and end the pull animation. The join
            // event resizes the join list.
            switch (strings[0]) {
                case "YcOtherSendManager":
                case "OtherSendManager":
                    listAdapter.notifyDataSetChanged();

                    refreshEmptyState();
                    progressBar.setVisibility(View.INVISIBLE);
                    pullRefreshList.onRefreshComplete();
                    break;
                case "MySendJoinManager":
                    Log.d("OtherSendActivity", "join list change");
                    joinAdapter.notifyDataSetChanged();

                    joinListView.onRefreshComplete();
                    int height = 0;
                    // Caps the join list at 300dp, which is three rows, and gives each row 100dp
                    // below that. For example, at density 3, 2 items give 2 * 300 = 600px and 5
                    // items give 900px.
                    if (OtherSendJoinManager.getInstance().getItems().size() >= 3) {
                        height = (int) SystemTools.dpToPx(300);
                    } else {
                        height = OtherSendJoinManager.getInstance().getItems().size() * (int) SystemTools.dpToPx(100);
                    }

                    // The height of 0 used for an empty join list leaves the list with no visible
                    // height inside the panel.
                    joinListView.setLayoutParams(new LinearLayout.LayoutParams(-1, height));

                    Log.d("OtherSendActivity", "height :" + height);
                    joinListView.getRefreshableView().requestLayout();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens link page "5" through MainActivity. Returning false reports the key
        // as not consumed, and the event is never passed to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MainActivity.openLinkPage(this,"5");
        }
        return false;
    }

    @Override
    public void onFrame(long gapTime) {

    }

    @Override
    public void onResponse(String key, String response) {

        // Only the banner key is handled, and responses under any other key are ignored.
        switch (key) {
            case "other send banner req":
                parseBannerResponse(response);
                break;

        }

    }


    private void parseBannerResponse(String response) {
        // Responses flagged by RespErrorManager leave the current banner data untouched.
        if (RespErrorManager.hasError(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // Only a "success" status updates the banner. A missing field throws, the catch below
            // logs it, and the earlier banner stays.
            if (json.getString("status").equals("success")) {
                // The server gives the interval in seconds, and the switcher takes milliseconds,
                // so 5 becomes 5000.
                bannerData.interval = json.getLong("second") * 1000;
                JSONArray arr = json.getJSONArray("list");
                List<PageData> images = null;
                // An empty list leaves images null, so refreshBanner hides the banner instead of
                // showing an empty carousel.
                if (arr != null && arr.length() > 0) {
                    images = parseBannerList(arr);
                }

                bannerData.images = images;

                refreshBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<PageData> parseBannerList(JSONArray arr) {
        List<PageData> images = new ArrayList<>();

        for (int i = 0; i < arr.length(); i++) {

            PageData pageData = new PageData();

            try {
                JSONObject obj = arr.getJSONObject(i);
                // The picture, link page and link are required: an item missing one of them throws
                // JSONException and is skipped. The title and task id are optional and stay unset
                // when absent.
                pageData.pic = obj.getString("wap_pic");
                pageData.linkpage = obj.getString("linkpage");
                pageData.webLink = obj.getString("link");
                try {
                    pageData.title = obj.getString("act_name");
                } catch (Exception e) {
                }

                try {
                    pageData.linkId = obj.getString("taskid");
                } catch (Exception e) {

                }
                images.add(pageData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return images;
    }

    private void refreshBanner() {
        // Null images hide the banner. Otherwise it gets the images in style 1 and the parsed
        // interval.
        if (bannerData.images == null) {
            bannerSwitcher.setVisibility(View.GONE);
        } else {
            bannerSwitcher.setVisibility(View.VISIBLE);
            bannerSwitcher.setImageListWithStyle(bannerData.images, 1);

            bannerSwitcher.setInterval(bannerData.interval);
        }
    }

    @Override
    public void onTabClick(int index) {
        hideEmptyWarning();

        // The top tab picks the data source and the side panel's new index picks the sort,
        // matching the top tabbar's handler. The panel is then closed after the choice.
        int resultIndex = topTabbar.getSelectId();
        if (resultIndex == 0) {
            OtherSendManager.getInstance().setType(sidePanel.getIndex());
            switch (sidePanel.getIndex()){
                case 1:
                    setOtherSendAdapter(latestAdapter);
                    break;
                case 2:
                    setOtherSendAdapter(pointsRankAdapter);
                    break;
                case 4:
                    setOtherSendAdapter(forwardRankAdapter);
                    break;
            }
            OtherSendManager.getInstance().refresh();
        } else if (resultIndex == 1) {
            OtherSendManager3.getInstance().setType(sidePanel.getIndex());
            switch (sidePanel.getIndex()){
                case 1:
                    setOtherSendAdapter(ycLatestAdapter);
                    break;
                case 2:
                    setOtherSendAdapter(ycPointsAdapter);
                    break;
                case 4:
                    setOtherSendAdapter(ycForwardAdapter);
                    break;
            }
            OtherSendManager3.getInstance().refreshFirstPage();
        }
        sidePanel.setOpen(false);
        // Hides the banner while the tabbar is pinned, as on a top-tab change, so the reloaded
        // list starts under the pinned tabs.
        if (topTabbar.getParent() == tabContainer) {
            bannerSwitcher.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewbieRequired() {
        // Shows the send-button guide as a dialog fragment tagged "NewbieSendBtn" using the
        // platform FragmentManager.
        NewbieSendBtn fragment = NewbieSendBtn.newInstance();
        FragmentManager fm = getFragmentManager();

        fragment.show(fm, "NewbieSendBtn");
    }
}
