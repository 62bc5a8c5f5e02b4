/*
 * Shows a tabbed, pull-to-refresh list of exclusive orders whose data is held by the ZSTaskManager
 * singleton. A status (0–4) chosen from the intent or a tab is stored in the manager, and the
 * manager's refresh or loadMore fills the list returned by getTasks(), which the adapter is built
 * on. The activity registers as the manager's StringListener in onResume and unregisters in
 * onPause. Its onStrings callback redraws the rows, stops the spinner and pull animation, and
 * toggles the empty placeholder. Tapping a row opens the accept screen for status 0 and the detail
 * screen otherwise, passing identifiers from the tapped ZSTaskData.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.task.ZSTaskManager;
import com.evlato.liuda.control.app1.task.adapter.ZSTaskAdapter;
import com.evlato.liuda.model.ZSTaskData;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.utils.SystemTools;
import com.umeng.analytics.MobclickAgent;

public class ZSTaskActivity extends ListActivity implements StringListener {

	/**
	 * Built on the manager's task list, so new data shows once onStrings calls
	 * notifyDataSetChanged.
	 */
	private ZSTaskAdapter adapter;
	private PullToRefreshListView listView;
	private ProgressBar progressBar;
	private CustomTabbar tabbar;
	private WarningLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zs_task);

		// 导航栏 布局
		Header header = (Header) findViewById(R.id.header);
		header.setTitle("历史专属订单");
		header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
		ImageButton btn = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_task_help_button);
		// The help button shows only its image; its text label is hidden.
		btn.getBtnLabel().setVisibility(View.GONE);
		header.addRight(btn);

		// 点击帮助
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens a help page bundled in the app's assets through MainActivity's shared
				// link-page helper.
				MainActivity.openLinkPage(ZSTaskActivity.this, "20001", "file:///android_asset/localHtml/spT.html",
						"专属任务说明", "0");
			}
		});

		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);

		// 暂无活动
		emptyLayout = (WarningLayout) findViewById(R.id.empty);
		// Stays hidden until refreshEmptyState finds no rows; the text set next is replaced on the
		// first refreshEmptyState call by a status-specific message.
		emptyLayout.setVisibility(View.INVISIBLE);
		emptyLayout.setText("任务被抢光了,<br>过会儿再来看看吧！");

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// 绑定刷新和加载更多
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				ZSTaskManager.getInstance().refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				ZSTaskManager.getInstance().loadMore();
			}
		});
		// BOTH enables both gestures: pulling down reloads from the start and pulling up appends
		// the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 点击事件
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Branches on the status stored in the manager, which the tab listener keeps in
				// step with the selected tab. For status 0 the accept screen gets taskid, mediaid
				// and id. For any other status the detail screen gets mediaid, plus id under the
				// key "specialid", which ZSTaskDetailActivity reads.
				if (ZSTaskManager.getInstance().getStatus() == 0) {    //待处理
					Intent intent = new Intent(ZSTaskActivity.this, ZSTaskAcceptActivity.class);
					intent.putExtra("taskid", ((ZSTaskData) adapter.getItem((int) id)).taskid);
					System.out.println("taskid:" + ((ZSTaskData) adapter.getItem((int) id)).taskid);
					intent.putExtra("mediaid", ((ZSTaskData) adapter.getItem((int) id)).mediaid);
					System.out.println("mediaid:" + ((ZSTaskData) adapter.getItem((int) id)).mediaid);
					intent.putExtra("id", ((ZSTaskData) adapter.getItem((int) id)).id);
					System.out.println("id:" + ((ZSTaskData) adapter.getItem((int) id)).id);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ZSTaskActivity.this, ZSTaskDetailActivity.class);
					intent.putExtra("mediaid", ((ZSTaskData) adapter.getItem((int) id)).mediaid);
					intent.putExtra("specialid", ((ZSTaskData) adapter.getItem((int) id)).id);
					startActivity(intent);
				}
			}
		});
		adapter = new ZSTaskAdapter(this, R.layout.list_item_zs_task, ZSTaskManager.getInstance().getTasks());
		listView.setAdapter(adapter);
		// The spinner stays visible until the first onStrings callback.
		progressBar.setVisibility(View.VISIBLE);

		// Tabbar
		tabbar = (CustomTabbar) findViewById(R.id.customTabbar);
		tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
		tabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

		// Each tab is fixed at 100dp, so the five tabs need 500dp in all and can be wider than the
		// screen; this is why the row sits in a HorizontalScrollView.
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams((int) SystemTools.dpToPx(100.0F),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Tabs are added in order, so their indexes 0–4 are the status values that onTabChanged
		// passes to setStatus.
		CustomTab tab0 = new CustomTab(this);
		tab0.setTitle("待处理");
		tabbar.addTabWithParams(tab0, tabParams);

		CustomTab tab1 = new CustomTab(this);
		tab1.setTitle("待发布");
		tabbar.addTabWithParams(tab1, tabParams);

		CustomTab tab2 = new CustomTab(this);
		tab2.setTitle("进行中");
		tabbar.addTabWithParams(tab2, tabParams);

		CustomTab tab3 = new CustomTab(this);
		tab3.setTitle("已完成");
		tabbar.addTabWithParams(tab3, tabParams);

		CustomTab tab4 = new CustomTab(this);
		tab4.setTitle("异常订单");
		tabbar.addTabWithParams(tab4, tabParams);

		// Without a "status" extra, the first tab and status 0 are used. No request is made here;
		// the refresh in onResume loads the chosen status.
		if(getIntent().hasExtra("status")) {
			int status = getIntent().getIntExtra("status", 0);
			tabbar.setSelectId(status);
			ZSTaskManager.getInstance().setStatus(status);
			Log.d("ZSTaskActivity", "getIntent() status:" + status);
			// 靠后的标签不在可见区域，滚动到末尾
			if(status >= 3) {
				// Posting defers the scroll until after layout, when getWidth is no longer 0.
				// HorizontalScrollView clamps scrollTo to its maximum offset, so scrolling by its
				// own width reaches the end whenever the overflow is no larger than that width.
				horizontalScrollView.post(new Runnable() {
					@Override
					public void run() {
						HorizontalScrollView horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
						Log.d("ZSTaskActivity", "horizontalScrollView getWidth(): " + horizontalScrollView.getWidth());
						horizontalScrollView.scrollTo(horizontalScrollView.getWidth(), 0);
					}
				});
			}
		} else {
			tabbar.setSelectId(0);
			ZSTaskManager.getInstance().setStatus(0);

		}

		tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
			@Override
			public void onTabChanged(int index) {
				// Every case sets the status, reloads from the first page and scrolls back to the
				// top. An index outside 0–4 changes nothing but still reaches refreshEmptyState.
				switch (index) {
					case 0:
						Log.d("ZSTaskActivity", "click 待处理");
						ZSTaskManager.getInstance().setStatus(0);
						ZSTaskManager.getInstance().refresh();
						listView.getRefreshableView().smoothScrollToPosition(0);
						break;
					case 1:
						Log.d("ZSTaskActivity", "click 待发布");
						ZSTaskManager.getInstance().setStatus(1);
						ZSTaskManager.getInstance().refresh();
						listView.getRefreshableView().smoothScrollToPosition(0);
						break;
					case 2:
						Log.d("ZSTaskActivity", "click 进行中");
						ZSTaskManager.getInstance().setStatus(2);
						ZSTaskManager.getInstance().refresh();
						listView.getRefreshableView().smoothScrollToPosition(0);
						break;
					case 3:
						Log.d("ZSTaskActivity", "click 已结束");
						ZSTaskManager.getInstance().setStatus(3);
						ZSTaskManager.getInstance().refresh();
						listView.getRefreshableView().smoothScrollToPosition(0);
						break;
					case 4:
						Log.d("ZSTaskActivity", "click 发布失败");
						ZSTaskManager.getInstance().setStatus(4);
						ZSTaskManager.getInstance().refresh();
						listView.getRefreshableView().smoothScrollToPosition(0);
						break;
				}

				// Runs right away against the rows still in the adapter; onStrings checks again
				// once the new data arrives.
				refreshEmptyState();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟
		JPushInterface.onPause(this);// 极光

		// Paired with addListener in onResume, so callbacks reach this activity only between
		// resume and pause.
		ZSTaskManager.getInstance().removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟
		JPushInterface.onResume(this);// 极光

		ZSTaskManager.getInstance().addListener(this);
		// Reloads the current status on every resume, including the first one after onCreate.
		ZSTaskManager.getInstance().refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listView = null;
		progressBar = null;
		adapter = null;
	}

	@Override
	public void onStrings(String... strings) {
		// The string arguments are ignored; every call is treated as "data changed".
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.INVISIBLE);
		listView.onRefreshComplete();

		refreshEmptyState();
	}

	private void refreshEmptyState() {
		// A count of 0 shows the placeholder; any rows hide it.
		if (adapter.getCount() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.INVISIBLE);
		}

		updateEmptyText();
	}

	private void updateEmptyText() {
		// Chosen from the selected tab: tabs 0–2 each have their own message, and tabs 3 and 4
		// share the generic text.
		if (tabbar.getSelectId() == 0) {
			emptyLayout.setText("您暂时还没有待处理订单呦!");
		} else if (tabbar.getSelectId() == 1) {
			emptyLayout.setText("您暂时还没有待发布订单呦!");
		} else if (tabbar.getSelectId() == 2) {
			emptyLayout.setText("您暂时还没有进行中订单呦!");
		} else {
			emptyLayout.setText("暂无订单");
		}
	}
}
