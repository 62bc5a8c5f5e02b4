/*
 * Shows one of the user's task orders in detail and lets the user cancel it while that is still
 * allowed. onCreate picks the task from MyTaskManager's visible list by the index in the "id"
 * extra and resets the MyTaskDetailManager singleton to that order. It then binds three expandable
 * lists to the manager's card, info and income lists and requests the detail. When the manager
 * calls onStrings, the lists are refreshed and the cancel button is rebuilt. A cancel request's
 * reply arrives through onResponse, and a successful cancel returns RESULT_OK with the order id to
 * the list screen.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.task.MyTaskDetailManager;
import com.evlato.liuda.control.app1.task.MyTaskManager;
import com.evlato.liuda.control.app1.task.adapter.MyTaskIncomeAdapter;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.task.MyTaskDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.CancelOrderRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.MarginButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskDetailActivity extends BaseActivity implements ResponseListener, StringListener {
	/**
	 * Key for the cancel reply; it is registered in onCreate and removed in onDestroy, so the
	 * registration spans the whole lifetime of the activity rather than only the resumed state.
	 */
	private static final String[] cancelKeys = {"my task cancel req"};
	private ProgressBar loadingBar;
	private LinearLayout buttonGroup;
	private TextView tipsView;
	private LinearLayout weiboLayout;
	private RelativeLayout moreLayout;
	/**
	 * Index into MyTaskManager's visible tasks, taken from the tapped row's id; it must still be
	 * in range when this screen opens, because get() is called on it directly.
	 */
	private int taskIndex;
	private MyTaskData task;
	private CommonListAdapter detailAdapter;
	private CommonListAdapter moreAdapter;
	private MyTaskIncomeAdapter incomeAdapter;
	/**
	 * Toggle states of the more-info and income sections; both start collapsed.
	 */
	private boolean moreExpanded = false;
	private boolean moneyExpanded = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task_detail);
		// The extra is a long and is cast to int; a missing extra gives index 0.
		taskIndex = (int) (this.getIntent().getLongExtra("id", 0));
		task = MyTaskManager.getInstance().getVisibleTasks().get(taskIndex);
		Log.d("MyTaskDetailActivity", task.orderid + task.taskname);

		// Clearing before setting the order id drops the previous order's data from the shared
		// manager. The listener is added before requestDetail, so that request's completion
		// reaches onStrings.
		MyTaskDetailManager.getInstance().clear();
		MyTaskDetailManager.getInstance().setOrderId(task.orderid);
		MyTaskDetailManager.getInstance().addListener(this);

		Header header = findViewById(R.id.header);
		header.setTitle("订单详情");
		BackButton back = BackButtonFactory.getInstance().createBackButton(this);
		List<View> leftItems = new ArrayList<>();
		leftItems.add(back);
		header.setLeftItems(leftItems);

		moreLayout = findViewById(R.id.moreLayout);
		moreLayout.setVisibility(View.INVISIBLE);
		weiboLayout = findViewById(R.id.weiboLayout);
		weiboLayout.setVisibility(View.GONE);

		ExpandableHeightListView list = findViewById(R.id.list);
		list.setExpanded(true);
		detailAdapter = new CommonListAdapter(this, MyTaskDetailManager.getInstance().getCardData(), R.layout.list_item_my_task_detail, R.layout.list_item_my_task_detail_section, 0, 0, R.layout.list_item_my_task_detail_image_group);
		list.setAdapter(detailAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				Log.d("MyTaskDetailActivity", "click list item : " + ((CommonData) (detailAdapter.getItem(position))).label);
				// Only the row labelled "累计佣金" with enble set toggles the income section; other
				// rows are ignored. Its arrow lives in the clicked row's view, so the arrow is
				// updated here and not in updateMoneySection.
				if (((CommonData) (detailAdapter.getItem(position))).label.equals("累计佣金") && ((CommonData) (detailAdapter.getItem(position))).enble) {
					moneyExpanded = !moneyExpanded;
					ImageView iv = view.findViewById(R.id.ivArrow);
					iv.setVisibility(View.VISIBLE);
					if (moneyExpanded) {
						iv.setImageResource(R.drawable.custom_up_arrow);
					} else {
						iv.setImageResource(R.drawable.custom_down_arrow);
					}
					updateMoneySection();
				}

			}
		});

		ExpandableHeightListView moreList = (ExpandableHeightListView) this.findViewById(R.id.moreList);
		moreList.setExpanded(true);
		moreAdapter = new CommonListAdapter(this, MyTaskDetailManager.getInstance().getInfoList(), R.layout.list_item_my_task_detail, R.layout.list_item_my_task_detail_section, 0, 0, R.layout.list_item_my_task_detail_image_group);
		moreList.setAdapter(moreAdapter);
		// This runs while moreExpanded is still false, so it collapses the section and never reads
		// the detail, which has not loaded yet.
		updateMoreSection();


		ExpandableHeightListView moneyList = findViewById(R.id.moneyList);
		moneyList.setExpanded(true);
		incomeAdapter = new MyTaskIncomeAdapter(this, R.layout.list_item_my_task_income, MyTaskDetailManager.getInstance().getIncomeList());
		moneyList.setAdapter(incomeAdapter);
		updateMoneySection();

		this.buttonGroup = findViewById(R.id.btnGroup);
		loadingBar = findViewById(R.id.progressBar);
		loadingBar.setVisibility(View.INVISIBLE);
		tipsView = findViewById(R.id.tvTips);
		tipsView.setVisibility(View.INVISIBLE);
		// The spinner stays visible until onStrings reports the loaded detail.
		loadingBar.setVisibility(View.VISIBLE);
		MyTaskDetailManager.getInstance().requestDetail();

		HttpManager.getInstance().addListeners(cancelKeys, this);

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
		HttpManager.getInstance().removeListeners(cancelKeys, this);
		MyTaskDetailManager.getInstance().removeListener(this);
	}

	@Override
	public void onResponse(String key, String response) {
		Log.d("MyTaskDetailActivity", key + response);
		switch (key) {
			case "my task cancel req":
				handleCancelResult(response);
				break;
			default:
				break;
		}
	}

	private void handleCancelResult(String response) {
		JSONObject json = null;
		try {
			json = new JSONObject(response);
			// org.json's getString throws JSONException when "error" is absent, so a reply without
			// it falls to the catch and on to the status check. A present error is shown as a
			// toast and ends handling.
			if (json.getString("error") != null) {
				CalloutManager.getInstance().showHtmlToast(json.getString("error").toString());
				return;
			}
		} catch (JSONException e) {
			Log.d("MyTaskDetailActivity", "no err!!!");
		}
		// If parsing failed above, json is still null and the call below throws, which the catch
		// turns into a parse-failure toast. A status other than "success" does nothing.
		try {
			String status = json.getString("status");
			if (status.equals("success")) {
				CalloutManager.getInstance().showHtmlToast("取消任务成功");
				finishWithOrderId();
			}
		} catch (Exception e) {
			CalloutManager.getInstance().showHtmlToast("解析数据失败");
		}
	}

	private void finishWithOrderId() {
		Intent i = new Intent();
		i.putExtra("orderid", task.orderid);
		// MyTaskActivity treats RESULT_OK on its request code 1 as the signal to refresh its list.
		this.setResult(Activity.RESULT_OK, i);
		this.finish();
	}

	@Override
	public void onStrings(String... names) {
		loadingBar.setVisibility(View.INVISIBLE);
		tipsView.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.VISIBLE);
		detailAdapter.notifyDataSetChanged();
		moreAdapter.notifyDataSetChanged();
		updateCancelButton();
	}

	private void updateCancelButton() {
		MyTaskDetailData data = MyTaskDetailManager.getInstance().getDetail();
		// an unstarted order can be cancelled until 10 minutes before it starts
		if (data.plattype == 0 && data.cStatus == 0 && (data.starttime * 1000L - ServerTimeManager.getInstance().getServerTime() > 10 * 60 * 1000)) {
			// Existing views are removed first, so repeated onStrings calls never stack more than
			// one cancel button.
			this.buttonGroup.removeAllViews();
			MarginButton button = new MarginButton(this);
			buttonGroup.addView(button);
			button.setLabel("取消订单");
			button.getButton().setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					requestCancel();
				}
			});
			buttonGroup.setVisibility(View.VISIBLE);
		} else {
			this.buttonGroup.removeAllViews();
			buttonGroup.setVisibility(View.GONE);
		}
	}

	private void requestCancel() {
		RequestPackage rp = CancelOrderRequest.createCancelOrder(task.orderid);
		HttpManager.getInstance().addRequest(rp);
	}

	public void onClickMoreInfo(View v) {
		moreExpanded = !moreExpanded;
		updateMoreSection();
	}

	private void updateMoreSection() {
		ImageView arrow = findViewById(R.id.moreArrow);
		ExpandableHeightListView moreList = (ExpandableHeightListView) this.findViewById(R.id.moreList);
		if (moreExpanded) {
			arrow.setImageResource(R.drawable.custom_up_arrow);
			moreList.setVisibility(View.VISIBLE);
			// The weibo row appears only when the section is open and cStatus is 1 to 5 inclusive;
			// collapsing always hides it.
			if (MyTaskDetailManager.getInstance().getDetail().cStatus >= 1 && MyTaskDetailManager.getInstance().getDetail().cStatus <= 5) {
				weiboLayout.setVisibility(View.VISIBLE);
			} else {
				weiboLayout.setVisibility(View.GONE);
			}
		} else {
			arrow.setImageResource(R.drawable.custom_down_arrow);
			moreList.setVisibility(View.GONE);
			weiboLayout.setVisibility(View.GONE);
		}
	}

	private void updateMoneySection() {
		ExpandableHeightListView moneyList = (ExpandableHeightListView) this.findViewById(R.id.moneyList);
		ImageView lineView = this.findViewById(R.id.lineMoney);
		// The divider line follows the income list's visibility in both states.
		if (moneyExpanded) {
			moneyList.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			moneyList.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	public void onClickWeiboUrl(View v) {
		// Does nothing when the detail has no weibo URL or WeiboManager reports the app missing;
		// otherwise it hands the URL to an ACTION_VIEW intent.
		if (StringTools.isBlank(MyTaskDetailManager.getInstance().getDetail().weibo_url) || WeiboManager.getInstance().isWeiboInstalled() == false) {
			return;
		} else {
			Uri uri = Uri.parse(MyTaskDetailManager.getInstance().getDetail().weibo_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
