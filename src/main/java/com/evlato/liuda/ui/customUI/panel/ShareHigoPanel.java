/*
 * Share sheet for a goods detail page. The Weibo button opens an account-selection activity with
 * the item's ids. The two WeChat buttons share the page link to Moments or to a chat, with the
 * item's name, description and first picture. The shared URL is extended with a channel number,
 * the push client id when one exists, and the app version. WeChat shares disable the buttons until
 * the WeChatListener callback re-enables them, and that listener is registered only while the
 * panel is attached to a window.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.igexin.sdk.PushManager;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.HigoDetailData;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.ui.screen.points.subpages.SendSelectAccountActivity;

public class ShareHigoPanel extends FrameLayout implements WeChatListener {

	/**
	 * Assigned in initViews; the click handlers capture the initViews parameter instead of this
	 * field.
	 */
	private Context context;
	private LinearLayout weiboButton;
	private LinearLayout pyqButton;
	private LinearLayout weixinButton;
	private LinearLayout cancelButton;

	/**
	 * 分享好货详情链接。
	 */
	public ShareHigoPanel(Context context, String pageUrl, HigoDetailData data, String id) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_share_higo, this);
		initViews(context, pageUrl, data, id);
	}

	@Override
	public LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * Field initialisers run before the constructor body, so this is set before initViews. A
	 * parent that adds the panel without params therefore makes it fill the parent.
	 */
	private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	private void initViews(Context context, final String pageUrl, final HigoDetailData data, final String id) {
		this.context = context;
		cancelButton = (LinearLayout) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFromParent();
			}
		});

		weiboButton = (LinearLayout) findViewById(R.id.btnWeibo);
		weiboButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the WeChat buttons, this neither disables the buttons nor waits for a
				// callback; it starts SendSelectAccountActivity with page, id and merchant_id.
				Intent intent = new Intent(context, SendSelectAccountActivity.class);
				intent.putExtra("page", "HiGoDetailActivity");
				intent.putExtra("id", id);
				intent.putExtra("merchant_id", data.merchant_id);
				context.startActivity(intent);
			}
		});

		pyqButton = (LinearLayout) findViewById(R.id.btnPyq);
		pyqButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeChatManager.getInstance().isWeChatInstalled() == false) {
					CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
				} else {


					// The push client id selects the URL form. An empty or null id gives pageUrl +
					// "&channel=4&source=a.<version>"; otherwise "&clientid=<id>" follows the
					// channel. Because every added parameter starts with "&", pageUrl must already
					// carry a query string.
					String privateCode = PushManager.getInstance()
							.getClientid(
									Application.getInstance()
											.getApplicationContext());

					// channel 4 and scene 1: WeChat timeline
					if (TextUtils.isEmpty(privateCode)) {
						// data.pic must hold at least one entry, because get(0) supplies the image
						// URL; an empty list throws IndexOutOfBoundsException.
						WeChatManager.getInstance().shareWebpageWithScene(
								data.goods_name, data.describe,pageUrl + "&channel=4&source=a." +Application.getInstance().getAppVersion(),
								data.pic.get(0).bmiddle, 1);
					} else {
						WeChatManager.getInstance().shareWebpageWithScene(
								data.goods_name, data.describe,pageUrl + "&channel=4&clientid="
								+ PushManager
								.getInstance()
								.getClientid(
										Application.getInstance()
												.getApplicationContext())+ "&source=a." +Application.getInstance().getAppVersion(),
								data.pic.get(0).bmiddle, 1);
					}
					setButtonEnable(false);

					// Logged as soon as the share starts, whatever result the callback later
					// reports.
					CountEvent event = new CountEvent("sharewechatmoment_click");
					JAnalyticsInterface.onEvent(context, event);
				}
			}
		});

		weixinButton = (LinearLayout) findViewById(R.id.btnWeixin);
		weixinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeChatManager.getInstance().isWeChatInstalled() == false) {
					CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
				} else {
					// Same URL rules as the Moments button, but with channel 3. For example,
					// client id "abc" gives pageUrl +
					// "&channel=3&clientid=abc&source=a.<version>".
					String privateCode = PushManager.getInstance()
							.getClientid(
									Application.getInstance()
											.getApplicationContext());

					// channel 3 and scene 0: WeChat session (chat)
					if (TextUtils.isEmpty(privateCode)) {
						WeChatManager.getInstance().shareWebpageWithScene(
								data.goods_name, data.describe,pageUrl + "&channel=3&source=a." +Application.getInstance().getAppVersion(),
								data.pic.get(0).bmiddle, 0);
					} else {

						WeChatManager.getInstance().shareWebpageWithScene(
								data.goods_name, data.describe,pageUrl + "&channel=3&clientid="
								+ PushManager
								.getInstance()
								.getClientid(
										Application.getInstance()
												.getApplicationContext())+ "&source=a." +Application.getInstance().getAppVersion(),
								data.pic.get(0).bmiddle, 0);
					}
					setButtonEnable(false);

					CountEvent event = new CountEvent("sharewechat_click");
					JAnalyticsInterface.onEvent(context, event);

				}
			}
		});
	}

	public void setButtonEnable(boolean enable) {
		weiboButton.setEnabled(enable);
		pyqButton.setEnabled(enable);
		weixinButton.setEnabled(enable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the WeChat manager is registered, because the Weibo button hands off to another
		// activity and reports nothing back here.
		WeChatManager.getInstance().addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		WeChatManager.getInstance().removeListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back detaches the panel and is consumed; other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeFromParent();
			return true;
		}
		return false;
	}

	public void removeFromParent() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	@Override
	public void onResult(String result) {
		// Codes 4, 5 and 6 pick the success, failure and cancel toasts; other values show nothing.
		switch (result) {
			case "4":
				CalloutManager.getInstance().showHtmlToast("微信分享成功");
				break;
			case "5":
				CalloutManager.getInstance().showHtmlToast("微信分享失败");
				break;
			case "6":
				CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
				break;
		}
		// Runs for every code, including unknown ones, so a share never leaves the buttons
		// disabled once a callback arrives.
		setButtonEnable(true);
	}
}
