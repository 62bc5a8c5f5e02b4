/*
 * Shows a tabbed, pull-to-refresh product list with a banner slider above it. Product data comes
 * from the HigoProductManager singleton, which reports finished loads through onStrings with the
 * tag "HigoProductManager". Banner data comes from a request queued on HttpManager and answered in
 * onResponse. Both listeners are registered in onResume and removed in onPause, so results are
 * only handled while the screen is resumed. One tab bar instance moves between the list header and
 * the fixed tabContainer as the list scrolls, and switching tabs swaps both the manager's type and
 * the displayed adapter before refreshing.
 */
package com.evlato.liuda.ui.screen.higo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.adapter.ProductAdapter;
import com.evlato.liuda.control.app1.higo.HigoProductManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.HigoProduct;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.mediashop.BannerListRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.common.buttons.MyHigoButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.MyHigoButton;
import com.evlato.liuda.ui.customUI.layouts.ListBottomText;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HigoProductActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {


	// 注册网络请求监听
	public static final String[] higoRequestTypes = new String[]{
			"higo send banner req"
	};
	/**
	 * The single tab bar instance; its current parent (headerContainer or tabContainer) is the
	 * only record of whether it is pinned.
	 */
	private CustomTabbar tabbar;
	private PullToRefreshListView refreshListView;
	/**
	 * Fixed container outside the list where the tab bar is pinned once the header scrolls away.
	 */
	private LinearLayout tabContainer;
	// header view
	private LinearLayout headerContainer;
	// 加载提示
	private ProgressBar progressBar;
	private WarningLayout emptyLayout;
	// 列表底部加载提示
	private LinearLayout footerContainer;
	// 图片slider
	private ViewPageSwitcher pageSwitcher;
	/**
	 * Banner data; images stays null until a successful banner response with a non-empty list, and
	 * null means "no banner" to updateSwitcherVisibility, updateTabbarPosition and the pull
	 * listener.
	 */
	private PageSwitcherData switcherData;

	/**
	 * True while the list is not idle; updateTabbarPosition does nothing while it is false.
	 */
	private boolean scrolling;

	/**
	 * Adapter currently shown; item clicks and the empty-state check read from it, so it must
	 * always match what the list displays.
	 */
	private ArrayAdapter<HigoProduct> adapter;
	/**
	 * Each category adapter is built once in initAdapters and reused on every tab switch.
	 */
	private ProductAdapter everydayAdapter;
	private ProductAdapter lowPriceAdapter;
	private ProductAdapter highRebateAdapter;
	private ProductAdapter overseaAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_higo_product);
		NewHeader header = findViewById(R.id.header);
		header.setTitle("嗨购量");
		header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
		MyHigoButton btForwardHiGo = MyHigoButtonFactory.getInstance().createButton(this);
		header.addRight(btForwardHiGo);
		btForwardHiGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HigoProductActivity.this, MyHigoActivity.class);
				if (UserInfoManager.getInstance().hasWeiqtoken()) {
					startActivity(intent);
				} else {
					LoginIntentManager.getInstance().setPendingIntent(intent);
					Intent i1 = new Intent(HigoProductActivity.this, LoginActivity.class);
					i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i1);
				}
				CountEvent loginEvent = new CountEvent("higo_incomeorders_click");
				JAnalyticsInterface.onEvent(HigoProductActivity.this, loginEvent);
			}
		});

		tabContainer = findViewById(R.id.tabContainer);
		headerContainer = new LinearLayout(this);
		headerContainer.setOrientation(LinearLayout.VERTICAL);


		switcherData = new PageSwitcherData();

		// The status bar may be absent, so its tap-to-top handler is only attached when it exists.
		if (header.getStatusBar() != null) {
			header.getStatusBar().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("HigoProductActivity", "click header status bar");
					ListView actualListView = refreshListView.getRefreshableView();
					actualListView.smoothScrollToPosition(0, 0);
				}
			});
		}

		header.getCenterContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("HigoProductActivity", "click header title bar");
				ListView actualListView = refreshListView.getRefreshableView();
				actualListView.smoothScrollToPosition(0, 0);
			}
		});

		// Order matters: headerContainer must exist before initListView adds it as a list header,
		// setAdapter needs refreshListView, the switcher is added to the header before the tab bar
		// so it sits above it, and progressBar must be set before onResume uses it.
		initListView();
		initAdapters();
		initPageSwitcher();
		initTabbar();
		initEmptyLayout();
		initProgressBar();

	}


	/**
	 * Auto scroll starts here as well as in onResume; onPause stops it.
	 */
	private void initPageSwitcher() {
		pageSwitcher = new ViewPageSwitcher(this, R.layout.layout_view_page_switcher);
		pageSwitcher.startAutoScroll();

		headerContainer.addView(pageSwitcher);
	}

	/**
	 * Listeners are registered before the refresh and banner request are fired so their results
	 * are not lost. The progress bar shown here is hidden again in onStrings.
	 * updateSwitcherVisibility uses whatever banner data is already stored, so on the first resume
	 * the switcher is hidden until the banner response arrives.
	 */
	@Override
	protected void onResume() {
		Log.d("HigoProductActivity", "on resume");
		super.onResume();

		JAnalyticsInterface.onPageStart(this, "higo列表页");
		MobclickAgent.onPageStart("互推");
		MobclickAgent.onResume(this);

		// 添加远程数据监听
		HigoProductManager.getInstance().addListener(this);
		HttpManager.getInstance().addListeners(higoRequestTypes, this);

		// 显示等待窗口
		progressBar.setVisibility(View.VISIBLE);

		updateSwitcherVisibility();

		// 重新刷新数据
		HigoProductManager.getInstance().refresh();

		requestProductList();

		pageSwitcher.startAutoScroll();

	}

	/**
	 * Queues the banner list request; the answer is handled by onResponse.
	 */
	private void requestProductList() {
		RequestPackage req = BannerListRequest.create();
		HttpManager.getInstance().addRequest(req);
	}

	/**
	 * After the listeners are removed here, results that arrive while paused are not applied to
	 * the views. The zero arguments to overridePendingTransition turn off the transition
	 * animation.
	 */
	@Override
	protected void onPause() {
		Log.d("HigoProductActivity", "on pause");
		super.onPause();

		JAnalyticsInterface.onPageEnd(this, "higo列表页");
		MobclickAgent.onPageEnd("互推");
		MobclickAgent.onPause(this);
		overridePendingTransition(0, 0);
		// 移除远程数据监听
		HigoProductManager.getInstance().removeListener(this);
		HttpManager.getInstance().removeListeners(higoRequestTypes, this);

		pageSwitcher.stopAutoScroll();
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs only when WqVideoPlayerShow.backPress returns false.
		if (!WqVideoPlayerShow.backPress()) {
			super.onBackPressed();
		}
	}

	/**
	 * Category type per adapter: everyday 3, oversea 7, high rebate 4, low price 8; the tab
	 * listener sets the same numbers. The everyday adapter is shown first to match tab 0, which
	 * initTabbar selects.
	 */
	private void initAdapters() {

		everydayAdapter = new ProductAdapter(this, R.layout.list_item_higo_product, HigoProductManager.getInstance().getType3Items());
		overseaAdapter = new ProductAdapter(this, R.layout.list_item_higo_product, HigoProductManager.getInstance().getType7Items());
		highRebateAdapter = new ProductAdapter(this, R.layout.list_item_higo_product, HigoProductManager.getInstance().getType4Items());
		lowPriceAdapter = new ProductAdapter(this, R.layout.list_item_higo_product, HigoProductManager.getInstance().getType8Items());

		setAdapter(everydayAdapter);
	}

	private void initProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
	}

	private void initListView() {

		refreshListView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
		// 滑动模式，支持上拉加载，下拉刷新
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转到详情页面
				if (id < 0) {
					return;
				}
				HigoProduct item = adapter.getItem((int) id);
				Intent intent = new Intent(HigoProductActivity.this, HiGoDetailActivity.class);
				intent.putExtra("id", item.id);
				intent.putExtra("merchant_id", item.merchant_id);
				startActivity(intent);
			}
		});

		// Both pull directions only ask the manager; the pull animation is ended later in
		// onStrings via onRefreshComplete.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				HigoProductManager.getInstance().refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				HigoProductManager.getInstance().loadMore();
			}
		});

		// 增加滚动监听事件
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			/**
			 * This method is called when the scroll state changes.
			 *
			 * @param view        The view whose scroll state is being reported
			 * @param scrollState The current scroll state. One of SCROLL_STATE_IDLE,
			 *                    SCROLL_STATE_TOUCH_SCROLL or SCROLL_STATE_FLING.
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrolling = false;
				} else {
					scrolling = true;
				}

				// The tab bar position is recomputed both on scroll state changes and on every
				// scroll callback.
				updateTabbarPosition();
			}

			/**
			 * Callback method to be invoked when the list or grid has been scrolled.
			 *
			 * @param view             The view whose scroll state is being reported
			 * @param firstVisibleItem the index of the first visible cell (ignore if
			 *                         visibleItemCount == 0)
			 * @param visibleItemCount the number of visible cells
			 * @param totalItemCount   the number of items in the list adaptor
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateTabbarPosition();
			}
		});

		refreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				Log.d("HigoProductActivity", "pull State : " + state);
				// When a banner exists, starting a pull shows the switcher again, since a tab
				// switch may have hidden it. It also forces scrolling to true so
				// updateTabbarPosition runs even though the list's scroll state is idle.
				if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
					// head header, like : "pull down to refresh"
					// update header position
					if (switcherData.images != null) {
						pageSwitcher.setVisibility(View.VISIBLE);
						scrolling = true;
						updateTabbarPosition();
					}
				}
			}
		});

		// 初始化顶部

		// 使用 list view 实际view - header and footer will be there . 向实际view中增加header和footer container
		ListView actualListView = refreshListView.getRefreshableView();
		// The header and footer are added here, before initAdapters sets any adapter.
		actualListView.addHeaderView(headerContainer);
		footerContainer = new LinearLayout(this);
		footerContainer.setOrientation(LinearLayout.VERTICAL);
		actualListView.addFooterView(footerContainer);

		// 初始,隐藏
		footerContainer.setVisibility(View.GONE);

	}

	/**
	 * Footer text shown only once the manager reports that all items are loaded.
	 */
	private View createBottomText() {
		ListBottomText text = new ListBottomText(this);
		text.setText("所谓生活，每个瞬间都充满选择");
		return text;
	}

	/**
	 * Decides whether the tab bar sits in the list header or is pinned in tabContainer. A move
	 * happens only when its parent differs from the target, so repeated calls while scrolling
	 * change nothing. With no banner data, scrolling only ever pins the tab bar and never moves it
	 * back.
	 */
	private void updateTabbarPosition() {
		if (scrolling) {
			if (switcherData.images == null) {
				// 当imageSwitcher数据为空时,只处理tabbar位置切换即可
				//如果tabbar在head, 需要移动到tab栏
				if (tabbar.getParent() == headerContainer) {
					Log.d("HigoProductActivity", "tabbar in head, need to tab");
					headerContainer.removeView(tabbar);
					tabContainer.addView(tabbar);
				}
			} else {
				// viewpager显示中
				if (pageSwitcher.getVisibility() == View.VISIBLE) {
					// Pinned once the header has moved up by at least the switcher's height, or
					// once the first visible position is past 1. For example, with a 300 px
					// switcher, a header y of -300 means the banner is fully off screen and the
					// tab bar has reached the top.
					if (headerContainer.getY() <= (-pageSwitcher.getHeight()) || refreshListView.getRefreshableView().getFirstVisiblePosition() > 1) {
						Log.d("HigoProductActivity", "headerContainer y <= -vps height");
						if (tabbar.getParent() == headerContainer) {
							Log.d("HigoProductActivity", "tabbar in head, need to tab");
							headerContainer.removeView(tabbar);
							tabContainer.addView(tabbar);
						}
					} else {
						if (tabbar.getParent() == tabContainer) {
							Log.d("HigoProductActivity", "tabbar in tab , need to head");
							tabContainer.removeView(tabbar);
							headerContainer.addView(tabbar);
						}
					}
				} else {
					Log.d("HigoProductActivity", "vps visible is false");
					// With the switcher hidden, the tab bar is the top of the header, so it pins
					// as soon as the header reaches y 0 or above.
					if (headerContainer.getY() <= 0) {
						if (tabbar.getParent() == headerContainer) {
							Log.d("HigoProductActivity", "tabbar in head, need to tab");
							headerContainer.removeView(tabbar);
							tabContainer.addView(tabbar);
						}
					} else {
						if (tabbar.getParent() == tabContainer) {
							Log.d("HigoProductActivity", "tabbar in tab , need to head");
							tabContainer.removeView(tabbar);
							headerContainer.addView(tabbar);

						}
					}
				}
			}
		}
	}

	/**
	 * Starts hidden; updateEmptyState shows it only when the current adapter is empty.
	 */
	private void initEmptyLayout() {
		emptyLayout = (WarningLayout) findViewById(R.id.empty);
		emptyLayout.setIcon(R.drawable.train_icon_order);
		// 初始隐藏
		emptyLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * The tabs are added in display order 0, 2, 3, 1, but the listener branches on these literal
	 * ids, which the ResourceType lint suppression covers.
	 */
	@SuppressLint("ResourceType")
	private void initTabbar() {
		tabbar = new CustomTabbar(this);

		tabbar.setSelectedColor(getResources().getColor(R.color.wqD));
		tabbar.setUnselectColor(getResources().getColor(R.color.wqD1));
		tabbar.setSelectedLineColor(getResources().getColor(R.color.wqRed));

		CustomTab tab1 = new CustomTab(this);
		tab1.setTitle("每日精选");
		tab1.setId(0);
		tabbar.addTab(tab1);

		CustomTab tab3 = new CustomTab(this);
		tab3.setTitle("高佣精选");
		tab3.setId(2);
		tabbar.addTab(tab3);

		CustomTab tab4 = new CustomTab(this);
		tab4.setTitle("低价好货");
		tab4.setId(3);
		tabbar.addTab(tab4);

		CustomTab tab2 = new CustomTab(this);
		tab2.setTitle("海外好物");
		tab2.setId(1);
		tabbar.addTab(tab2);


		tabbar.setSelectId(0);

		tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
			@Override
			public void onTabChanged(int tabId) {
				// The empty view is hidden until the next onStrings call recomputes it. The type
				// is set before refresh so the refresh loads the newly chosen category.
				hideEmptyLayout();
				if (tabId == 0) {
					HigoProductManager.getInstance().setType(3);
					setAdapter(everydayAdapter);

					CountEvent loginEvent = new CountEvent("higo_banner_everydaylist_click");
					JAnalyticsInterface.onEvent(HigoProductActivity.this, loginEvent);


				} else if (tabId == 1) {
					HigoProductManager.getInstance().setType(7);
					setAdapter(overseaAdapter);

					CountEvent loginEvent = new CountEvent("higo_oversea_click");
					JAnalyticsInterface.onEvent(HigoProductActivity.this, loginEvent);

				} else if (tabId == 2) {
					HigoProductManager.getInstance().setType(4);
					setAdapter(highRebateAdapter);

					CountEvent loginEvent = new CountEvent("higo_highrebate_click");
					JAnalyticsInterface.onEvent(HigoProductActivity.this, loginEvent);

				} else if (tabId == 3) {
					HigoProductManager.getInstance().setType(8);
					setAdapter(lowPriceAdapter);

					CountEvent loginEvent = new CountEvent("higo_lowprice_click");
					JAnalyticsInterface.onEvent(HigoProductActivity.this, loginEvent);

				}

				Log.d("HigoProductActivity", "type: " + HigoProductManager.getInstance().getType());

				HigoProductManager.getInstance().refresh();

				// If the tab bar is pinned, the switcher is hidden so the new list starts directly
				// under the tabs; the pull listener shows it again.
				if (tabbar.getParent() == tabContainer) {
					pageSwitcher.setVisibility(View.GONE);
				}
			}
		});

		//  tab 在第一个位置,放入到列表header中
		headerContainer.addView(tabbar);
	}

	/**
	 * Records the adapter alongside setting it so clicks and the empty check use the list actually
	 * shown.
	 */
	public void setAdapter(ArrayAdapter<HigoProduct> adapter) {
		this.adapter = adapter;
		refreshListView.setAdapter(adapter);
		Log.d("HigoProductActivity", "adapter:" + adapter);
	}

	private void hideEmptyLayout() {
		emptyLayout.setVisibility(View.INVISIBLE);
	}

	// 刷新空布局状态
	private void updateEmptyState() {
		// 空状态处理 ， 在列表为空时显示
		Log.d("HigoProductActivity", "show empty ?" + (adapter.getCount() <= 0));
		// The count comes from the current adapter only, e.g. switching to an empty category with
		// 0 items shows the warning.
		if (adapter.getCount() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.INVISIBLE);
		}

		setEmptyText();
	}

	private void setEmptyText() {
		emptyLayout.setText("暂无数据");
		// Clears any click handler on the warning text so the plain "no data" message does nothing
		// when tapped.
		emptyLayout.getText().setOnClickListener(null);
	}

	@Override
	public void onStrings(String... params) {
		// Only the manager's tag is handled; an empty or differently tagged call is ignored. The
		// order is: redraw rows, update empty and footer state, hide the loading indicators, then
		// set the pull mode.
		if (params.length > 0) {
			switch (params[0]) {
				case "HigoProductManager":
					adapter.notifyDataSetChanged();
					updateEmptyState();
					updateFooter();
					progressBar.setVisibility(View.INVISIBLE);
					refreshListView.onRefreshComplete();
					updateRefreshMode();
					break;
			}
		}
	}

	/**
	 * Based on the manager's total count and loaded flag rather than the current adapter. The
	 * container is always emptied first, so the bottom text is never added twice.
	 */
	private void updateFooter() {
		// update footer state
		if (HigoProductManager.getInstance().getCount() == 0) {
			footerContainer.setVisibility(View.GONE);
			footerContainer.removeAllViews();
		} else {
			if (HigoProductManager.getInstance().isAllLoaded()) {
				// 如果数据加载完毕, 显示加载完毕的布局
				footerContainer.setVisibility(View.VISIBLE);
				footerContainer.removeAllViews();
				footerContainer.addView(createBottomText());
			} else {
				// 否则隐藏
				footerContainer.setVisibility(View.GONE);
				footerContainer.removeAllViews();
			}
		}
	}

	private void updateRefreshMode() {
		// 切换上拉,下拉刷新状态
		if (HigoProductManager.getInstance().isAllLoaded()) {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens MainActivity's link page "5". Every key returns false, and the
			// base class handler is never called.
			MainActivity.openLinkPage(this, "5");
		}
		return false;
	}

	@Override
	public void onResponse(String requestType, String response) {
		switch (requestType) {
			case "higo send banner req":
				handleBannerResponse(response);
				break;
		}
	}

	private void handleBannerResponse(String response) {
		// Expects "status", "second" and "list". The interval is given in seconds and converted to
		// milliseconds, e.g. 3 becomes 3000. An empty list stores null images, which hides the
		// switcher. Any parse exception is swallowed; if "second" parsed but "list" did not, the
		// new interval is kept while the old images remain.
		if (!RespErrorManager.hasError(response)) {
			try {
				JSONObject rsp = new JSONObject(response);
				String status = rsp.getString("status");
				if (status.equals("success")) {
					// 解析数据
					long interval = rsp.getLong("second");
					switcherData.interval = interval * 1000;
					JSONArray list = rsp.getJSONArray("list");

					List<PageData> images = null;
					if (list != null && list.length() > 0) {
						images = parsePageData(list);
					}
					switcherData.images = images;

					updateSwitcherVisibility();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * "wap_pic", "linkpage" and "link" are required, and an entry missing any of them is skipped.
	 * "act_name" and "taskid" are optional and stay unset when absent. If every entry is skipped,
	 * an empty but non-null list is returned.
	 */
	private List<PageData> parsePageData(JSONArray list) {
		List<PageData> data = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			PageData pd = new PageData();
			try {
				JSONObject js = list.getJSONObject(i);

				pd.pic = js.getString("wap_pic");
				pd.linkpage = js.getString("linkpage");
				pd.webLink = js.getString("link");

				// 可选字段
				try {
					pd.title = js.getString("act_name");
				} catch (Exception e) {

				}

				try {
					pd.linkId = js.getString("taskid");
				} catch (Exception e) {

				}
				data.add(pd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data;
	}


	/**
	 * A non-null image list, even an empty one, makes the switcher visible and reapplies the
	 * stored images and interval.
	 */
	private void updateSwitcherVisibility() {
		// 视图表现层切换
		if (switcherData.images == null) {
			pageSwitcher.setVisibility(View.GONE);
		} else {
			pageSwitcher.setVisibility(View.VISIBLE);
			pageSwitcher.setImageListWithStyle(switcherData.images, 1);
			pageSwitcher.setInterval(switcherData.interval);
		}
	}
}
