/*
 * Shows the signed-in user's promotion plans in a pull-to-refresh list backed by the
 * MyPromotionManager singleton. The activity subscribes to that manager in onResume, asks it to
 * reload, and unsubscribes in onPause. The manager reports back through onStrings, which redraws
 * the list and switches between the list and an empty-state notice. Pulling down reloads the
 * plans, and pulling up asks for the next page. Tapping a plan sets a status filter on
 * MyOrdersManager and opens the order screen.
 */
package com.evlato.liuda.ui.app2.screens.myPromotions;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app2.orders.MyOrdersManager;
import com.evlato.liuda.control.app2.promotion.MyPromotionManager;
import com.evlato.liuda.control.app2.promotion.adapter.MyPromotionAdapter;
import com.evlato.liuda.model.app2.myPromotions.MyPromotionData;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.layouts.WarningLayout;
import com.evlato.liuda.ui.app2.screens.myOrders.MyOrderActivity;
import com.evlato.liuda.utils.StringTools;

public class MyPromotionActivity extends AppCompatActivity implements StringListener {



	private BackButton backButton;
	private PullToRefreshListView listView;
	private MyPromotionAdapter adapter;
	private ProgressBar progressBar;
	private WarningLayout emptyLayout;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later, the title bar is removed and the status bar made translucent.
		// requestWindowFeature must come before setContentView, or Android throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_my_promotion);


		Header header = (Header)findViewById(R.id.header);
		header.setTitle("我的推广计划");

		backButton = BackButtonFactory.getInstance().createBackButton(this);
		header.addLeftItem(backButton);

		listView = (PullToRefreshListView)findViewById(R.id.pl_refresh);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The row id, cast to int, is used as the adapter index rather than the click
				// position.
				MyPromotionData data = (MyPromotionData) adapter.getItem((int)id);
				Intent intent = new Intent(MyPromotionActivity.this, MyOrderActivity.class);

				// The shared orders manager is reset before the filter is applied, so the order
				// screen starts from this plan's id and not from an earlier filter.
				MyOrdersManager.getInstance().reset();
				MyOrdersManager.getInstance().setStatusFilter(data.id);


				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				MyPromotionManager.getInstance().reloadPromotions();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				MyPromotionManager.getInstance().loadNextPage();
			}
		});
		// BOTH turns on the pull-down and the pull-up gestures, so the two callbacks above can
		// both fire.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter is built over the list returned by getDisplayList(). New data reaches the
		// screen only when refreshView calls notifyDataSetChanged.
		adapter = new MyPromotionAdapter(this, R.layout.list_item_my_promotion, MyPromotionManager.getInstance().getDisplayList());
		listView.setAdapter(adapter);

		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);

		emptyLayout = (WarningLayout)findViewById(R.id.empty);
		emptyLayout.setIcon(R.drawable.icon_case_empty);
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setText(StringTools.wrapColor("暂无数据", "#a9a9a9"));
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered before the reload is requested, so the manager's reply cannot
		// arrive before anyone is listening.
		MyPromotionManager.getInstance().addListener(this);
		MyPromotionManager.getInstance().reloadPromotions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here means no callbacks reach the activity while it is in the background.
		MyPromotionManager.getInstance().removeListener(this);
	}

	@Override
	public void onStrings(String... keys) {
		// Only the first key is examined, and only the "MyPromotionManager" key triggers a redraw.
		// An empty call is ignored.
		if(keys.length > 0) {
			String k = keys[0];

			switch (k) {
				case "MyPromotionManager":
					refreshView();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Ends any running pull gesture, hides the spinner, and shows the "no data" notice exactly
	 * when the adapter has no rows.
	 */
	private void refreshView() {
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		if(adapter.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
