package com.evlato.liuda.ui.screen.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.control.app1.order.YcDetailManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.BtnAcceptRefuse;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.layouts.PlatInfoLayout;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.lists.CommonItemLayoutFiller;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.panel.RefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order detail screen. All shown data is read from the YcDetailManager singleton. onStrings
 * rebuilds the views when the detail arrives, and onModifyResult handles the result of an accept or
 * refuse request.
 */
public class YcOrderActivity extends BaseSwipeBackActivity implements
		ChainedStringListener {

	private final String TAG = "YcOrderActivity";

	private PlatInfoLayout platInfo;
	private NineGridAdapter picAdapter;
	private TextView contentText;
	private ExpandableHeightListView orderInfoList;
	private GridView imageGrid;

	private CommonItemLayoutFiller infoTable;
	
	private CheckBox adCheckBox;
	
	private TextView attachmentText;

	private List<TextView> taskUrlViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yc_order);

		Header header = (Header) findViewById(R.id.header);

		header.setTitle(R.string.order_detail_title);
		BackButton back = BackButtonFactory.getInstance().createBackButton(this);
		List<View> views = new ArrayList<View>();
		views.add(back);
		header.setLeftItems(views);
		
		
		platInfo = (PlatInfoLayout) findViewById(R.id.platInfo);
		// The avatar mask is shown and the arrow hidden, since this header row is not clickable.
		platInfo.getImageMask().setVisibility(View.VISIBLE);
		platInfo.getImageArrow().setVisibility(View.INVISIBLE);

		contentText = (TextView) findViewById(R.id.tvContent);
		
		imageGrid = (GridView) findViewById(R.id.gridView);
		
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The grid opens the bmiddle image of the tapped item in a full-screen panel.
				Log.d(TAG, position + " pic:" + picAdapter.getImageData(position).bmiddle);
				showBigImage(picAdapter.getImageData(position).bmiddle);
			}
			
		});

		LinearLayout infoContainer = (LinearLayout) findViewById(R.id.layoutInfo);

		infoTable = new CommonItemLayoutFiller(infoContainer);

		LinearLayout buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);

		// The buttons stay hidden until a detail is loaded. updateButtonGroup then shows them only
		// for status 1.
		buttonGroup.setVisibility(View.INVISIBLE);
		
		// This runs before the first request, which is only sent in onResume.
		YcDetailManager.getInstance().clearOrderDetail();

		orderInfoList = (ExpandableHeightListView) findViewById(R.id.orderInfoList);
		orderInfoList.setExpanded(true);
		
		adCheckBox = (CheckBox) findViewById(R.id.checkboxAd);
		adCheckBox.setVisibility(View.GONE);
		adCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				VdsAgent.onCheckedChanged(this, button, isChecked);
				// Toggling only re-renders the content with or without the "[广告]" suffix. Nothing
				// is sent until accept is pressed.
				bindOrderInfo();
			}
			
		});
		
		taskUrlViews = new ArrayList<TextView>();
		taskUrlViews.add((TextView)findViewById(R.id.tvTaskUrl0));
		taskUrlViews.add((TextView)findViewById(R.id.tvTaskUrl1));
		taskUrlViews.add((TextView)findViewById(R.id.tvTaskUrl2));
		taskUrlViews.add((TextView)findViewById(R.id.tvTaskUrl3));
		taskUrlViews.add((TextView)findViewById(R.id.tvTaskUrl4));
		
		// All five link views start hidden, and bindOrderInfo reveals one per attachment path.
		for(int i=0;i<taskUrlViews.size();i++){
			taskUrlViews.get(i).setVisibility(View.GONE);
		}
		
		attachmentText = (TextView) findViewById(R.id.tvFujian);
		attachmentText.setVisibility(View.GONE);
		

	}

	@Override
	public void onStrings(String... messages) {

		Log.d(TAG, "update......" + messages);
		
		for(String str : messages){
			Log.d(TAG, str);
		}

		// The table and the list are both rebuilt from the same detail on every update.
		infoTable.populate(buildInfoMap(), R.layout.layout_item_common_padding_h);

		CommonListAdapter adapter = new CommonListAdapter(this, buildInfoList(), 
				R.layout.layout_item_common_padding_h, 0,0,0,0);
		orderInfoList.setAdapter(adapter);

		updateButtonGroup();

		bindOrderInfo();
		
		updateSettleTip();
	}
	
	private void updateSettleTip(){
		TextView tvSettleTip = (TextView) findViewById(R.id.tvTipsJiedan);
		
		// Here status is compared as a string. The settle tip is shown only for "2".
		if(YcDetailManager.getInstance().getOrderDetail().status.equals("2"))
			tvSettleTip.setVisibility(View.VISIBLE);
		else
			tvSettleTip.setVisibility(View.GONE);
		
	}

	private void bindOrderInfo() {
		platInfo.setNick(YcDetailManager.getInstance().getOrderDetail().media_nick);
		platInfo.setDesc(StringTools.wrapColor(YcDetailManager.getInstance().getOrderDetail().time, "#7c7c7c"));

		ImageLoadCenter.getInstance().loadImageWithError(YcDetailManager.getInstance().getOrderDetail().media_avatar, platInfo.getImageView(), 0, R.drawable.wb);

		// The literal text "null" is treated the same as empty content.
		if(TextUtils.isEmpty(YcDetailManager.getInstance().getOrderDetail().content) || YcDetailManager.getInstance().getOrderDetail().content.equals("null"))
			contentText.setText("");
		else if (adCheckBox.isChecked()){
			contentText.setText(EmoticonManager.getInstance().spanEmoticons(YcDetailManager.getInstance().getOrderDetail().content + "[广告] ", 1, 15, 15));
		}else
		{
			contentText.setText(EmoticonManager.getInstance().spanEmoticons(YcDetailManager.getInstance().getOrderDetail().content + " ", 1, 15, 15));
		}
		
		if(!StringTools.isBlank(YcDetailManager.getInstance().getOrderDetail().filepath))
		{
			// filepath holds comma-separated URLs. For example, "a,b" gives two links.
			final List<String> filePaths = StringTools.splitToList(YcDetailManager.getInstance().getOrderDetail().filepath, "\\,");
			
			// at most five attachment links are shown
			for(int i=0;i < filePaths.size() && i < 5;i++)
			{
				taskUrlViews.get(i).setVisibility(View.VISIBLE);
				taskUrlViews.get(i).setText(filePaths.get(i));
				// This is a final copy of the loop index so each click listener opens its own
				// path.
				final int b = i;
				taskUrlViews.get(i).setOnClickListener(new View.OnClickListener(){

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Uri uri = Uri.parse(filePaths.get(b));
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(intent);
					}
					
				});
			}
			
			if(filePaths.size() > 0)
				attachmentText.setVisibility(View.VISIBLE);
			else
				attachmentText.setVisibility(View.GONE);
		}
		
	}

	private void updateButtonGroup() {
		Log.d(TAG, "show group           order status :   " + YcDetailManager.getInstance().getOrderDetail().status+ "     OrderDetailManager.ORDER_PAIDAN_STATUS:" + 1);
		LinearLayout buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);
		// status must be a numeric string, because Integer.parseInt throws NumberFormatException
		// otherwise. Status 1 is the only state that offers accept, refuse and the ad checkbox.
		if (Integer.parseInt(YcDetailManager.getInstance().getOrderDetail().status) == 1) {
			buttonGroup.removeAllViews();
			buttonGroup.setVisibility(View.VISIBLE);
			BtnAcceptRefuse panel = new BtnAcceptRefuse(this);
			Button acceptButton = panel.getBtnAccept();
			Button refuseButton = panel.getBtnRefuse();
			acceptButton.setOnClickListener(new View.OnClickListener(){

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The action code is 0 for a plain accept and 1 when the ad checkbox is
					// ticked.
					int ycOrderStatus = 0;
					if(adCheckBox.isChecked()) ycOrderStatus = 1;
					
					YcDetailManager.getInstance().requestOrderAction(ycOrderStatus);
				}
				
			});
			refuseButton.setOnClickListener(new View.OnClickListener(){

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					showRefusePanel();
				}
				
			});
			buttonGroup.addView(panel);
			
			adCheckBox.setVisibility(View.VISIBLE);
		} else {
			buttonGroup.removeAllViews();
			buttonGroup.setVisibility(View.GONE);
			adCheckBox.setVisibility(View.GONE);
		}
	}
	
	private void showRefusePanel(){
		final RefusePanel refusePanel = new RefusePanel(this);
		this.addContentView(refusePanel, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		refusePanel.getSubmitButton().setOnClickListener(new View.OnClickListener(){

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Submission goes ahead only when validateRefuse returns false.
				if(!validateRefuse(refusePanel.getData())){
					Log.d(TAG, "refuse reason:   " + refusePanel.getData().content + ":" + refusePanel.getData().otherContent);
					
					RefuseData refuseData = refusePanel.getData();
					// Type 1 means a free-text reason in otherContent, and any other type uses the
					// preset content. validateRefuse applies the same rule, so the two must stay
					// in sync.
					String refuseReason = (refuseData.type == RefuseData.WITH_INPUT_TYPE) ? refuseData.otherContent : refuseData.content;
					refuseReason = refuseReason.trim();
					
					YcDetailManager.getInstance().requestOrderModify(refuseReason);
					
					refusePanel.removeFromParent();
				}
			}
			
		});
	}
	
    // returns true when the refuse data is not acceptable
    private boolean validateRefuse(RefuseData data) {  
        // Despite its name, true here means the data was rejected and a toast was shown.
        boolean isValid = false;
        if (data == null) {  
        	CalloutManager.getInstance().showHtmlToast("请选择拒单理由");
        	isValid = true;
        } else {  
        	String refuseReason = (data.type == RefuseData.WITH_INPUT_TYPE) ? data.otherContent : data.content;
        	refuseReason = refuseReason.trim();
            if (refuseReason.equals("")) {  
            	CalloutManager.getInstance().showHtmlToast("请输入拒单原因");
            	isValid = true;
           } else if (refuseReason.length() > 30) {  
        	   CalloutManager.getInstance().showHtmlToast("拒单原因不能超过30字");
        	   isValid = true;
           }
        }  

        return isValid;
   }  

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		// Removing the listener here means results that arrive while paused are not delivered to
		// this screen.
		YcDetailManager.getInstance().removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		YcDetailManager.getInstance().addListener(this);
		// The listener is registered just above, before the request, so the response reaches
		// onStrings. The detail is fetched again on every resume.
		YcDetailManager.getInstance().requestOrderDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Map<String, String> buildInfoMap() {
		// LinkedHashMap keeps the rows in insertion order. A duplicate key, such as a
		// duration_name equal to another label, would overwrite that row instead of adding one.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("订单ID", YcDetailManager.getInstance().getOrderDetail().id);
		map.put("订单名称", YcDetailManager.getInstance().getOrderDetail().taskname);
		map.put("订单收入", StringTools.wrapColor(MoneyFormat.prefixYuan(YcDetailManager.getInstance().getOrderDetail().income), "#FFA400"));
		map.put("发布时间", YcDetailManager.getInstance().getOrderDetail().time);

		// This map shows the raw status code. buildInfoList uses status_name instead. For status 7
		// the reason is appended in grey parentheses: reason "x" gives "…（x）".
		String status = YcDetailManager.getInstance().getOrderDetail().status
				+ ((Integer.parseInt(YcDetailManager.getInstance().getOrderDetail().status) == 7 ? StringTools.wrapColor("（"
						+ YcDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c")
						: ""));

		map.put("订单状态", status);
		map.put("博主是否出境", YcDetailManager.getInstance().getOrderDetail().out_mirror_name);
		map.put("活动城市", YcDetailManager.getInstance().getOrderDetail().city);
		map.put(YcDetailManager.getInstance().getOrderDetail().duration_name, YcDetailManager.getInstance().getOrderDetail().duration);
		map.put("具体需求", YcDetailManager.getInstance().getOrderDetail().need_descript);
		
		return map;
	}
	
	/**
	 * Rows are ordered as added. The optional rows for mirror, city, duration and need are only
	 * added when their value is non-empty.
	 */
	private List<CommonData> buildInfoList() {
		List<CommonData> list = new ArrayList<CommonData>();
		CommonData data = new CommonData();
		data.label = "订单ID";
		data.content = YcDetailManager.getInstance().getOrderDetail().idstr;
		list.add(data);

		data = new CommonData();
		data.label = "订单名称";
		data.content = YcDetailManager.getInstance().getOrderDetail().taskname;
		list.add(data);
		
		data = new CommonData();
		data.label = "订单类型";
		data.content = YcDetailManager.getInstance().getOrderDetail().order_type;
		list.add(data);
		
		if(!TextUtils.isEmpty(YcDetailManager.getInstance().getOrderDetail().out_mirror_name)){
			data = new CommonData();
			data.label = "博主是否出境";
			data.content = YcDetailManager.getInstance().getOrderDetail().out_mirror_name;
			list.add(data);
		}
		
		if(!TextUtils.isEmpty(YcDetailManager.getInstance().getOrderDetail().city)){
			data = new CommonData();
			data.label = "活动城市";
			data.content = YcDetailManager.getInstance().getOrderDetail().city;
			list.add(data);
		}
		
		if(!TextUtils.isEmpty(YcDetailManager.getInstance().getOrderDetail().duration_name)){
			data = new CommonData();
			data.label = YcDetailManager.getInstance().getOrderDetail().duration_name;
			data.content = YcDetailManager.getInstance().getOrderDetail().duration;
			list.add(data);
		}
		
		if(!TextUtils.isEmpty(YcDetailManager.getInstance().getOrderDetail().need_descript)){
			data = new CommonData();
			data.label = "具体需求";
			data.content = YcDetailManager.getInstance().getOrderDetail().need_descript;
			list.add(data);
		}

		data = new CommonData();
		data.label = "订单收入";
		data.content = StringTools.wrapColor(MoneyFormat.prefixYuan(YcDetailManager.getInstance().getOrderDetail().income), "#FFA400");
		list.add(data);

		data = new CommonData();
		data.label = "发布时间";
		data.content = YcDetailManager.getInstance().getOrderDetail().time;
		list.add(data);

		data = new CommonData();
		data.label = "订单状态";
		data.content = YcDetailManager.getInstance().getOrderDetail().status_name
				+ ((Integer.parseInt(YcDetailManager.getInstance().getOrderDetail().status) == 7 ? StringTools.wrapColor("（"
						+ YcDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c")
						: ""));
		// A help icon is attached only for these two status names, and it opens the matching
		// explanation.
		if(YcDetailManager.getInstance().getOrderDetail().status_name.equals("流单") || YcDetailManager.getInstance().getOrderDetail().status_name.equals("失败")){
			data.icon2 = R.drawable.ic_help;
			data.icon2ClickListener = new View.OnClickListener(){

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					String msg1 = "";
					if(YcDetailManager.getInstance().getOrderDetail().status_name.equals("流单"))
						msg1 = StringTools.wrapColor("什么是流单？<br>订单未在规定时间接单，则该订单为“流单”状态，其订单金额将被全部扣除，并退给广告主。", "#000000");
					// msg2 starts as msg1 so the "流单" text survives. Only "失败" replaces it.
					String msg2 = msg1;
					if(YcDetailManager.getInstance().getOrderDetail().status_name.equals("失败"))
						msg2 = StringTools.wrapColor("微博订单被判为失败状态：<br>所发微博被设置观看权限（非公开状态）则订单判为失败<br>订单发布后，订单微博发布未满24小时，则判为订单失败<br>\n所发送博文内容不符合规范，则判为订单失败", "#000000");
					CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(YcOrderActivity.this, "one button sytle");
					alert.setTexts(msg2, "我知道了");
					YcOrderActivity.this.addContentView(alert, alert.getLayoutParams());
				}
				
			};
		}
		list.add(data);
		
		return list;
	}

	public void onClickUrl(View v){
		Log.d(TAG, "click task url......");
	}
	
	/**
	 * This adds a full-screen overlay on top of the content. Tapping anywhere on it removes it.
	 */
	public void showBigImage(String bigPic){
		final BigImagePanel panel = new BigImagePanel(this);
		this.addContentView(panel, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		panel.loadImage(bigPic);
		
		panel.setOnClickListener(new View.OnClickListener(){

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				panel.removeFromParent();
			}
			
		});
	}

	@Override
	public void onModifyResult(String... results) {
		// results[0] is the status code returned by the action request. Only 2 and 7 are handled,
		// and any other code leaves the screen open.
		int ret = new Integer(results[0]);
		if(ret == 2){
			CalloutManager.getInstance().showHtmlToast("您已接受该订单，到期将自动发送。");
			this.finish();
		}
		else if(ret == 7){
			CalloutManager.getInstance().showHtmlToast("您已拒接该订单。");
			
			Intent intent = new Intent();
			intent.putExtra("orderId", YcDetailManager.getInstance().getOrderId());
			// The caller receives the order id of the refused order.
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
		
	}
	
}
