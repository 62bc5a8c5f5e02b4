/*
 * Full-screen share sheet that promotes the app on Weibo, WeChat Moments or a WeChat chat, once it
 * has checked that the client is installed. Each share disables the three share buttons until a
 * result callback from the Weibo or WeChat manager re-enables them. The panel registers with both
 * manager singletons when it is attached to a window and unregisters on detach, so results only
 * reach it while it is shown. The back key and the cancel button both detach it through
 * removeFromParent.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;

public class ShareAppPanel extends FrameLayout implements WeChatListener, WeiboManager.StatusListener {

	/**
	 * Cast to Activity for the Weibo manager, so the panel must be built with an Activity context
	 * or attaching and sharing to Weibo throw ClassCastException.
	 */
	private Context context;
	private LinearLayout weiboButton;
	private LinearLayout pyqButton;
	private LinearLayout weixinButton;
	private LinearLayout cancelButton;
	/**
	 * Returned by getLayoutParams, so a parent that adds this panel without explicit params sizes
	 * it to fill itself.
	 */
	private LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	public ShareAppPanel(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_share_app, this);

		initViews(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("ShareAppPanel", "on key down back in share dialog");
			removeFromParent();
			return true;
		}
		return false;
	}

	public ShareAppPanel(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_share_app, this);
		initViews(context);
	}

	private void initViews(Context context) {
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
				if (WeiboManager.getInstance().isWeiboInstalled() == false) {
					CalloutManager.getInstance().showHtmlToast("您还未安装微博客户端");
				} else {
					// The bitmap is passed through the manager's public shareBitmap field rather
					// than as an argument, so it is assigned before share() is called.
					WeiboManager.getInstance().init((Activity)context);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weiq800);
					WeiboManager.getInstance().shareBitmap = bitmap;
					WeiboManager.getInstance().share("XINGYU自媒体赚钱神器来袭,玩了几天买了一部iPhone7 http://download.example/wap/down/wbfw.html");
					// This blocks a second share until onStatus or onResult re-enables the
					// buttons; the cancel button is never disabled, so the panel can still be
					// closed.
					setButtonEnable(false);
				}
			}
		});

		pyqButton = (LinearLayout) findViewById(R.id.btnPyq);
		pyqButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WeChatManager.getInstance().isWeChatInstalled() == false) {
					CalloutManager.getInstance().showHtmlToast("您还未安装微信客户端");
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weiq50);
					// last argument 1: WeChat timeline scene
					WeChatManager.getInstance().shareToTimeline("XINGYU自媒体赚钱神器来袭,玩了几天买了一部iPhone7",
							"xingyu是一个自媒体主赚钱软件，你可以绑定微博微信朋友圈，易操作，收益多！",
							"http://download.example/wap/down/wbfw.html",bitmap, 1);
					setButtonEnable(false);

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
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weiq50);
					// last argument 0: WeChat session (chat) scene
					WeChatManager.getInstance().shareToTimeline("XINGYU自媒体赚钱神器来袭,玩了几天买了一部iPhone7",
							"xingyu是一个自媒体主赚钱软件，你可以绑定微博微信朋友圈，易操作，收益多！",
							"http://download.example/wap/down/wbfw.html",bitmap,0);
					setButtonEnable(false);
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
		// Registering here and removing in onDetachedFromWindow keeps the singletons from calling
		// back into a panel that is no longer on screen.
		WeiboManager.getInstance().init((Activity)context);
		WeiboManager.getInstance().addListener(this);
		WeChatManager.getInstance().addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		WeiboManager.getInstance().removeListener(this);
		WeChatManager.getInstance().removeListener(this);
	}

	@Override
	public void onResult(String result) {

		// Codes 4, 5 and 6 select the success, failure and cancel toasts. Any other value shows
		// nothing, but the buttons are re-enabled in every case.
		switch (result) {
			case "4":
				CalloutManager.getInstance().showHtmlToast("朋友圈分享成功");
				break;
			case "5":
				CalloutManager.getInstance().showHtmlToast("朋友圈分享失败");
				break;
			case "6":
				CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
				break;
		}

		setButtonEnable(true);
	}

	@Override
	public void onStatus(int result) {

		// The int is turned into a string so the same labels as onResult apply; for example, 5
		// becomes "5" and shows the Weibo failure toast.
		switch (""+result) {
			case "4":
				CalloutManager.getInstance().showHtmlToast("微博分享成功");
				break;
			case "5":
				CalloutManager.getInstance().showHtmlToast("微博分享失败");
				break;
			case "6":
				CalloutManager.getInstance().showHtmlToast("您取消了本次分享");
				break;
		}

		setButtonEnable(true);
	}

	public void removeFromParent() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	@Override
	public LayoutParams getLayoutParams() {
		return layoutParams;
	}
}
