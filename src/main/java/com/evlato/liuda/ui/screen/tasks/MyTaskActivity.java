/*
 * Shows the user's current tasks in a pull-to-refresh list backed by the MyTaskManager singleton.
 * The adapter receives the list returned by getVisibleTasks. After each load the manager calls
 * onStrings, which refreshes the adapter, hides the spinner, ends the pull gesture and toggles the
 * empty-state view. Pulling down calls refresh and pulling up calls loadMore. A tapped row opens
 * MyTaskDetailActivity for a result, and an OK result triggers a refresh; the manager listener
 * lives from onCreate to onDestroy.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.task.MyTaskManager;
import com.evlato.liuda.control.app1.task.adapter.MyTaskAdapter;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//我的任务
public class MyTaskActivity extends BaseActivity implements StringListener {
	private MyTaskAdapter adapter;
	private PullToRefreshListView listView;
	private ProgressBar loadingBar;
	private WarningLayout emptyLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyTaskActivity", "MyTaskActivity on create....");
		setContentView(R.layout.activity_my_task);

		Header header = findViewById(R.id.header);
		header.setTitle(R.string.my_task_title);
		BackButton back = BackButtonFactory.getInstance().createBackButton(this);
		List<View> leftItems = new ArrayList<>();
		leftItems.add(back);
		header.setLeftItems(leftItems);

		loadingBar = findViewById(R.id.progressBar);
		loadingBar.setVisibility(View.INVISIBLE);

		emptyLayout = findViewById(R.id.empty);
		emptyLayout.setVisibility(View.INVISIBLE);
		emptyLayout.setIcon(R.drawable.icon_warning_order);
		// The text is passed as HTML: <br> starts a second line, which StringTools wraps in small
		// and grey markup.
		emptyLayout.setText("您还没有任务广场订单<br>" + StringTools.wrapColor(StringTools.wrapSmall("返回任务广场接单吧"), "#7c7c7c"));

		this.listView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// pull down: reload from the start
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				MyTaskManager.getInstance().refresh();
			}

			// pull up: load the next page
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				MyTaskManager.getInstance().loadMore();
			}
		});
		// BOTH enables pull-down and pull-up, so both callbacks above can fire.
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		((ListView) this.listView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The row id is used as an index into the manager's visible tasks, both here and
				// in MyTaskDetailActivity, which reads it back from the "id" extra as a long and
				// casts it to int.
				Log.d("MyTaskActivity", "id:  " + id + "position : " + position + " click item 's name : " + ((MyTaskData) adapter.getItem((int) id)).taskname);
				Intent i = new Intent(MyTaskActivity.this, MyTaskDetailActivity.class);
				i.putExtra("id", id);
				// Request code 1 is the one matched in onActivityResult.
				startActivityForResult(i, 1);
			}
		});
		// The listener is registered before the first loadMore, so that load's completion reaches
		// onStrings.
		MyTaskManager.getInstance().addListener(this);
		this.adapter = new MyTaskAdapter(this, R.layout.list_item_task, MyTaskManager.getInstance().getVisibleTasks());
		this.listView.setAdapter(this.adapter);
		// The spinner is shown only when nothing is cached yet; when rows are already visible,
		// loading shows only the list itself.
		if (MyTaskManager.getInstance().getVisibleTasks().size() <= 0)
			loadingBar.setVisibility(View.VISIBLE);
		MyTaskManager.getInstance().loadMore();

		RightTitleButton rightButton = TitleButtonFactory.getInstance().createTitleButton(this);
		rightButton.setLabel("历史订单");
		header.addRight(rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent i = new Intent(MyTaskActivity.this, MyTaskOldActivity.class);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// orderid is only logged. An OK result, which the detail screen sends after a
				// successful cancel, refreshes the whole list from the start; a cancelled result,
				// such as from the back button, leaves the list unchanged.
				String orderid = data.getStringExtra("orderid");
				Log.d("MyTaskActivity", "back form detail screen" + orderid);
				if (MyTaskManager.getInstance().getVisibleTasks().size() <= 0)
					loadingBar.setVisibility(View.VISIBLE);
				MyTaskManager.getInstance().refresh();
			}
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before the views are nulled because onStrings dereferences
		// adapter, loadingBar and listView.
		MyTaskManager.getInstance().removeListener(this);
		this.listView = null;
		this.loadingBar = null;
		this.adapter = null;
		Log.d("MyTaskActivity", "MyTaskActivity on destroy....");
	}

	@Override
	public void onStrings(String... names) {
		adapter.notifyDataSetChanged();
		loadingBar.setVisibility(View.INVISIBLE);
		listView.onRefreshComplete();
		updateEmptyState();
	}

	private void updateEmptyState() {
		// The adapter count is read after notifyDataSetChanged, so the empty layout matches the
		// data just loaded; zero rows shows it.
		if (adapter.getCount() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.INVISIBLE);
		}
	}
}
