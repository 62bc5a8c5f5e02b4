/*
 * Shows one exclusive order's details. onCreate resets the shared ZSTaskDetailManager, gives it
 * the "specialid" and "mediaid" extras, registers as its listener, binds two adapters to its
 * summary and detail item lists, and then requests the detail. The onStrings callback hides the
 * spinner, reveals the tips text and the "more" section, and redraws both lists. A toggle expands
 * the extra list. The Weibo row appears only while the list is expanded and ZSTaskManager's
 * current status is neither 1 nor 4.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.task.ZSTaskManager;
import com.evlato.liuda.control.app1.task.ZSTaskDetailManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ZSTaskDetailActivity extends BaseActivity implements ResponseListener, StringListener {
	private String mediaId;
	private String specialId;

	private ProgressBar progressBar;
	private TextView tipsView;

	private CommonListAdapter moreAdapter;
	private CommonListAdapter taskAdapter;

	private RelativeLayout moreLayout;

	/**
	 * Starts collapsed; onClickMoreInfo flips it and redraws the section.
	 */
	private boolean expanded = false;

	private LinearLayout weiboLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zs_task_detail);

		Intent intent = getIntent();
		specialId = intent.getStringExtra("specialid");
		mediaId = intent.getStringExtra("mediaid");

		// The manager is a singleton, so it is reset before this order's ids are set and before
		// the adapters are built on its item lists.
		ZSTaskDetailManager.getInstance().clearAll();
		ZSTaskDetailManager.getInstance().setSpecialId(specialId);
		// The "mediaid" extra is what the manager receives as its task id.
		ZSTaskDetailManager.getInstance().setTaskId(mediaId);
		// Stays registered while the activity is paused; it is removed only in onDestroy.
		ZSTaskDetailManager.getInstance().addListener(this);

		Header header = (Header) findViewById(R.id.header);
		header.setTitle("订单详情");

		// 返回按钮
		BackButton leftBack = BackButtonFactory.getInstance().createBackButton(this);
		List<View> leftList = new ArrayList<>();
		leftList.add(leftBack);
		header.setLeftItems(leftList);

		moreLayout = (RelativeLayout) findViewById(R.id.moreLayout);
		moreLayout.setVisibility(View.INVISIBLE);

		weiboLayout = (LinearLayout) findViewById(R.id.weiboLayout);
		weiboLayout.setVisibility(View.GONE);

		ExpandableHeightListView list = (ExpandableHeightListView) findViewById(R.id.list);
		list.setExpanded(true);

		taskAdapter = new CommonListAdapter(this, ZSTaskDetailManager.getInstance().getSummaryItems(),
				R.layout.list_item_my_task_detail, R.layout.list_item_my_task_detail_section, 0, 0,
				R.layout.list_item_my_task_detail_image_group);
		list.setAdapter(taskAdapter);

		ExpandableHeightListView moreList = (ExpandableHeightListView) findViewById(R.id.moreList);
		moreList.setExpanded(true);

		moreAdapter = new CommonListAdapter(this, ZSTaskDetailManager.getInstance().getDetailItems(),
				R.layout.list_item_my_task_detail, R.layout.list_item_my_task_detail_section, 0, 0,
				R.layout.list_item_my_task_detail_image_group);
		moreList.setAdapter(moreAdapter);

		// 更多详情
		refreshMoreSection();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);

		tipsView = (TextView) findViewById(R.id.tvTips);
		tipsView.setVisibility(View.INVISIBLE);

		// The spinner stays visible until onStrings reports the detail.
		progressBar.setVisibility(View.VISIBLE);

		// Sent last, after every view that onStrings touches has been looked up and both adapters
		// are attached.
		ZSTaskDetailManager.getInstance().requestDetail();
	}

	@Override
	public void onResponse(String func, String data) {
	}

	@Override
	public void onStrings(String... strings) {
		// The arguments are ignored; any call means both item lists may have changed.
		progressBar.setVisibility(View.INVISIBLE);
		tipsView.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.VISIBLE);
		taskAdapter.notifyDataSetChanged();
		moreAdapter.notifyDataSetChanged();

	}

	/**
	 * Its public (View) signature fits a click handler declared in the layout XML.
	 */
	public void onClickMoreInfo(View v) {
		expanded = !expanded;
		refreshMoreSection();

	}

	/**
	 * Applies the expanded flag: the arrow image, the extra list and the Weibo row all follow it,
	 * and collapsing hides the Weibo row whatever the status.
	 */
	private void refreshMoreSection() {
		ImageView arrow = (ImageView) findViewById(R.id.moreArrow);
		ExpandableHeightListView moreList = (ExpandableHeightListView) findViewById(R.id.moreList);

		if (expanded) {
			arrow.setImageResource(R.drawable.custom_up_arrow);
			moreList.setVisibility(View.VISIBLE);

			// Reads the status last set on ZSTaskManager by the order list. For example, with
			// status 2 and the section expanded the Weibo row shows; with status 1 or 4 it stays
			// hidden.
			if (ZSTaskManager.getInstance().getStatus() != 1 && ZSTaskManager.getInstance().getStatus() != 4) {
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

	public void onClickWeiboUrl(View v) {
		// A tap does nothing unless weibo_url is non-blank and the Weibo app is installed;
		// otherwise the URL opens through ACTION_VIEW.
		if (!StringTools.isBlank(ZSTaskDetailManager.getInstance().getDetail().weibo_url)
				&& WeiboManager.getInstance().isWeiboInstalled()) {
			Uri uri = Uri.parse(ZSTaskDetailManager.getInstance().getDetail().weibo_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟
		JPushInterface.onPause(this);// 极光
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟
		JPushInterface.onResume(this);// 极光
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addListener call in onCreate.
		ZSTaskDetailManager.getInstance().removeListener(this);
	}
}
