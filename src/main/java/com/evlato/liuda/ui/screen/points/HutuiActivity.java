/*
 * Shows a pull-to-refresh list of shared tasks held by HutuiManager, narrowed by a row of category
 * tabs and by an ordering picked in a side panel, with a banner carousel and a filter header above
 * the list. onCreate builds the views in a fixed order, then asks for categories and banner data.
 * onResume registers the activity with HutuiManager, HutuiSortManager and HttpManager, and onPause
 * removes it again. Results come back through onStrings (list data or categories) and onResponse
 * (banner JSON). Scroll and pull events move the filter header between the list header and a fixed
 * container so it stays reachable.
 */
package com.evlato.liuda.ui.screen.points;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.points.HutuiManager;
import com.evlato.liuda.control.app1.points.HutuiSortManager;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.adapter.OtherSendListAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.model.points.HutuiSortData;
import com.evlato.liuda.model.points.OtherSendData;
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
import com.evlato.liuda.ui.customUI.viewPages.transformers.SwitcherPageTransformer;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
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
 * 互推大厅界面
 */
public class HutuiActivity extends BaseActivity implements ResponseListener, StringListener, NewbieCallback, EnterFrameManager.FrameListener, HallSidePanel.OnTabClickListener {


	/**
	 * Adapter now attached to the list; switchAdapter sets it, and item clicks and the empty-state
	 * check read it. Every call in this class passes one of the three adapters below.
	 */
	private ArrayAdapter<OtherSendData> adapter;
	private OtherSendListAdapter newestAdapter;         // 最新适配器
	private OtherSendListAdapter originalAdapter;       // 原创适配器
	private OtherSendListAdapter forwardAdapter;        // 转发适配器

	private PullToRefreshListView listView;
	private AdvCustomTabbar tabbar;
	private View tipView;
	private LinearLayout headerContainer;
	private WarningLayout emptyView;
	private ViewPageSwitcher bannerSwitcher; // 图片切换器
	/**
	 * images stays null until a successful banner response has a non-empty list; null hides the
	 * banner and pins the filter header to tabContainer.
	 */
	private PageSwitcherData bannerData;
	private LinearLayout tabContainer;
	private HallSidePanel sidePanel;
	private View filterHeader;
	private boolean scrolling;
	private ProgressBar progressBar;
	private TextView filterText;
	private TabLayout tabLayout;
	/**
	 * mediaclass of the chosen category tab. It is empty until the first category load, which then
	 * picks the first tab; a later reload of categories uses it to reselect the same tab.
	 */
	private String selectedMediaClass = "";

	/**
	 * Keys this activity registers with HttpManager; onResponse switches on the same string.
	 */
	public static final String[] bannerReqKeys = new String[]{
			"other send banner req"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("HutuiActivity", "on create....");
		// On API 19 and above the title is removed and the status bar made translucent;
		// requestWindowFeature has to run before setContentView.
		if (Build.VERSION.SDK_INT >= 19) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_hutui);
		// 设置标题
		NewHeader header = (NewHeader) findViewById(R.id.header);
		header.setTitle("互推");
		MyHutuiButton button = ButtonFactory.getInstance().createMyHutuiButton(this);
		header.addLeft(button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				Intent intent = new Intent(HutuiActivity.this, MyHutuiActivity.class);
				// Without a token, the target intent is stored with LoginIntentManager as pending
				// and the login screen is opened instead.
				if (UserInfoManager.getInstance().hasWeiqtoken()) {
					startActivity(intent);
				} else {
					LoginIntentManager.getInstance().setPendingIntent(intent);
					Intent loginIntent = new Intent(HutuiActivity.this, LoginActivity.class);
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(loginIntent);
				}
				CountEvent countEvent = new CountEvent("mutualextension_mymutualextension_click");
				JAnalyticsInterface.onEvent(HutuiActivity.this, countEvent);
			}
		});

		// 设置涨粉的提示
		tipView = findViewById(R.id.tipZhangFans);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				checkPointsAndSend();
			}
		});
		tipView.setVisibility(View.GONE);
		Log.d("HutuiActivity", "showZhangFans: " + LocalShareManager.getInstance().hasData("showZhangFans"));
		if (LocalShareManager.getInstance().hasData("showZhangFans")) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setVisibility(View.VISIBLE);
		}

		// 先把提示去掉
		tipView.setVisibility(View.GONE);

		tabContainer = (LinearLayout) findViewById(R.id.tabContainer);

		// 头部容器
		headerContainer = new LinearLayout(this);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		bannerData = new PageSwitcherData();

		// 点击标题栏回到列表顶部
		if (header.getStatusBar() != null) {
			header.getStatusBar().setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					Log.d("HutuiActivity", "click header status bar");
					// Tapping the status bar or the title scrolls the inner ListView back to its
					// first row.
					ListView lView = (ListView) listView.getRefreshableView();
					lView.smoothScrollToPosition(0, 0);
				}
			});
		}
		header.getCenterContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				Log.d("HutuiActivity", "click header title bar");
				ListView lView = (ListView) listView.getRefreshableView();
				lView.smoothScrollToPosition(0, 0);
			}
		});

		// 1. 初始化侧面板
		initSidePanel();
		// 2. 初始化列表
		initListView();
		// 3. 初始化列表适配器
		initAdapters();
		// 4. 初始化图片切换器
		initBannerSwitcher();
		// 5. 初始化空页面
		initEmptyView();
		// 6. 初始化进度条
		initProgressBar();
		// 7. 初始化标签栏
		initTabbar();
		// 8.初始化任务分类
		initTabs();

		// 添加过滤头
		addFilterHeader();

		// 注册完成弹框监听
		CallbackManager.getInstance().dispatchMessage(this);

		// 每次进来都重新获取对应的分类
		HutuiSortManager.getInstance().requestSort();
		// 获取图片数据
		requestBanner();
		// The progress bar stays visible until the first HutuiManager notification in onStrings
		// hides it.
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the 31dp filter header; both its icon and its label toggle the side panel. It is
	 * added to headerContainer after the banner, so it sits below it until updateTabbarPosition
	 * moves it.
	 */
	private void addFilterHeader() {
		filterHeader = View.inflate(this, R.layout.layout_hutui_header, null);
		filterHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) SystemTools.dpToPx(31)));
		ImageView imageView = (ImageView) filterHeader.findViewById(R.id.iv_filter);
		filterText = (TextView) filterHeader.findViewById(R.id.tv_filter);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				toggleSidePanel();
			}
		});

		filterText.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				toggleSidePanel();
			}
		});

		headerContainer.addView(filterHeader);
	}

	private void toggleSidePanel() {
		Log.d("HutuiActivity", "click hall button..." + sidePanel.getIndex());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// When the header is pinned, the panel drops 31dp, the header's height. Otherwise it sits
		// below headerContainer's bottom edge as currently scrolled: for example, height 400 at y
		// -100 gives a 300px top margin. The right margin is always 5dp.
		if (filterHeader.getParent() == tabContainer) {
			layoutParams.setMargins(0, (int) SystemTools.dpToPx(31), (int) SystemTools.dpToPx(5), 0);
		} else {
			layoutParams.setMargins(0, (int) (headerContainer.getHeight() + headerContainer.getY()), (int) SystemTools.dpToPx(5), 0);
		}

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sidePanel.setLayoutParams(layoutParams);

		// Open state is toggled from the panel's current visibility.
		if (sidePanel.getVisibility() == View.VISIBLE) {
			sidePanel.setOpen(false);
		} else {
			sidePanel.setOpen(true);
		}
	}

	/**
	 * Chooses the parent of the filter header on every scroll and pull event. Each branch checks
	 * the current parent before moving it, because a view attached to one parent cannot be added
	 * to another.
	 */
	private void updateTabbarPosition() {
		// Without banner data the header is always kept pinned in tabContainer.
		if (bannerData.images == null) {
			if (filterHeader.getParent() == headerContainer) {
				Log.d("HutuiActivity", "tabbar in head, need to tab");
				headerContainer.removeView(filterHeader);
				tabContainer.addView(filterHeader);
			}
		} else {
			if (bannerSwitcher.getVisibility() == View.VISIBLE) {
				Log.d("HutuiActivity", "vps visible is true");

				Log.d("HutuiActivity", "headerContainer.getY():  " + headerContainer.getY());
				Log.d("HutuiActivity", "-vps.getHeight(): " + (-bannerSwitcher.getHeight()));
				// With a visible banner, the header stays in the list while headerContainer has
				// not scrolled past the banner's height and row 0 or 1 is first visible. For
				// example, with a 300px banner, y -200 keeps it in the list and y -300 pins it.
				if (!(headerContainer.getY() <= -bannerSwitcher.getHeight()) && ((ListView) listView.getRefreshableView()).getFirstVisiblePosition() <= 1) {
					if (filterHeader.getParent() == tabContainer) {
						Log.d("HutuiActivity", "tabbar in tab , need to head");
						tabContainer.removeView(filterHeader);
						headerContainer.addView(filterHeader);
					}
				} else {
					if (filterHeader.getParent() == headerContainer) {
						Log.d("HutuiActivity", "tabbar in head, need to tab");
						headerContainer.removeView(filterHeader);
						tabContainer.addView(filterHeader);
					}
				}
			} else {
				Log.d("HutuiActivity", "vps visible is false");

				// With the banner hidden, the header is pinned once headerContainer's top is at 0
				// or above, and returns to the list only while the header is pushed down, as
				// during a pull.
				if (headerContainer.getY() <= 0) {
					if (filterHeader.getParent() == headerContainer) {
						Log.d("HutuiActivity", "tabbar in head, need to tab");
						headerContainer.removeView(filterHeader);
						tabContainer.addView(filterHeader);
					}
				} else {
					if (filterHeader.getParent() == tabContainer) {
						Log.d("HutuiActivity", "tabbar in tab , need to head");
						tabContainer.removeView(filterHeader);
						headerContainer.addView(filterHeader);
					}
				}
			}

		}
	}

	/**
	 * Tabs are filled in onStrings. Selecting one resets the ordering to newest (type 1, panel
	 * index 1, label and adapter), stores the category as cid and reloads the first page after
	 * both setters.
	 */
	private void initTabs() {
		tabLayout = (TabLayout) findViewById(R.id.tablayout);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				Log.i("HutuiActivity", ((HutuiSortData) tab.getTag()).mediaclassname);
				// 记录选中的
				selectedMediaClass = ((HutuiSortData) tab.getTag()).mediaclass;

				HutuiManager.getInstance().setType(1);
				switchAdapter(newestAdapter);
				HutuiManager.getInstance().setCid(((HutuiSortData) tab.getTag()).mediaclass);
				HutuiManager.getInstance().refreshFirstPage();
				sidePanel.setIndex(1);
				filterText.setText("最新");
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
	 * The panel starts hidden at index 1, matching the initial newestAdapter and the "最新" label;
	 * its clicks arrive in onTabClick.
	 */
	private void initSidePanel() {
		sidePanel = (HallSidePanel) findViewById(R.id.hallSidePanel);
		sidePanel.setVisibility(View.GONE);
		sidePanel.setIndex(1);
		sidePanel.setClickListener(this);
	}

	/**
	 * check points and send tasks
	 */
	private void checkPointsAndSend() {
		// At least 10 points opens SendTaskActivity; with 9 a message event is posted through
		// EventBridge instead.
		if (PointsManager.getInstance().getAllPoint() >= 10) {
			Intent it = new Intent(this, SendTaskActivity.class);
			this.startActivity(it);
		} else {
			EventBridge.post(new CodedItem("show message", "你的积分不足，先去帮别人转发赚积分吧！"));
		}
	}

	/**
	 * 初始化图片切换器
	 */
	private void initBannerSwitcher() {
		bannerSwitcher = new ViewPageSwitcher(this, R.layout.layout_view_page_switcher_other_send);
		// Only the height is derived from w: (screen width − 80dp) × 0.48. On a 1080px screen at
		// density 3, 80dp is 240px, so w is 840 and h is 403.2, cast to 403. The width is
		// MATCH_PARENT.
		float w = UiDataHelper.screenWidth - SystemTools.dpToPx(80);
		float h = w * 0.48f;
		Log.d("HutuiActivity", "width: " + w + "\nheight: " + h + "\nvps height: " + h + "\n150dp:" + SystemTools.dpToPx(150));
		bannerSwitcher.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h));
		// Keeps up to three pages on each side attached, so the page transformer has neighbours to
		// draw.
		bannerSwitcher.getViewPager().setOffscreenPageLimit(3);
		bannerSwitcher.getViewPager().setPageTransformer(true, new SwitcherPageTransformer());
		bannerSwitcher.startAutoScroll();

		headerContainer.addView(bannerSwitcher);
	}

	/**
	 * 初始化底部标签栏
	 */
	private void initTabbar() {
		{
			// Stores the current time under "showHutui" unless the stored value already falls on
			// today, so after this block the key holds a timestamp from the current day.
			long json = JsonUtils.getLong(LocalShareManager.getInstance().getJson("showHutui"), "value");
			if (!TimeTools.isSameDay(json, TimeTools.getNowMillis())) {
				LocalShareManager.getInstance().saveObject("showHutui", TimeTools.getNowMillis());
			}
		}
		Log.d("HutuiActivity", LocalShareManager.getInstance().getJson("showHutui").toString());

		tabbar = (AdvCustomTabbar) findViewById(R.id.menuBar);
		// The tabbar is configured with index 1 for this screen, and onResume reselects id 1 each
		// time.
		tabbar = TabbarConfigurator.configureMainTabbar(this, tabbar, 1);
		NavigationInfoManager.getInstance().setTabbar(tabbar);
	}


	@Override
	protected void onResume() {
		Log.d("HutuiActivity", "on resume");
		super.onResume();
		JAnalyticsInterface.onPageStart(this, "互推大厅");
		MobclickAgent.onPageStart("互推");
		MobclickAgent.onResume(this);
		// Callbacks from these three sources reach this activity only between onResume and
		// onPause, because onPause removes the same registrations.
		HutuiManager.getInstance().addListener(this);
		HutuiSortManager.getInstance().addListener(this);
		HttpManager.getInstance().addListeners(bannerReqKeys, this);
		tabbar.setSelectId(1);
		// Redraws from cached bannerData. New banner data is fetched only in onCreate and on
		// pull-down.
		refreshBanner();

		// 每次回来都需要重新加载数据
		HutuiManager.getInstance().refreshFirstPage();
		// Auto-scroll is restarted here because onPause stops it.
		bannerSwitcher.startAutoScroll();
	}

	/**
	 * 获取图片的request
	 */
	private void requestBanner() {
		RequestPackage request = OtherSendBannerListRequest.build();
		HttpManager.getInstance().addRequest(request);
	}


	@Override
	protected void onPause() {
		Log.d("HutuiActivity", "on pause");
		super.onPause();
		JAnalyticsInterface.onPageEnd(this, "互推大厅");
		MobclickAgent.onPageEnd("互推");
		MobclickAgent.onPause(this);
		// Releases all video players when leaving the screen; overridePendingTransition(0, 0) then
		// turns off the transition animation.
		WqVideoPlayerShow.releaseAllVideos();
		overridePendingTransition(0, 0);
		HutuiManager.getInstance().removeListener(this);
		HutuiSortManager.getInstance().removeListener(this);
		HttpManager.getInstance().removeListeners(bannerReqKeys, this);
		bannerSwitcher.stopAutoScroll();
	}

	@Override
	public void onBackPressed() {
		// Back is first offered to the video player, and only if it does not consume it does the
		// default back handling run.
		if (!WqVideoPlayerShow.backPress()) {
			super.onBackPressed();
		}
	}


	private void initAdapters() {
		// Each adapter wraps one of HutuiManager's result lists: type 1 newest, type 3 forward,
		// type 2 original, matching the indices used in onTabClick. onStrings therefore only needs
		// notifyDataSetChanged.
		newestAdapter = new OtherSendListAdapter(this,
				R.layout.layout_item_points_hutui, HutuiManager.getInstance().getResultType1());
		forwardAdapter = new OtherSendListAdapter(this,
				R.layout.layout_item_points_hutui, HutuiManager.getInstance().getResultType3());
		originalAdapter = new OtherSendListAdapter(this,
				R.layout.layout_item_points_hutui, HutuiManager.getInstance().getResultType2());
		switchAdapter(newestAdapter);
	}

	private void initProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
		// With Mode.BOTH, pulling down reloads the first page and the banner, and pulling up loads
		// the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The id, not the position, indexes the adapter: the list's header rows shift
				// positions, while the id counts rows of the current adapter only. Header rows report -1.
				if (id < 0) return;
				OtherSendData data = adapter.getItem((int) id);

				Intent intent = new Intent(HutuiActivity.this, OtherSendDetailActivity.class);
				intent.putExtra("id", data.id);
				startActivity(intent);
				CountEvent countEvent = new CountEvent("mutualextension_taskcontentarea_click");
				JAnalyticsInterface.onEvent(HutuiActivity.this, countEvent);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				HutuiManager.getInstance().refreshFirstPage();
				requestBanner();
				sidePanel.setOpen(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				HutuiManager.getInstance().loadNextPage();
				sidePanel.setOpen(false);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.d("HutuiActivity", "scrollState : " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// When scrolling stops the panel goes back to its earlier open state; while
					// scrolling it is kept closed.
					sidePanel.setOpen(sidePanel.wasOpen());
					scrolling = false;
				} else {
					sidePanel.setOpen(false);
					scrolling = true;
				}

				updateTabbarPosition();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				updateTabbarPosition();
			}
		});
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				Log.d("HutuiActivity", "pull State : " + state);
				// Starting a pull-down with banner data makes the banner visible again and
				// recomputes the header position.
				if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
					if (bannerData.images != null) {
						bannerSwitcher.setVisibility(View.VISIBLE);

						scrolling = true;
						updateTabbarPosition();
					}
				}
			}
		});
		ListView refreshableView = listView.getRefreshableView();
		// The header is added here, before initAdapters calls setAdapter; older Android versions
		// require header views to be added before an adapter is set.
		refreshableView.addHeaderView(headerContainer);
	}

	private void initEmptyView() {
		emptyView = (WarningLayout) findViewById(R.id.empty);
		emptyView.setIcon(R.drawable.train_icon_order);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void switchAdapter(OtherSendListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);

		Log.d("HutuiActivity", "adapter:" + adapter);
	}

	private void hideEmptyView() {
		emptyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * A count of 0 in the current adapter shows the empty view; any other count hides it.
	 */
	private void updateEmptyState() {
		Log.d("HutuiActivity", "show empty ?" + (adapter.getCount() <= 0));
		if (adapter.getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}

		setEmptyText();
	}

	private void setEmptyText() {
		emptyView.setText("暂无数据");
		// The empty text is plain text, so any click listener on it is cleared.
		emptyView.getText().setOnClickListener(null);
	}

	@Override
	public void onStrings(String... params) {
		// The first string names the source. "HutuiManager" means list data changed: redraw,
		// update the empty state, hide the progress bar and end the pull animation.
		if (params.length > 0) {
			switch (params[0]) {
				case "HutuiManager":
					adapter.notifyDataSetChanged();
					updateEmptyState();
					progressBar.setVisibility(View.INVISIBLE);
					listView.onRefreshComplete();
					break;
				case "HutuiSortManager":
					// Tabs are rebuilt from scratch. addTab with false selects nothing while
					// adding, so the listener fires only on the explicit select below, which also
					// reloads the list.
					tabLayout.removeAllTabs();
					for (int i = 0; i < HutuiSortManager.getInstance().getSortResult().size(); i++) {
						TabLayout.Tab tab = tabLayout.newTab();
						tab.setTag(HutuiSortManager.getInstance()
								.getSortResult().get(i));
						tabLayout.addTab(tab.setText(HutuiSortManager.getInstance()
								.getSortResult().get(i).mediaclassname), false);
					}

					// 回填数据
					if (!selectedMediaClass.equals("")) {
						for (int i = 0; i < HutuiSortManager.getInstance()
								.getSortResult().size(); i++) {
							if (selectedMediaClass.equals(HutuiSortManager.getInstance()
									.getSortResult().get(i).mediaclass)) {
								tabLayout.getTabAt(i).select();
								break;
							}
						}
					} else {
						selectedMediaClass = HutuiSortManager.getInstance()
								.getSortResult().get(0).mediaclass;
						tabLayout.getTabAt(0).select();
					}
					// 设置最终选中的
					HutuiManager.getInstance().setCid(selectedMediaClass);
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens link page "5" through MainActivity; false is returned for every key,
		// so the key is reported as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.openLinkPage(this, "5");
		}
		return false;
	}

	@Override
	public void onNewbieRequired() {
		NewbieP1 dialog = NewbieP1.newInstance();
		FragmentManager fm = getFragmentManager();
		if (!(dialog instanceof DialogFragment)) {
			dialog.show(fm, "NewbieP1");
		} else {
			VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "NewbieP1");
		}
	}

	@Override
	public void onFrame(long ms) {

	}

	@Override
	public void onResponse(String key, String obj) {
		// Only the banner key is handled; other keys are ignored.
		switch (key) {
			case "other send banner req":
				parseBanner(obj);
				break;
		}
	}

	/**
	 * 解析图片
	 */
	private void parseBanner(String obj) {
		// A banner needs an error-free response and status "success". The interval is "second" ×
		// 1000, so 5 gives 5000 ms, and an empty list sets images to null, which hides the banner.
		// An exception after the interval is set keeps the new interval but the old images.
		if (!RespErrorManager.hasError(obj)) {
			try {
				JSONObject jRoot = new JSONObject(obj);
				if (jRoot.getString("status").equals("success")) {
					bannerData.interval = jRoot.getLong("second") * 1000;
					JSONArray jArray = jRoot.getJSONArray("list");
					List<PageData> result = null;
					if (jArray != null && jArray.length() > 0) {
						result = parseBannerList(jArray);
					}
					bannerData.images = result;
					refreshBanner();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * parse list
	 */
	private List<PageData> parseBannerList(JSONArray jArray) {
		// Items lacking wap_pic, linkpage or link are logged and skipped; act_name and taskid are
		// optional and left unset when missing. If every item fails, the result is an empty list,
		// not null.
		List<PageData> result = new ArrayList<PageData>();
		for (int i = 0; i < jArray.length(); i++) {
			PageData data = new PageData();
			try {
				JSONObject jItem = jArray.getJSONObject(i);
				data.pic = jItem.getString("wap_pic");
				data.linkpage = jItem.getString("linkpage");
				data.webLink = jItem.getString("link");
				try {
					data.title = jItem.getString("act_name");
				} catch (Exception e1) {
				}
				try {
					data.linkId = jItem.getString("taskid");
				} catch (Exception e) {

				}
				result.add(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 刷新图片数据
	 *
	 */
	private void refreshBanner() {
		// Null images hide the banner; otherwise the images and interval are pushed to the
		// switcher.
		if (bannerData.images == null) {
			bannerSwitcher.setVisibility(View.GONE);
		} else {
			bannerSwitcher.setVisibility(View.VISIBLE);
			bannerSwitcher.setImageListWithStyle(bannerData.images, 1);
			bannerSwitcher.setInterval(bannerData.interval);
		}
	}


	/**
	 * The choice is read from sidePanel.getIndex() rather than from the parameter: 1 newest, 2
	 * original, 3 forward. Any other index still goes to HutuiManager.setType, but only the label
	 * changes and the current adapter stays attached.
	 */
	@Override
	public void onTabClick(int index) {
		hideEmptyView();
		HutuiManager.getInstance().setType(sidePanel.getIndex());
		switch (sidePanel.getIndex()) {
			case 1:
				filterText.setText("最新");
				switchAdapter(newestAdapter);
				break;
			case 2:
				filterText.setText("原创");
				switchAdapter(originalAdapter);
				break;
			case 3:
				filterText.setText("转发多");
				switchAdapter(forwardAdapter);
				break;
			default:
				filterText.setText("最新");
				break;
		}

		HutuiManager.getInstance().refreshFirstPage();
		sidePanel.setOpen(false);
	}

}
