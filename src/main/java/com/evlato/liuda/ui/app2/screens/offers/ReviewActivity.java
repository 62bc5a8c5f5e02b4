/*
 * Runs an integrity-review screen that works through a user's pending orders one at a time.
 * onCreate reads the order id from the intent and requests the next pending order with
 * PendingOrderRequest. HttpManager replies under one of two keys, and onResponse sends each to its
 * handler. A pending order fills in the avatar, name, text and a picture pager with dot
 * indicators; an empty reply closes the screen. Approving or refusing sends an AuditOrderRequest,
 * and after a successful review the next pending order is requested, so the screen moves through
 * orders until none remain. Listeners are attached only between onResume and onPause.
 */
package com.evlato.liuda.ui.app2.screens.offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.offers.ReviewOrder;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.offer.order.AuditOrderRequest;
import com.evlato.liuda.netWork.offer.order.PendingOrderRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.FragmentDialog;
import com.evlato.liuda.ui.customUI.panel.BigPicPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class ReviewActivity extends BaseSwipeBackActivity implements ResponseListener {

	/**
	 * The first key carries the pending-order reply and the second the audit reply. onResponse
	 * switches on these exact strings.
	 */
	public static final String[] reviewRequestKeys = new String[]{
			"waiting review req",
			"review act req"
	};

	private ImageView avatarView;
	private TextView nameView;
	private TextView contentView;
	private ImageView picView;

	private View passButton;
	private View refuseButton;

	private View leftButton;
	private View rightButton;

	private LinearLayout dotContainer;

	/**
	 * Stays null until the first pending order is parsed. submitReview and setPicIndex do nothing
	 * while it is null.
	 */
	private ReviewOrder order;

	private String orderId = "";

	/**
	 * The position of the shown picture in order.pic. setPicIndex keeps it within the list's
	 * bounds.
	 */
	private int picIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);

		if(getIntent() != null) {
			// When the intent has no "id" extra, getStringExtra returns null, which replaces the
			// empty default.
			orderId = getIntent().getStringExtra("id");
			LogUtils.logWarning("ReviewActivity", "id:" + orderId);
		}
		initHeader();
		initViews();
		requestReviewInfo();
	}

	private void initHeader() {
		Header header = (Header)findViewById(R.id.header);
		header.setTitle("诚信审核");

		header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));

		RightTitleButton button = TitleButtonFactory.getInstance().createRightTitleButton(this);
		button.setLabel("审核及评价记录");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				Intent intent = new Intent(ReviewActivity.this, ReviewedListActivity.class);
				// Passes the same order id on to the history screen.
				intent.putExtra("id", orderId);
				startActivity(intent);
			}
		});
		header.addRightItem(button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpManager.getInstance().addListeners(reviewRequestKeys, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HttpManager.getInstance().removeListeners(reviewRequestKeys, this);
	}

	private void initViews() {
		avatarView = (ImageView)findViewById(R.id.ivIcon);
		nameView = (TextView)findViewById(R.id.tvName);
		contentView = (TextView)findViewById(R.id.tvReview);
		picView = (ImageView)findViewById(R.id.ivReview);

		passButton = findViewById(R.id.btnPass);
		refuseButton = findViewById(R.id.btnRefuse);

		leftButton = findViewById(R.id.btnLeft);
		rightButton = findViewById(R.id.btnRight);

		dotContainer = (LinearLayout)findViewById(R.id.ll_container);

		passButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Action 1 approves and needs no reason. Refusal uses action 2 with the text from
				// the dialog.
				submitReview(1, "");
			}
		});

		refuseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				showRefuseDialog();
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// The index is changed first and clamped after, so at index 0 it becomes -1 and
				// setPicIndex puts it back to 0.
				setPicIndex(--picIndex);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				setPicIndex(++picIndex);
			}
		});

		picView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				showBigPic();
			}
		});
	}

	/**
	 * Posts a non-cancelable dialog through EventBridge instead of showing it directly. The tag
	 * set here is how the submit handler finds the dialog again to dismiss it.
	 */
	private void showRefuseDialog() {
		DialogInfo info = new DialogInfo();
		info.setRid(R.layout.layout_dialog_review_refuse);
		info.setTag("layout_dialog_review_refuse");
		info.setCancelable(false);

		info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				// The cancel entry only reports the click to the analytics agent; it runs no
				// review logic of its own.
				VdsAgent.onClick(this, view);
			}
		},  true));
		info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);

				// The input is found by going two levels up from the tapped button to the dialog's
				// container view, then looking up R.id.input inside it.
				ViewParent parent = view.getParent();
				View container = (View)parent.getParent();

				EditText input = (EditText)container.findViewById(R.id.input);
				String text = input.getText().toString();
				// A blank reason keeps the dialog open and shows a prompt. Otherwise the refusal
				// is sent and the dialog is dismissed.
				if(StringTools.isBlank(text)) {
					EventBridge.post(new CodedItem("show message", "请填写拒绝原因"));
				} else {
					LogUtils.logWarning("ReviewActivity", input.getText().toString());
					submitReview(2, text);
					FragmentDialog dialog = (FragmentDialog) getFragmentManager().findFragmentByTag("layout_dialog_review_refuse");
					dialog.dismiss();
				}
			}
		}, false));


		EventBridge.post(new DialogEvent("show common dialog", info));



	}

	@Override
	public void onResponse(String key, String data) {
		// Keys other than the two registered ones fall through without action.
		switch (key) {
			case "waiting review req":
				handleWaitingReview(data);
				break;
			case "review act req":
				handleReviewAct(data);
				break;
		}
	}

	private void handleReviewAct(String data) {
		if(!RespErrorManager.handleError(data)) {
			try {
				JSONObject object = new JSONObject(data);
				String status = object.getString("status");
				if(status.equals("success")) {
					// Success loads the next pending order. When the server has none left,
					// handleWaitingReview closes the screen.
					requestReviewInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleWaitingReview(String data) {
		if(!RespErrorManager.handleError(data)) {
			try {
				JSONObject object = new JSONObject(data);
				String status = object.getString("status");
				if(status.equals("success")) {

					JSONObject item = JsonUtils.getJsonObject(object, "data");
					// A successful reply with no "data" object means no orders are left to review,
					// so the activity finishes.
					if(item == null) {
						//已经没有待审核的订单了,关闭页面
						LogUtils.logWarning("ReviewActivity", "没有待审核订单了");
						finish();
						return;
					}
					order = (ReviewOrder) JsonUtils.fromJson(item.toString(), ReviewOrder.class);
					bindOrder();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void bindOrder() {

		// Dots are rebuilt for the new picture count before setPicIndex(0) marks the first one,
		// because updateDots works over the dot views already present.
		ImageLoadCenter.getInstance().loadPlainImage(order.payee_user_avatar, avatarView);
		nameView.setText(order.payee_user);
		contentView.setText(order.content);

		buildDots();
		setPicIndex(0);
	}

	private void setPicIndex(int index) {
		if(order == null) {
			return;
		}


		// Clamps into 0..size-1. For example, with 3 pictures, a request for 3 becomes 2 and a
		// request for -1 becomes 0. With no pictures the index is 0.
		if(index < 0) {
			index = 0;
		}

		if(order.pic.size() > 0) {
			if(index >= order.pic.size()) {
				index = order.pic.size() - 1;
			}
		} else {
			index = 0;
		}

		picIndex = index;
		loadCurrentPic();

		updateDots(picIndex);
	}

	private void loadCurrentPic() {
		// Guards against an empty picture list, where index 0 is still past the end.
		if(order.pic != null && picIndex < order.pic.size()) {
			ImageLoadCenter.getInstance().loadPlainImage(order.pic.get(picIndex), picView);
		}
	}

	private void requestReviewInfo() {
		RequestPackage p = PendingOrderRequest.buildPendingOrder(orderId);
		HttpManager.getInstance().addRequest(p);
	}

	private void submitReview(int action, String reason) {
		if(order == null) {
			return;
		}
		RequestPackage p = AuditOrderRequest.buildAuditOrder(order.id, action, reason);
		HttpManager.getInstance().addRequest(p);
	}

	private void showBigPic() {
		if(order != null && order.pic != null && picIndex < order.pic.size()) {
			final String url = order.pic.get(picIndex);
			final BigPicPanel panel = new BigPicPanel(this);
			// The full-screen panel is layered over the content and loads the current picture.
			// Tapping it removes the panel again.
			addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			panel.loadImage(url);
			panel.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					panel.removeFromParent();
				}
			});
		}
	}

	private void buildDots() {
		dotContainer.removeAllViews();
		for(int i = 0; i < order.pic.size(); i++) {
			View dot = new View(this);
			dot.setBackgroundResource(R.drawable.selector_dot_rect);
			// Each dot is a 14dp by 2dp bar with a 7dp gap before every dot except the first. Its
			// look comes from a selector drawable driven by the selected state.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)SystemTools.dpToPx(14), (int) SystemTools.dpToPx(2));
			params.leftMargin =  ((i == 0) ? 0 : (int)SystemTools.dpToPx(7));
			dot.setLayoutParams(params);
			dotContainer.addView(dot);
		}
	}

	private void updateDots(int index) {
		LogUtils.logWarning("ReviewActivity", "change dot:" + index);
		// Marks exactly one dot, the one at index, as selected and clears the rest. With no
		// pictures, nothing changes.
		if(order.pic.size() > 0) {
			for(int i = 0; i < dotContainer.getChildCount(); i++) {
				View dot = dotContainer.getChildAt(i);
				dot.setSelected((i == index));
			}
		}
	}
}
