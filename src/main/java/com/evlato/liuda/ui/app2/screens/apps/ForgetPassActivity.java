/*
 * First step of password recovery: the user picks a region, enters a mobile number, gets a
 * verification code and submits it. The code button validates the number and sends a mobile check.
 * If the reply's data is 0, a 60-second countdown starts and a get-code request is sent. The next
 * button sends a code check, and on success opens ForgetPass1Activity with the mobile number and
 * the area code without its leading "+". The region text holds "+" plus the dial code, and every
 * request strips the first character to get the bare code. Replies arrive through onResponse by
 * tag, only while the screen sits between onResume and onPause.
 */
package com.evlato.liuda.ui.app2.screens.apps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.region.RegionCodeManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.user.CheckMobileRequest;
import com.evlato.liuda.netWork.request.packages.user.CheckVcodeRequest;
import com.evlato.liuda.netWork.request.packages.user.GetVcodeRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.CountdownButton;
import com.evlato.liuda.ui.app2.customUi.panel.RegionPanel;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码-第一步,输入手机号
 */
public class ForgetPassActivity extends AppCompatActivity implements ResponseListener {
	/**
	 * Each tag matches one case in onResponse; a tag left out here would not be delivered to this
	 * screen.
	 */
	public static final String[] REQUEST_KEYS = new String[]{
			"get vcode req",
			"check vcode req",
			"check mobile req",
	};
	/**
	 * Holds the dial code prefixed with "+", for example "+86". The request builders and
	 * handleCheckVcodeResponse use substring(1) to turn it into "86".
	 */
	private TextView regionText;
	private EditText mobileInput;
	private EditText vcodeInput;
	private CountdownButton vcodeButton;
	private View nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 19) {
			ForgetPassActivity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ForgetPassActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.activity_forget_pass_app2);

		Header header = findViewById(R.id.header);
		header.setTitle("找回密码");
		header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));

		// region text
		regionText = findViewById(R.id.tvRegion);
		// mobile input
		mobileInput = findViewById(R.id.etMobile);
		// vcode input
		vcodeInput = findViewById(R.id.etVcode);
		// next button
		nextButton = findViewById(R.id.btnNext);
		// The button stays disabled until both the mobile and code fields are non-blank, as
		// enforced by updateNextButton.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(!validateMobile()){
					return;
				}
				// Disabling the button blocks repeat taps while the check is pending.
				// handleCheckVcodeResponse calls updateNextButton first, so the button is
				// re-enabled after any reply as long as both fields still have text.
				nextButton.setEnabled(false);
				sendCheckVcodeRequest();
			}
		});

		// region btn
		findViewById(R.id.btnRegion).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				final RegionPanel regionPanel = new RegionPanel(ForgetPassActivity.this);
				// The panel is layered over the current content and removed by dismiss when its
				// submit button is tapped.
				addContentView(regionPanel, regionPanel.getLayoutParams());
				// 首先选中原有值
				int id = -1;
				try {
					// Integer.parseInt accepts a leading plus, so "+86" yields 86. Text that fails
					// to parse leaves id at -1, and then no item is preselected.
					id = Integer.parseInt(regionText.getText().toString());
				} catch (Exception e) {

				}
				Log.d("ForgetPassActivity", "tvRegion text is: " + regionText.getText().toString());
				Log.d("ForgetPassActivity", "selected id is :" + id);
				if (id >= 0) {
					regionPanel.setSelectedItem(RegionCodeManager.getInstance().findIndex(id));
				}

				regionPanel.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// Writes the same "+" plus dial code form that the request methods strip
						// with substring(1).
						regionText.setText("+" + regionPanel.getSelectedValue().dialCode);
						regionPanel.dismiss();
					}
				});
			}
		});

		// vcode btn
		vcodeButton = (CountdownButton) findViewById(R.id.btnVcode);
		vcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A valid-looking number still needs a server check first; the code itself is
				// requested in handleCheckMobileResponse only when data is 0.
				if (!validateMobile()) {
					return;
				}

				// the vcode is requested once the mobile check succeeds
				sendCheckMobileRequest();
			}
		});


		mobileInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// A change in either field re-runs updateNextButton, so the button tracks both
				// fields.
				updateNextButton(nextButton);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		vcodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				updateNextButton(nextButton);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// 点击整个布局聚焦
		findViewById(R.id.layoutName).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Log.d("ForgetPassActivity", "click name layout....");
				SystemTools.showSoftInput2(mobileInput);
			}
		});
		findViewById(R.id.layoutVcode).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Log.d("ForgetPassActivity", "click pass layout....");
				SystemTools.showSoftInput2(vcodeInput);
			}
		});
	}

	/**
	 * Enables the button when both trimmed fields are non-blank; no length or format is checked
	 * here, because validateMobile runs on tap.
	 */
	private void updateNextButton(View button) {
		String mobile = mobileInput.getText().toString().trim();
		String vcode = vcodeInput.getText().toString().trim();

		if (StringTools.isBlank(mobile) || StringTools.isBlank(vcode)) {
			button.setEnabled(false);
		} else {
			button.setEnabled(true);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with removeListeners in onPause, so replies are handled only while this screen is
		// in the foreground.
		HttpManager.getInstance().addListeners(REQUEST_KEYS, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HttpManager.getInstance().removeListeners(REQUEST_KEYS, this);

		SystemTools.hideSoftInput(this);
	}

	private void sendVcodeRequest() {
		String mobile = mobileInput.getText().toString();
		String areaCode = regionText.getText().toString();
		// remove + before areaCode text
		areaCode = areaCode.substring(1);

		// The trailing 2 is the same constant passed to CheckVcodeRequest in
		// sendCheckVcodeRequest.
		RequestPackage rp = GetVcodeRequest.build(areaCode, mobile, 2);
		HttpManager.getInstance().addRequest(rp);
	}

	private void sendCheckVcodeRequest() {
		String mobile = mobileInput.getText().toString().trim();
		String areaCode = regionText.getText().toString();
		// remove + before areaCode text
		areaCode = areaCode.substring(1);
		String vcode = vcodeInput.getText().toString().trim();

		// The code is sent trimmed, along with the trimmed mobile number and the stripped area
		// code.
		RequestPackage rp = CheckVcodeRequest.build(areaCode, mobile, vcode, 2);
		HttpManager.getInstance().addRequest(rp);
	}

	private void sendCheckMobileRequest() {
		String mobile = mobileInput.getText().toString().trim();
		String areaCode = regionText.getText().toString();
		// remove + before areaCode text
		areaCode = areaCode.substring(1);

		RequestPackage rp = CheckMobileRequest.build(areaCode, mobile);
		HttpManager.getInstance().addRequest(rp);
	}

	private boolean validateMobile() {
		boolean r = false;
		// The raw, untrimmed text is checked. Empty text posts a message and fails. Length other
		// than 11 fails only when the region text is "+86", so a 10-digit number passes under "+1"
		// but not under "+86". Exactly 11 characters always passes.
		String mobile = mobileInput.getText().toString();

		if (mobile.length() == 0) {
			EventBridge.post(new CodedItem("show message", "手机号不能为空"));
		} else if (mobile.length() != 11) {
			// 选中了中国时
			if (regionText.getText().toString().equals("+86")) {
				EventBridge.post(new CodedItem("show message", "手机号不符合要求"));
			} else {
				// 未选中中国时
				r = true;
			}
		} else {
			// 满足11位要求
			r = true;
		}
		return r;
	}

	@Override
	public void onResponse(String tag, String response) {
		// Tags not listed in the cases are ignored.
		switch (tag) {
			case "get vcode req":
				handleGetVcodeResponse(response);
				break;
			case "check mobile req":
				handleCheckMobileResponse(response);
				break;
			case "check vcode req":
				handleCheckVcodeResponse(response);
				break;
		}
	}

	private void handleCheckMobileResponse(String response) {
		// A true result means an error response was already handled, so the data field is not
		// read.
		if (RespErrorManager.handleError(response)) {
			return;
		}

		try {
			JSONObject jb = new JSONObject(response);
			if (jb.getString("status").equals("success")) {
				// When data is 0, the code button is disabled and counts down 60 seconds before
				// the get-code request goes out. When data is 1, a message is posted and no code
				// is sent. Any other value does nothing.
				int d = JsonUtils.getInt(jb, "data");
				if (d == 0) {
					// 已注册
					vcodeButton.setEnabled(false);
					vcodeButton.start(60);
					// 发送验证码请求
					sendVcodeRequest();
				} else if (d == 1) {
					// 未注册
					EventBridge.post(new CodedItem("show message", "该手机号未注册"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCheckVcodeResponse(String response) {
		// Runs before the error check, so the next button is restored even when the code check
		// fails.
		updateNextButton(nextButton);
		if (RespErrorManager.handleError(response)) {
			return;
		}

		try {
			JSONObject jb = new JSONObject(response);
			if (jb.getString("status").equals("success")) {
				// 验证成功
				String mobile = mobileInput.getText().toString().trim();
				String areaCode = regionText.getText().toString();
				// remove + before areaCode text
				areaCode = areaCode.substring(1);

				Intent i = new Intent(ForgetPassActivity.this, ForgetPass1Activity.class);
				i.putExtra("mobile", mobile);
				i.putExtra("areaCode", areaCode);
				startActivity(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleGetVcodeResponse(String response) {
		if (RespErrorManager.handleError(response)) {
			return;
		}

		try {
			JSONObject jb = new JSONObject(response);
			// On success this only confirms the send; the countdown was already started in
			// handleCheckMobileResponse, before the request went out.
			if (jb.getString("status").equals("success")) {
				EventBridge.post(new CodedItem("show message", "验证码已发送"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
