/*
 * Lets the user publish an order now or at a chosen time, then sends a create-order request
 * through HttpManager. The order, merchant and member ids come from the intent extras "id",
 * "merchant_id" and "mid". Timed mode opens a TimePickerPanel over the content; a chosen time is
 * checked against a window of about minHours ahead to maxDays ahead, then stored as formatted text
 * in selectedTimeView, which the send button later parses back. Responses arrive only between
 * onResume and onPause, and a "success" status sets RESULT_OK and finishes.
 */
package com.evlato.liuda.ui.screen.higo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.mediashop.CreateOrderRequest;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.panel.TimePickerPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SetSendTimeActivity extends BaseSwipeBackActivity implements ResponseListener {

	/**
	 * With 1, the earliest accepted time is 59 minutes from now, because isTimeOutOfRange
	 * subtracts a one-minute margin.
	 */
	private int minHours = 1;// 最早可设置在多少小时之后
	/**
	 * The upper bound is computed in int milliseconds, which holds for values up to 24; 25 days
	 * would exceed the int range.
	 */
	private int maxDays = 7;// 最晚可设置在多少天之内

	private NewHeader header;
	private RadioGroup sendModeGroup;
	private RadioButton sendNowButton;
	private RadioButton timerSendButton;
	private TextView selectedTimeView;
	private TextView sendButton;

	private String orderId = "";
    private String merchantId = "";
	private String memberId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_higo_set_time);

		// getStringExtra returns null for an absent extra, so these fields can become null despite
		// their "" defaults.
		if(getIntent() != null){
			orderId = getIntent().getStringExtra("id");
			merchantId = getIntent().getStringExtra("merchant_id");
			memberId = getIntent().getStringExtra("mid");
		}

		header = (NewHeader) findViewById(R.id.header);
		header.setTitle("设置发布时间");

		BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
		List<View> left = new ArrayList<View>();
		left.add(backButton);
		header.setLeftItems(left);
		initViews();
	}

	private void showTimePicker(){
		selectedTimeView.setVisibility(View.VISIBLE);
		// Gives the time field a faint dark tint while the picker is open; selecting or dismissing
		// sets it back to white.
		selectedTimeView.setBackgroundColor(0x05000000);
		final TimePickerPanel panel =new TimePickerPanel(this);
		addContentView(panel, panel.getLayoutParams());
		Date now = new Date();
		// Preselects one hour ahead, which passes the default minHours check.
		panel.getTimePicker().setTime(new Date(now.getTime()+60*60*1000));
		panel.getTimePicker().setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// An out-of-range pick leaves the panel open; isTimeOutOfRange has already shown
				// the toast.
				if(!isTimeOutOfRange(date)){
					selectedTimeView.setText(TimeTools.formatDateTime(date));
					selectedTimeView.setBackgroundColor(Color.WHITE);
					panel.dismiss();
				}
			}
		});
		panel.getTimePicker().setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {
				selectedTimeView.setBackgroundColor(Color.WHITE);
				// If the picker closes with no time chosen, now plus one hour is filled in so the
				// send button has parseable text.
				if("".equals(selectedTimeView.getText().toString())){
					Date now = new Date();
					selectedTimeView.setText(TimeTools.formatDateTime(new Date(now.getTime()+60*60*1000)));
				}
			}
		});
	}

	private Boolean isTimeOutOfRange(Date date){
		boolean isOutOfRange = false;
		Date now = new Date();
		// Example with minHours 1: the limit is now + 3,600,000 − 60,000 ms, i.e. 59 minutes
		// ahead, so a default pick of now + 1 h still passes a minute later. Both checks run and
		// each shows its own toast.
		if(date.getTime()<(now.getTime()+minHours*60*60*1000-60*1000L)){
			CalloutManager.getInstance().showHtmlToast("只能设置"+minHours+"小时后的定时任务");
			isOutOfRange = true;
		}
		if(date.getTime()>now.getTime()+24*60*60*1000*maxDays){
			CalloutManager.getInstance().showHtmlToast("只能设置"+maxDays+"天内的定时任务");
			isOutOfRange = true;
		}
		return isOutOfRange;
	}

	private void initViews(){
		sendModeGroup = (RadioGroup) findViewById(R.id.radioGroup);
		sendNowButton = (RadioButton) findViewById(R.id.rb_send);
		timerSendButton = (RadioButton) findViewById(R.id.rb_timer_send);
		selectedTimeView = (TextView)findViewById(R.id.tv_select_time);
		sendButton = (TextView) findViewById(R.id.tv_send);

		Drawable drawable1= getResources().getDrawable(R.drawable.rb_circle_selector);
		drawable1.setBounds(0, 0, (int)SystemTools.dpToPx(24),(int)SystemTools.dpToPx(24));
		Drawable drawable2 = getResources().getDrawable(R.drawable.rb_circle_selector);
		drawable2.setBounds(0, 0, (int)SystemTools.dpToPx(24), (int)SystemTools.dpToPx(24));
		sendNowButton.setCompoundDrawables(null,null,drawable1, null);
		timerSendButton.setCompoundDrawables(null,null,drawable2, null);
		sendModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.rb_send:
						selectedTimeView.setVisibility(View.GONE);
						break;
					case R.id.rb_timer_send:
						// The click listener below opens the picker.
						selectedTimeView.setVisibility(View.VISIBLE);
						break;
				}
			}
		});
		timerSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The immediate mode sends "1" in the time position; the timed mode parses the
				// displayed text and validates it again, since time has passed since it was
				// picked.
				switch (sendModeGroup.getCheckedRadioButtonId()){
					case R.id.rb_send:
						submitImmediately();
						break;
					case R.id.rb_timer_send:
						Date date = TimeTools.parseDateTime(selectedTimeView.getText().toString());
						if(!isTimeOutOfRange(date)){
							submitTimer(selectedTimeView.getText().toString());
						}else{
							// Returning here skips the disable below, so the user can pick another
							// time and retry.
							return;
						}
						break;
				}
				// Disabled to block duplicate requests until onResponse enables it again.
				sendButton.setEnabled(false);
			}
		});
	}

	/**
	 * Tag under which this activity registers with HttpManager in onResume and unregisters in
	 * onPause.
	 */
	private static final String[] requestTags = new String[] { "create higo order req" };

	@Override
	protected void onResume() {
		super.onResume();
		HttpManager.getInstance().addListeners(requestTags, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HttpManager.getInstance().removeListeners(requestTags, this);
	}

	private void submitImmediately(){
		RequestPackage package1 = CreateOrderRequest.create(orderId,"1",merchantId,memberId);
		HttpManager.getInstance().addRequest(package1);
	}

	private void submitTimer(String time){
		RequestPackage package1 = CreateOrderRequest.create(orderId,time,merchantId,memberId);
		HttpManager.getInstance().addRequest(package1);
	}

	@Override
	public void onResponse(String action, String data) {
		// Re-enabled on every response; only a "success" status closes the screen, so errors or a
		// missing status field (caught below) leave it open for another try.
		sendButton.setEnabled(true);
		if (!RespErrorManager.hasError(data)) {
			try {
				JSONObject object = new JSONObject(data);
				if (object.getString("status").equals("success")) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
