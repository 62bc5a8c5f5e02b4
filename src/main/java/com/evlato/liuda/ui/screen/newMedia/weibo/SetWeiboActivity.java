/*
 * Builds the account settings screen for one media account, identified by the mediaid and platid
 * intent extras, with three tabs: price editing, the toutiao service and the zhuanshu/cpm service.
 * onResume registers the activity for the tags in requestTags and queues the detail requests;
 * onResponse routes each reply by tag to a handler. The handlers fill the WeiboDataManager and
 * ToutiaoDataManager singletons and redraw the visible tab. The price edits write into the
 * PriceCache singleton, which the submit flow compares against the server prices before sending
 * SetWeiboRequest. onPause removes the listeners, so replies are only delivered while the screen
 * is resumed.
 */
package com.evlato.liuda.ui.screen.newMedia.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.LoadingManager;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.control.app1.medias.cache.PriceCache;
import com.evlato.liuda.control.app1.medias.data.ToutiaoDataManager;
import com.evlato.liuda.control.app1.medias.data.WeiboDataManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.WeiboDetailData;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.model.media.ToutiaoDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.cpcm.CpmAccountSwitch;
import com.evlato.liuda.netWork.request.gzh.SetCpcmRequest;
import com.evlato.liuda.netWork.request.gzh.SetToutiaoRequest;
import com.evlato.liuda.netWork.request.gzh.SetWeiboRequest;
import com.evlato.liuda.netWork.request.gzh.ToutiaoRequest;
import com.evlato.liuda.netWork.request.gzh.WeiboInfoRequest;
import com.evlato.liuda.netWork.media.price.FeedbackPriceRequest;
import com.evlato.liuda.netWork.media.price.GetPriceRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.layouts.NewPlatInfoLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.media.home.SelfMediaActivity;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so HttpManager can deliver replies for the tags in requestTags
 * through onResponse.
 */
public class SetWeiboActivity extends BaseSwipeBackActivity implements
		ResponseListener {

	private ScrollView scrollView;
	private CustomTabbar tabBar;
	private WqButton submitButton;

	/**
	 * Containers for the three tabs: switchTab shows leftLayout for tab 0, toutiaoLayout for tab 1
	 * and rightLayout for tab 2.
	 */
	private LinearLayout leftLayout, rightLayout, toutiaoLayout,
			priceTitleLayout;
	private WqButton toutiaoButton;
	private Button zhuanshuButton, openButton;
	private LinearLayout postPriceEditLayout, repostPriceEditLayout,
			goPointLayout;
	private EditText postPriceEdit, repostPriceEdit;
	private TextView waitingText;
	private ImageButton dataPortraitButton;

	private WebView zhuanshuWebView;

	/**
	 * Price strings from the cpm switch reply, shown by refreshCpmView when cpmVisible is true.
	 */
	private String postPriceText, repostPriceText;

	private String platId, mediaId;

	private String lastScreen = "";
	/**
	 * Follower count string from the intent; it stays empty when the extra is missing, which makes
	 * the submit button skip its follower check.
	 */
	private String fansCount = "";
	private String friendDes = "";

	/**
	 * Derived in handleCpmSwitch: true when the reply's ishide is 0.
	 */
	private boolean cpmVisible = false;
	/**
	 * Value of can_set from the first successful price submit; -1 means no submit has been
	 * answered yet. Only the value 1 hides the waiting text and enables the go_zhuanshu panel.
	 */
	private int canSet = -1;
	/**
	 * Value of is_set from the cpm switch reply; refreshCpmView treats 0 as not yet applied and
	 * any other value as under review.
	 */
	private int setState = 0;

	/**
	 * Set only by the open button in showZhuanshuEntry; when true, a successful cpcm reply selects
	 * tab 2. onClickOpenZhuanshu leaves it untouched.
	 */
	private boolean zhuanshuOpenPending = false;

	/**
	 * Must hold exactly the tags matched in onResponse, because the same array is used to add and
	 * remove the listeners.
	 */
	private static final String[] requestTags = new String[] {
			"get weibo request", "get toutiao request",
			"set toutiao request", "set weibo request",
			"cpm account switch req", "set cpcm request", "get mj price request", "feedback mj price request"
	};

	/**
	 * Id from the last successful price check reply; requestMjFeedback sends it back, so it is 0
	 * until such a reply arrives.
	 */
	private int mjPriceId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_weibo);

		// platid keys every plat, set and cpcm request, while mediaid keys the toutiao and cpm
		// switch requests and filters weibo detail replies.
		mediaId = getIntent().getStringExtra("mediaid");
		platId = getIntent().getStringExtra("platid");
		friendDes = getIntent().getStringExtra("friend_des");

		// A missing last_screen extra leaves lastScreen null, which handleLastScreen ignores.
		try {

			lastScreen = getIntent().getStringExtra("last_screen");

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (getIntent().getStringExtra("fans") != null) {

			fansCount = getIntent().getStringExtra("fans");

		}

		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		// Kept hidden until handleWeiboDetail gets a reply whose mediaid matches this screen.
		scrollView.setVisibility(View.INVISIBLE);

		tabBar = (CustomTabbar) this.findViewById(R.id.tabbar);

		submitButton = (WqButton) this.findViewById(R.id.btn_submit);

		leftLayout = (LinearLayout) this.findViewById(R.id.ll_left);
		rightLayout = (LinearLayout) this.findViewById(R.id.ll_right);
		toutiaoLayout = (LinearLayout) this.findViewById(R.id.ll_toutiao);

		postPriceEditLayout = (LinearLayout) this
				.findViewById(R.id.ll_yuanfa_edit);
		repostPriceEditLayout = (LinearLayout) this
				.findViewById(R.id.ll_zhuanfa_edit);
		postPriceEdit = (EditText) this.findViewById(R.id.et_yuanfa);
		repostPriceEdit = (EditText) this.findViewById(R.id.et_zhuanfa);

		waitingText = (TextView) this.findViewById(R.id.tv_waiting);

		zhuanshuButton = (Button) this.findViewById(R.id.btn_zhuanshu);

		zhuanshuWebView = (WebView) this.findViewById(R.id.web_zhuanshu);
		WebSettings webSettings = zhuanshuWebView.getSettings();
		// JavaScript and DOM storage are enabled for the bundled asset page loaded just below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		VdsAgent.loadUrl(zhuanshuWebView,
				"file:///android_asset/localHtml/weiboZhuanshuAD.html");

		priceTitleLayout = (LinearLayout) this
				.findViewById(R.id.ll_price_title);

		goPointLayout = (LinearLayout) this.findViewById(R.id.ll_go_point);

		Header head = (Header) this.findViewById(R.id.header);
		head.setTitle("账号设置");

		BackButton backButton = BackButtonFactory.getInstance()
				.createBackButton(this);
		List<View> views = new ArrayList<View>();
		views.add(backButton);
		head.setLeftItems(views);

		// The data portrait button stays invisible until fillPlatInfo has account data to pass on.
		dataPortraitButton = TitleButtonFactory.getInstance().createButton(this);
		dataPortraitButton.setLabel("数据画像");
		head.addRight(dataPortraitButton);
		dataPortraitButton.setVisibility(View.INVISIBLE);

		// Both singletons are cleared so that data left from another account cannot be read by the
		// tab logic before fresh replies arrive.
		WeiboDataManager.getInstance().reset();
		ToutiaoDataManager.getInstance().reset();

		// Binds the submit handler early; fillPlatInfo and handleLastScreen may bind it again, and
		// each call replaces the listener and refills the edits from WeiboDataManager.
		this.bindSubmitButton();

		this.handleLastScreen(lastScreen);

		// Each change is mirrored into PriceCache so isPriceChanged and validatePrices can read
		// the price without parsing the edit again.
		postPriceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// "12" caches 12.0 and "12." also parses to 12.0; text such as "1a" fails to
				// parse, so the cached value from the last valid text stays.
				if (postPriceEdit.getText().length() > 0) {

					try {
						String text = postPriceEdit.getText().toString();

						PriceCache.getInstance()
								.setPriceA(Double.parseDouble(text));

						Log.d("SetWeiboActivity", "原发价格改变");

					} catch (Exception e) {
						Log.d("SetWeiboActivity", "价格非法字符");
					}
				} else {
					// An emptied field counts as price 0, which validatePrices later rejects as
					// below 1.
					PriceCache.getInstance().setPriceA(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		repostPriceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the post price watcher, applied to PriceCache's B price.
				if (repostPriceEdit.getText().length() > 0) {

					try {

						String text = repostPriceEdit.getText().toString();

						PriceCache.getInstance()
								.setPriceB(Double.parseDouble(text));

						Log.d("SetWeiboActivity", "转发价格改变");

					} catch (Exception e) {
						Log.d("SetWeiboActivity", "转发价格非法字符");
					}

				} else {

					PriceCache.getInstance().setPriceB(0);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Only "20" changes anything, by binding the submit handler a second time; "12" and any other
	 * value are no-ops.
	 */
	private void handleLastScreen(String status) {

		if (status == null) {
			return;
		}

		switch (status) {

		case "12":

			break;
		case "20":

			this.bindSubmitButton();

			break;
		}

	}

	/**
	 * Redraws the tab 2 panel from cpmVisible, setState, the stored price strings and the follower
	 * count in WeiboDataManager. The views here are only ever made visible; their starting state
	 * comes from the layout.
	 */
	private void refreshCpmView() {

		this.submitButton.setVisibility(View.GONE);

		Log.d("SetWeiboActivity", "show cpm : " + cpmVisible);

		LinearLayout yuanfaLayout = (LinearLayout) this
				.findViewById(R.id.ll_yuanfa);
		LinearLayout zhuanfaLayout = (LinearLayout) this
				.findViewById(R.id.ll_zhuanfa);
		TextView yuanfaText = (TextView) this.findViewById(R.id.tv_yuanfa);
		TextView zhuanfaText = (TextView) this.findViewById(R.id.tv_zhuanfa);

		TextView weikaitongText = (TextView) this
				.findViewById(R.id.tv_weikaitong);
		Button cpmGoPointButton = (Button) this.findViewById(R.id.btn_go_point2);
		LinearLayout reviewingLayout = (LinearLayout) this
				.findViewById(R.id.ll_reviewing);
		TextView canSetText = (TextView) this.findViewById(R.id.tv_can_set);

		// The listener is attached again on every redraw, and each time it replaces the previous
		// one.
		cpmGoPointButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				openMainTab();
			}
		});

		// When the service is visible the stored price strings are shown, for example
		// postPriceText "300" appears as is in tv_yuanfa.
		if (cpmVisible) {

			weikaitongText.setVisibility(View.GONE);
			cpmGoPointButton.setVisibility(View.GONE);

			yuanfaLayout.setVisibility(View.VISIBLE);
			zhuanfaLayout.setVisibility(View.VISIBLE);
			yuanfaText.setText(postPriceText);
			zhuanfaText.setText(repostPriceText);

		} else {

			yuanfaLayout.setVisibility(View.GONE);
			zhuanfaLayout.setVisibility(View.GONE);

			// With setState 0 the follower count decides: 9999 followers shows the not-opened text
			// and the go point button, while 10000 or more shows the can set text and the zhuanshu
			// button.
			if (setState == 0) {

				if (WeiboDataManager.getInstance().getData()
						.getFollowers_count() < 10000) {

					weikaitongText.setVisibility(View.VISIBLE);
					cpmGoPointButton.setVisibility(View.VISIBLE);

				} else {

					canSetText.setVisibility(View.VISIBLE);
					zhuanshuButton.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.GONE);

				}

			} else {

				// Any nonzero setState shows the reviewing panel together with the go point
				// button.
				cpmGoPointButton.setVisibility(View.VISIBLE);
				reviewingLayout.setVisibility(View.VISIBLE);

			}

		}

	}

	/**
	 * Entry point for tab 1; hides the other two panels before drawing the toutiao state.
	 */
	private void showToutiaoView() {

		this.leftLayout.setVisibility(View.GONE);
		this.rightLayout.setVisibility(View.GONE);
		this.toutiaoLayout.setVisibility(View.VISIBLE);

		this.updateToutiaoStatus();

	}

	/**
	 * Chooses the tab 1 text and button from the status, price and oneself_price in
	 * ToutiaoDataManager. The submit and zhuanshu buttons are hidden first, and the toutiao button
	 * is hidden until a case shows it again.
	 */
	private void updateToutiaoStatus() {

		this.submitButton.setVisibility(View.GONE);
		this.zhuanshuButton.setVisibility(View.GONE);

		Log.d("SetWeiboActivity", "头条状态："
				+ ToutiaoDataManager.getInstance().getData().status);

		TextView toutiaoData = (TextView) this
				.findViewById(R.id.tv_toutiao_reason);

		toutiaoData.setVisibility(View.VISIBLE);
		this.toutiaoButton = (WqButton) this.findViewById(R.id.btn_toutiao);
		this.toutiaoButton.setVisibility(View.GONE);

		ImageView weikaitong = (ImageView) this
				.findViewById(R.id.iv_toutiao_weikaitong);
		ImageView yikaitong = (ImageView) this
				.findViewById(R.id.iv_toutiao_yikaitong);

		switch (ToutiaoDataManager.getInstance().getData().status) {

		// An empty status with price 0 shows the not-opened text; any other price shows the weak
		// influence text.
		case "":

			if (ToutiaoDataManager.getInstance().getData().price == 0) {

				toutiaoData.setText("您未开通粉丝头条服务\n新浪微博推广服务审核通过后，即可开通");

			} else {

				toutiaoData.setText("您微博影响力较弱\n暂时不能开通粉丝头条服务");

			}

			break;
		// The open button shows only when oneself_price is at least 100 and price is above 0; for
		// example oneself_price 150 and price 20 show it, while oneself_price 99 falls to the weak
		// influence text.
		case "0":

			toutiaoData.setVisibility(View.GONE);
			this.toutiaoButton.setVisibility(View.VISIBLE);

			// 未开通状态下判断
			if (ToutiaoDataManager.getInstance().getData().oneself_price >= 100
					&& ToutiaoDataManager.getInstance().getData().price > 0) {

				// This text is set while the reason view is gone, so it is stored but not shown.
				toutiaoData.setText("您未开通粉丝头条服务\n您的粉丝头条收入为：￥"
						+ ToutiaoDataManager.getInstance().getData().price);

				this.toutiaoButton.setVisibility(View.VISIBLE);
				this.submitButton.setVisibility(View.GONE);

			} else {

				toutiaoData.setVisibility(View.VISIBLE);
				toutiaoData.setText("您微博影响力较弱\n暂时不能开通粉丝头条服务");

				this.toutiaoButton.setVisibility(View.GONE);

			}

			break;
		// Status "1" shows the opened text with the price and swaps the not-opened image for the
		// opened one. Any other status keeps the reason view visible with its previous text.
		case "1":

			toutiaoData.setText("您已成功开通粉丝头条服务！\n粉丝头条收入：￥"
					+ ToutiaoDataManager.getInstance().getData().price);

			yikaitong.setVisibility(View.VISIBLE);
			weikaitong.setVisibility(View.GONE);

			break;

		}

	}

	/**
	 * The loading overlay shown here is hidden by handleWeiboDetail only when the reply's mediaid
	 * matches, and also by handleCpmSwitch and handleWeiboSet.
	 */
	private void requestPlatInfo() {

		LoadingManager.getInstance().show(this);

		RequestPackage rp = WeiboInfoRequest.buildWeiboInfo(platId);

		HttpManager.getInstance().addRequest(rp);
	}

	/**
	 * Queues the toutiao detail request for mediaId.
	 */
	private void requestMediaDetail() {

		RequestPackage rp = ToutiaoRequest.buildToutiao(mediaId);

		HttpManager.getInstance().addRequest(rp);

	}

	/**
	 * Queues the cpm switch request for mediaId, which feeds cpmVisible, setState and the tab 2
	 * price strings.
	 */
	private void requestToutiaoStatus() {

		RequestPackage rp = CpmAccountSwitch.create(mediaId);

		HttpManager.getInstance().addRequest(rp);

	}

	@Override
	public void onResponse(String requestTag, String response) {

		// Tags not listed here are ignored.
		switch (requestTag) {
		case "get weibo request":

			this.handleWeiboDetail(response);

			break;
		case "get toutiao request":

			this.handleToutiaoDetail(response);

			break;
		case "set toutiao request":

			this.handleToutiaoOpened(response);

			break;
		case "set weibo request":

			this.handleWeiboSet(response);

			break;
		case "cpm account switch req":

			this.handleCpmSwitch(response);

			break;
		case "set cpcm request":

			this.handleCpcmSet(response);

			break;
		case "get mj price request":

			this.handleMjPrice(response);

			break;
		case "feedback mj price request":

			this.handleMjFeedback(response);

			break;

		}

	}

	/**
	 * Once a feedback reply passes RespErrorManager, the plat info is requested again so the
	 * screen shows the prices as they now stand.
	 */
	private void handleMjFeedback(String response) {

		if(!RespErrorManager.handleError(response)){

			this.requestPlatInfo();

		}

	}

	/**
	 * Reads the price check reply and opens the dialog only when status is success and medium is
	 * true; any parse failure is dropped without a message.
	 */
	private void handleMjPrice(String response) {

		if(!RespErrorManager.handleError(response)) {

			try {

				JSONObject json = new JSONObject(response);
				String status = json.getString("status");

				if (status.equals("success")) {

					boolean medium = JsonUtils.getBoolean(json, "medium");

					if (medium) {

						JSONObject data = JsonUtils.getJsonObject(json, "data");

						// The id is kept so that the accept or reject button in the dialog can
						// refer to this offer.
						this.mjPriceId = JsonUtils.getInt(data, "id");
						int priceA = JsonUtils.getInt(data, "postprice");
						int priceB = JsonUtils.getInt(data, "forwardprice");

						this.showMjPriceDialog(priceA, priceB);

					}

				}

			} catch (Exception e) {


			}

		}

	}

	/**
	 * On success the cpm, plat and toutiao data are all requested again, because opening the
	 * service can change all three tabs.
	 */
	private void handleCpcmSet(String response) {

		if(!RespErrorManager.handleError(response)) {

			try {

				JSONObject json = new JSONObject(response);

				String status = json.getString("status");

				if (status.equals("success")) {

					// Selecting tab 2 first means the cpm switch reply queued below redraws that
					// tab through refreshCpmView.
					if (zhuanshuOpenPending) {

						this.tabBar.setSelectId(2);
					}

					this.requestToutiaoStatus();
					this.requestPlatInfo();

					this.requestMediaDetail();

				}

			} catch (Exception e) {

			}


		}

	}

	/**
	 * Stores the cpm flags and price strings, then redraws tab 2 only if it is selected; otherwise
	 * switchTab(2) uses the stored values later.
	 */
	private void handleCpmSwitch(String response) {

		if(!RespErrorManager.handleError(response)) {
			try {

				// The overlay is hidden before parsing, so a malformed reply still releases the
				// screen.
				LoadingManager.getInstance().hide();

				JSONObject json = new JSONObject(response);

				// Fields are read in order, so a missing postprice key leaves setState and
				// cpmVisible updated but the price strings unchanged, and tab 2 is not redrawn.
				int isShow = json.getInt("ishide");
				setState = json.getInt("is_set");

				cpmVisible = (isShow == 0) ? true : false;

				JSONObject data = JsonUtils.getJsonObject(json, "data");
				postPriceText = data.getString("postprice");
				repostPriceText = data.getString("forwardprice");

				if (this.tabBar.getSelectId() == 2) {

					this.refreshCpmView();

				}

			} catch (Exception e) {

			}

		}

	}

	/**
	 * The overlay is hidden first; the outcome is read from the data key, which must equal
	 * success.
	 */
	private void handleWeiboSet(String response) {

		LoadingManager.getInstance().hide();

		if(!RespErrorManager.handleError(response)) {

			try {

				JSONObject json = new JSONObject(response);

				String status = json.getString("data");

				if (status.equals("success")) {

					// An empty common_status marks an account that had not yet been submitted:
					// can_set is stored and all three detail requests go out again. Any other
					// status ends the screen after the toast.
					if (WeiboDataManager.getInstance().getData()
							.getCommon_status().equals("")) {

						this.canSet = json.getInt("can_set");

						this.requestPlatInfo();
						this.requestMediaDetail();
						this.requestToutiaoStatus();

					} else {

						CalloutManager.getInstance().showHtmlToast("账号审核已提交");

						this.startActivity(new Intent(this,
								MyAccountNumActivity.class));
						this.finish();

					}

				}

			} catch (Exception e) {

			}
		}

	}

	private void handleToutiaoOpened(String response) {

		if(!RespErrorManager.handleError(response)) {
			try {

				JSONObject json = new JSONObject(response);
				if (json.getString("status").equals("success")) {

					CalloutManager.getInstance().showHtmlToast("博文头条功能已开通");

					this.requestMediaDetail();

				}

			} catch (Exception e) {


			}
		}

	}

	/**
	 * Copies status, price, reason and oneself_price from the reply's data object into the
	 * ToutiaoDetailData model; a missing data object skips everything.
	 */
	private void handleToutiaoDetail(String response) {

		if(!RespErrorManager.handleError(response)) {
			try {

				JSONObject json = new JSONObject(response);
				String status = json.getString("status");

				ToutiaoDetailData model = ToutiaoDataManager.getInstance()
						.getData();

				if (status.equals("success")) {

					// Fails early, before any field is touched, when the data object is missing.
					json.getJSONObject("data");

					// When the manager holds no model it is reset; otherwise each field is read in
					// its own try, so one missing key keeps only that field's old value.
					if (model == null) {

						ToutiaoDataManager.getInstance().reset();

						Log.d("SetWeiboActivity", "未开通或无法开通");

					} else {

						try {
							model.status = json.getJSONObject("data")
									.getString("status");

						} catch (Exception e) {

							Log.d("SetWeiboActivity", "无法获取头条信息status");

						}

						try {
							model.price = json.getJSONObject("data").getDouble(
									"price");

						} catch (Exception e) {

							Log.d("SetWeiboActivity", "无法获取头条信息price");

						}

						try {
							model.reason = json.getJSONObject("data")
									.getString("reason");

						} catch (Exception e) {

							Log.d("SetWeiboActivity", "无法获取头条信息reason");

						}

						try {
							model.oneself_price = json.getJSONObject("data")
									.getDouble("oneself_price");

						} catch (Exception e) {

							Log.d("SetWeiboActivity",
									"无法获取头条信息oneself_price");

						}

					}

					// Tab 1 is redrawn only while selected; switchTab(1) covers it otherwise.
					if (this.tabBar.getSelectId() == 1) {

						this.showToutiaoView();

					}

				}

			} catch (Exception e) {


			}
		}

	}

	/**
	 * Shows any error text from the reply, then rebuilds WeiboDataManager from it. Fields are
	 * copied only when the reply's mediaid equals this screen's mediaId.
	 */
	private void handleWeiboDetail(String response) {

		JSONObject json = null;

		try {

			json = new JSONObject(response);

			try {

				// Only the presence of error matters; a missing key throws and is logged as no
				// error.
				if (json.getString("error") != null) {

					CalloutManager.getInstance().showHtmlToast(json.getString("error").toString());

				}

			} catch (Exception e) {

				Log.d("SetWeiboActivity", "no error!!!");

			}

			try {

				// When an err key is present, the text shown comes from msg, not from err.
				if (json.getString("err") != null) {

					CalloutManager.getInstance().showHtmlToast(json.getString("msg").toString());

				}

			} catch (Exception e) {

				Log.d("SetWeiboActivity", "no err!!!");

			}

		} catch (JSONException e) {

			// 解析失败时仍会重置账号数据
		}

		try {

			// The data is reset before the mediaid check, so a reply for another account leaves
			// the manager empty and the screen hidden.
			WeiboDataManager.getInstance().reset();

			WeiboDetailData data = WeiboDataManager.getInstance().getData();

			try {
				data.setMediaid(json.getString("mediaid"));
			} catch (Exception e) {
			}

			// A matching mediaid reveals the content and hides the overlay; every field below is
			// optional and a missing one keeps its reset value.
			if (mediaId.equals(data.getMediaid())) {
				scrollView.setVisibility(View.VISIBLE);

				LoadingManager.getInstance().hide();

				try {
					data.setCommon_status(json.getString("common_status"));
				} catch (Exception e) {
				}
				try {
					data.setNick(json.getString("nick"));
				} catch (Exception e) {
				}

				try {
					// Prices arrive as strings and go through parseDouble, so "120" and "120.5"
					// are both accepted.
					double price = Double.parseDouble(json.getString("postprice"));

					data.setPostPrice(price);
				} catch (Exception e) {
					Log.d("SetWeiboActivity", "post price not a integer");
				}

				try {
					double price = Double.parseDouble(json
                            .getString("forwardprice"));

					data.setRepostPrice(price);
				} catch (Exception e) {
					Log.d("SetWeiboActivity", "forward price not a integer");
				}

				try {
					data.setAvatar(json.getString("avatar"));
				} catch (Exception e) {
				}
				try {
					data.setDescription(json.getJSONObject("userinfo").getString(
							"description"));
				} catch (Exception e) {
				}
				try {
					data.setStatuses_count(json.getJSONObject("userinfo").getInt(
							"statuses_count"));
				} catch (Exception e) {
				}
				try {
					data.setFollowers_count(json.getJSONObject("userinfo").getInt(
							"followers_count"));
				} catch (Exception e) {
				}
				try {
					data.setFriends_count(json.getJSONObject("userinfo").getInt(
							"friends_count"));
				} catch (Exception e) {
				}
				try {
					data.setPostprice_recommend_max(json.getJSONObject(
							"postprice_recommend").getInt("max"));
				} catch (Exception e) {
				}
				try {
					data.setPostprice_recommend_min(json.getJSONObject(
							"postprice_recommend").getInt("min"));
				} catch (Exception e) {
				}
				try {
					data.setForwardprice_recommend_max(json.getJSONObject(
							"forwardprice_recommend").getInt("max"));
				} catch (Exception e) {
				}
				try {
					data.setForwardprice_recommend_min(json.getJSONObject(
							"forwardprice_recommend").getInt("min"));
				} catch (Exception e) {
				}
				try {
					data.setReason(json.getString("reason"));
				} catch (Exception e) {
				}
				try {
					data.setKlr(json.getString("klr"));
				} catch (Exception e) {
				}
				try {
					data.setWeiq_index(json.getString("weiq_index"));
				} catch (Exception e) {
				}

				// The screen is drawn only after all fields are copied.
				this.fillPlatInfo();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Draws the account header, counts, price edits and tab bar from WeiboDataManager. It runs
	 * after each matching plat info reply, so it must stay safe to repeat.
	 */
	private void fillPlatInfo() {

		final WeiboDetailData data = WeiboDataManager.getInstance().getData();

		NewPlatInfoLayout fragment = (NewPlatInfoLayout) findViewById(R.id.platInfo);
		fragment.setNick(data.getNick());
		fragment.setDesc("简介：" + data.getDescription());
		fragment.loadImage(data.getAvatar(), R.drawable.weibo, R.drawable.weibo);

		fragment.getImageMask().setVisibility(View.VISIBLE);
		fragment.getImageLoading().setVisibility(View.INVISIBLE);

		fragment.getRl_zhishu().setVisibility(View.VISIBLE);
		fragment.getTv_zhishu().setText(data.getWeiq_index());
		dataPortraitButton.setVisibility(View.VISIBLE);
		// The click reads the captured data object, so it opens SelfMediaActivity with the values
		// from this reply.
		dataPortraitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(SetWeiboActivity.this, SelfMediaActivity.class);
				intent.putExtra("nick", data.getNick());
				intent.putExtra("platid", platId);
				intent.putExtra("status", 0);
				intent.putExtra("avatar", data.getAvatar());
				intent.putExtra("friend_des", friendDes);
				startActivity(intent);
			}
		});

		TextView tvPost = (TextView) findViewById(R.id.tvPost);
		TextView tvGuanzhu = (TextView) findViewById(R.id.tvGuanzhu);
		TextView tvFensi = (TextView) findViewById(R.id.tvFensi);

		tvPost.setText("" + data.getStatuses_count());
		tvGuanzhu.setText("" + data.getFriends_count());
		tvFensi.setText("" + data.getFollowers_count());

		// Setting the text fires the watchers, so PriceCache receives the integer part. For
		// example a server price of 99.5 shows as "99" and caches 99.0.
		if (data.getPostPrice() != 0) {
			postPriceEdit.setText("" + (int) data.getPostPrice());
		} else {
			this.bindSubmitButton();
		}

		if (data.getRepostPrice() != 0) {
			repostPriceEdit.setText("" + (int) data.getRepostPrice());
		}

		// When the cache is not enabled it is set to the exact server prices, so the 99.5 above is
		// stored again and isPriceChanged sees no change until the user edits.
		if (!PriceCache.getInstance().isEnabled()) {
			PriceCache.getInstance().setPriceA(data.getPostPrice());
			PriceCache.getInstance().setPriceB(data.getRepostPrice());
		}

		// Common status "0" swaps the price edits for the zhuanshu entry; any other status shows
		// the edits.
		if (WeiboDataManager.getInstance().getData().getCommon_status()
				.equals("0")) {
			this.showZhuanshuEntry();
		} else {
			this.goPointLayout.setVisibility(View.GONE);
			this.priceTitleLayout.setVisibility(View.VISIBLE);
			this.postPriceEditLayout.setVisibility(View.VISIBLE);
			this.repostPriceEditLayout.setVisibility(View.VISIBLE);
		}

		// 初始化tabbar
		tabBar.setSelectedColor(getResources().getColor(R.color.wqRed));
		tabBar.setUnselectColor(getResources().getColor(R.color.wqD));

		// Tabs are created only the first time, with tab 0 selected, because this method runs
		// again on every refresh.
		if (tabBar.getTotalTab() <= 0) {
			CustomTab tab1 = new CustomTab(this);
			tab1.setTitle("新浪微博推广");
			tabBar.addTab(tab1);

			CustomTab tab2 = new CustomTab(this);
			tab2.setTitle("粉丝头条");
			tabBar.addTab(tab2);

			CustomTab tab3 = new CustomTab(this);
			tab3.setTitle("专属广告");
			tab3.getIv_huo().setVisibility(View.VISIBLE);
			tabBar.addTab(tab3);

			tabBar.setSelectId(0);
		}

		// Redraws whichever tab is selected, so a refresh does not jump back to tab 0.
		this.switchTab(tabBar.getSelectId());
		// A tab change queues a fresh request for that tab and switches at once, so the panel
		// first shows cached data and is redrawn when the reply arrives.
		tabBar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {

			@Override
			public void onTabChanged(int id) {

				switch (id) {
				case 0:

					requestPlatInfo();

					break;
				case 1:

					requestMediaDetail();

					break;
				case 2:

					requestToutiaoStatus();

					break;
				}

				switchTab(id);
			}
		});

		// Runs last, after canSet and common_status are current for this reply.
		this.refreshStatusText();

	}

	/**
	 * Shows one tab's panel; ids other than 0, 1 and 2 fall back to the tab 0 layout without the
	 * submit button logic.
	 */
	private void switchTab(int id) {

		switch (id) {

		case 0:

			this.leftLayout.setVisibility(View.VISIBLE);
			this.rightLayout.setVisibility(View.GONE);
			this.toutiaoLayout.setVisibility(View.GONE);

			// The submit button is hidden while common_status is "0", which submitPriceChange and
			// the click handler treat as under review.
			if (WeiboDataManager.getInstance().getData().getCommon_status()
					.equals("0")) {
				this.submitButton.setVisibility(View.GONE);
			} else {
				this.submitButton.setVisibility(View.VISIBLE);
			}

			break;
		case 1:

			this.showToutiaoView();

			break;
		case 2:

			this.leftLayout.setVisibility(View.GONE);
			this.rightLayout.setVisibility(View.VISIBLE);
			this.toutiaoLayout.setVisibility(View.GONE);

			this.refreshCpmView();

			break;
		default:

			this.leftLayout.setVisibility(View.VISIBLE);
			this.rightLayout.setVisibility(View.GONE);
			this.toutiaoLayout.setVisibility(View.GONE);

			break;
		}

	}

	/**
	 * Hides all price editing and shows one of two entries: the go_zhuanshu panel when canSet is 1
	 * and the service is not visible, otherwise the go point panel.
	 */
	private void showZhuanshuEntry() {

		this.submitButton.setVisibility(View.GONE);
		this.priceTitleLayout.setVisibility(View.GONE);
		this.postPriceEditLayout.setVisibility(View.GONE);
		this.repostPriceEditLayout.setVisibility(View.GONE);

		if (this.canSet == 1 && !cpmVisible) {

			LinearLayout goZhuanshuLayout = (LinearLayout) this
					.findViewById(R.id.ll_go_zhuanshu);
			Button knowButton = (Button) this.findViewById(R.id.btn_know);
			this.openButton = (Button) this.findViewById(R.id.btn_open);

			goZhuanshuLayout.setVisibility(View.VISIBLE);

			// The know button only moves to tab 2 without sending a request.
			knowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					tabBar.setSelectId(2);

					switchTab(2);
				}
			});

			// Marks the open as pending so that handleCpcmSet selects tab 2 after a successful
			// reply.
			openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					zhuanshuOpenPending = true;

					requestZhuanshuOpen();
				}
			});

		} else {

			// Fallback entry for every other combination of canSet and cpmVisible, including the
			// initial -1.
			Button openNormalButton = (Button) this
					.findViewById(R.id.btn_go_point);
			this.goPointLayout.setVisibility(View.VISIBLE);

			openNormalButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					openMainTab();
				}
			});

		}

	}

	private void openMainTab() {

		// Opens the main screen's link page and closes this one.
		MainActivity.openLinkPage(this, "13");

		this.finish();

	}

	/**
	 * Attaches the submit handler and fills both edits with the stored prices, skipping any that
	 * are 0.
	 */
	private void bindSubmitButton() {
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A fansCount of "80" stops here with a toast; an empty string skips the check.
				if (fansCount != null && !fansCount.equals("")
						&& Integer.parseInt(fansCount) < 100) {
					// 根据粉丝量判断是否提示
					CalloutManager.getInstance().showHtmlToast("您的账号粉丝量过少，暂时无法开通广告发布服务");
					return;
				}

				// The checks run in a set order: unchanged prices close the screen, a status of
				// "0" refuses to submit, and invalid prices show a toast.
				final WeiboDetailData data = WeiboDataManager.getInstance()
						.getData();

				if (!isPriceChanged()) {
					finish();
					return;
				}

				// 审核过程中点击提交修改
				if (data.getCommon_status().equals("0")) {
					CalloutManager.getInstance().showHtmlToast("账号信息正在审核中，无法再次提交");
					return;
				}

				// validatePrices returns true on failure, so true stops the submit here.
				if (validatePrices()) {
					Log.d("SetWeiboActivity", "价格不对");
					return;
				}

				// Prices above the recommended maximum are only logged; the submit continues.
				if (isPriceOverRecommend()) {
					Log.d("SetWeiboActivity", "价格超限，确定提交？");
				}

				submitPriceChange();
				Log.d("SetWeiboActivity", "修改数据合法，准备提交");

			}

		});

		// Refilling the edits fires the watchers, so PriceCache follows the stored prices again.
		WeiboDetailData data = WeiboDataManager.getInstance().getData();
		if (data.getPostPrice() != 0) {
			postPriceEdit.setText("" + (int) data.getPostPrice());
		}

		if (data.getRepostPrice() != 0) {
			repostPriceEdit.setText("" + (int) data.getRepostPrice());
		}

	}

	/**
	 * True when either cached price is above its recommended maximum; for example a maximum of 500
	 * and a cached A of 600 gives true.
	 */
	private boolean isPriceOverRecommend() {

		if (PriceCache.getInstance().getPriceA() > WeiboDataManager
				.getInstance().getData().getPostprice_recommend_max()) {
			return true;
		}
		if (PriceCache.getInstance().getPriceB() > WeiboDataManager
				.getInstance().getData().getForwardprice_recommend_max()) {
			return true;
		}
		return false;

	}

	/**
	 * Compares the cached prices with the stored ones using exact double equality, so 99.0 against
	 * 99.5 counts as changed.
	 */
	private boolean isPriceChanged() {

		Log.d("SetWeiboActivity",
				"价格改变判断："
						+ PriceCache.getInstance().getPriceA()
						+ "/"
						+ WeiboDataManager.getInstance().getData()
								.getPostPrice()
						+ "/"
						+ PriceCache.getInstance().getPriceB()
						+ "/"
						+ WeiboDataManager.getInstance().getData()
								.getRepostPrice());

		if (PriceCache.getInstance().getPriceA() != WeiboDataManager
				.getInstance().getData().getPostPrice()
				|| PriceCache.getInstance().getPriceB() != WeiboDataManager
						.getInstance().getData().getRepostPrice()) {

			return true;
		}

		return false;
	}

	/**
	 * Sends the cached prices with mode "1" for an account whose common_status is empty and "2"
	 * for any other status; handleWeiboSet handles the reply.
	 */
	private void submitPriceChange() {

		LoadingManager.getInstance().show(this);

		RequestPackage rp = SetWeiboRequest
				.buildSetWeibo(
						platId,
						WeiboDataManager.getInstance().getData()
								.getCommon_status().equals("") ? "1" : "2",
						PriceCache.getInstance().getPriceA(), PriceCache
								.getInstance().getPriceB());

		HttpManager.getInstance().addRequest(rp);

	}

	// 返回失败 true
	private boolean validatePrices() {

		// Starts as failed so that each branch except the last one only has to show its toast.
		boolean failed = true;

		// Both edits must contain text before anything else is checked.
		if (postPriceEdit.getText().length() == 0
				|| repostPriceEdit.getText().length() == 0) {
			CalloutManager.getInstance().showHtmlToast("价格不能为空");
		} else {

			// The integer check runs only for a price that differs from the stored one, so an
			// unchanged stored price passes even when NumberUtils.isInteger would reject its text.
			if (PriceCache.getInstance().getPriceA() != WeiboDataManager
					.getInstance().getData().getPostPrice()
					&& !NumberUtils.isInteger(postPriceEdit.getText()
							.toString())) {

				CalloutManager.getInstance().showHtmlToast("价格必须为整数");

			} else if (PriceCache.getInstance().getPriceB() != WeiboDataManager
					.getInstance().getData().getRepostPrice()
					&& !NumberUtils.isInteger(repostPriceEdit.getText()
							.toString())) {

				CalloutManager.getInstance().showHtmlToast("价格必须为整数");

			} else if (PriceCache.getInstance().getPriceA() < 1
					|| PriceCache.getInstance().getPriceB() < 1) {

				// Prices below 1 are refused, which includes an emptied or zero field.
				CalloutManager.getInstance().showHtmlToast("价格不能小于1");

			} else if (PriceCache.getInstance().getPriceA() < PriceCache
					.getInstance().getPriceB()) {

				// The repost price may equal the post price but not exceed it; A=10 with B=20
				// fails here.
				CalloutManager.getInstance().showHtmlToast("转发价格不得大于原发价格");

			} else {

				failed = false;
			}

		}

		return failed;
	}

	/**
	 * With canSet 1 the waiting text is hidden; otherwise UiDataHelper builds it from
	 * common_status and reason.
	 */
	private void refreshStatusText() {

		if (this.canSet == 1) {

			this.waitingText.setVisibility(View.GONE);

		} else {

			WeiboDetailData data = WeiboDataManager.getInstance().getData();

			this.waitingText.setText(UiDataHelper.getInfoAuditText(
					data.getCommon_status(), 0, data.getReason()));

		}

	}

	/**
	 * Public with a View parameter so the layout can bind it as a click handler; the price is cast
	 * to int, so 35.8 is sent as 35.
	 */
	public void onClickOpenToutiao(View v) {

		RequestPackage rp = SetToutiaoRequest
				.buildSetToutiao(mediaId,
						(int) ToutiaoDataManager.getInstance().getData().price);
		HttpManager.getInstance().addRequest(rp);

		// Hidden after queuing; updateToutiaoStatus decides whether it returns.
		this.toutiaoButton.setVisibility(View.GONE);

	}

	/**
	 * Sends the cpcm open request without setting zhuanshuOpenPending, so success does not move to
	 * tab 2.
	 */
	public void onClickOpenZhuanshu(View v) {

		this.requestZhuanshuOpen();
		this.zhuanshuButton.setVisibility(View.GONE);

	}

	/**
	 * The overlay shown here is cleared by the cpm switch reply that handleCpcmSet requests.
	 */
	private void requestZhuanshuOpen() {

		LoadingManager.getInstance().show(this);

		RequestPackage rp = SetCpcmRequest.buildSetCpcm(platId);

		HttpManager.getInstance().addRequest(rp);
	}

	/**
	 * Opens the bundled price help page in SimpleWebActivity.
	 */
	public void onClickHelpWeibo(View v) {

		Intent intent = new Intent(this, SimpleWebActivity.class);
		intent.putExtra("title",
				getResources().getString(R.string.media_set_title));
		intent.putExtra("url",
				"file:///android_asset/localHtml/weiboPriceHelp.html");
		this.startActivity(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);

		// Removes the listeners so that replies arriving while paused are not delivered to this
		// activity.
		HttpManager.getInstance().removeListeners(requestTags, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);

		// Listeners are added before the requests are queued, so their replies can reach
		// onResponse.
		HttpManager.getInstance().addListeners(requestTags, this);

		this.requestPlatInfo();

		this.requestMediaDetail();

		this.requestToutiaoStatus();

		// The overlay stays up until a reply handler hides it.
		LoadingManager.getInstance().show(this);
		requestPlatCheck();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void requestPlatCheck() {
		RequestPackage rp = GetPriceRequest.build(platId);
		HttpManager.getInstance().addRequest(rp);
	}

	/**
	 * Sends the stored mjPriceId with the feedback type: 1 from the accept button, 2 from the
	 * reject button.
	 */
	private void requestMjFeedback(int feedbackType){

		RequestPackage rp = FeedbackPriceRequest.build(mjPriceId, feedbackType);
		HttpManager.getInstance().addRequest(rp);

	}

	/**
	 * Shows the price offer dialog through EventBridge with both prices, for example "¥300" and
	 * "¥150".
	 */
	public void showMjPriceDialog(int priceA, int priceB) {

		DialogInfo dialog = new DialogInfo();
		dialog.setTag("layout_feedback_mj_price_dialog");// 此弹窗的唯一标识
		dialog.setRid(R.layout.layout_feedback_mj_price_dialog);// 弹窗布局的id

		dialog.addTextInfo(R.id.tvMjPrice, "¥" + priceA);// 文本信息

		dialog.addTextInfo(R.id.tvMjPrice1, "¥" + priceB);// 文本信息

		dialog.setCancelable(true); // 是否允许用户取消。

		// The close button only logs and sends no feedback.
		dialog.addButtonListener(R.id.btn_close, new DialogButtonInfo(
				new DialogButtonInfo.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {VdsAgent.onClick(this, v);
						Log.d("SetWeiboActivity", v.toString());
					}
				}, true));

		// btnJieshou sends feedback type 1.
		dialog.addButtonListener(R.id.btnJieshou, new DialogButtonInfo(
				new DialogButtonInfo.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {VdsAgent.onClick(this, v);
						Log.d("SetWeiboActivity", v.toString());
						requestMjFeedback(1);
					}
				}, true));

		// btnJujue sends feedback type 2.
		dialog.addButtonListener(R.id.btnJujue, new DialogButtonInfo(
				new DialogButtonInfo.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {VdsAgent.onClick(this, v);
						Log.d("SetWeiboActivity", v.toString());
						requestMjFeedback(2);
					}
				}, true));

		// The dialog is shown by whichever component handles this event, not by this activity.
		EventBridge.post(new DialogEvent("show common dialog", dialog));

	}

}
