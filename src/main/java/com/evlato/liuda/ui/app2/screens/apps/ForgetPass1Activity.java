/*
 * Second step of a password reset. It takes the mobile number and area code from the launching
 * intent and asks for a new password twice. Submit is enabled once both trimmed entries have at
 * least six characters. A tap checks that the two entries match, then queues a set-password
 * request through HttpManager. A reply tagged with RESET_REQUEST_KEYS comes back through
 * onResponse, and a success status opens LoginActivity with the same mobile and area code. This
 * instance is registered with HttpManager only between onResume and onPause.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.user.SetPasswordRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPass1Activity extends AppCompatActivity implements ResponseListener {
	/**
	 * The single tag must equal the case label in onResponse, or replies to the set-password
	 * request never reach handleResetResponse.
	 */
	public static final String[] RESET_REQUEST_KEYS = new String[]{
			"forget and reset password req"
	};
	private EditText passNewInput;
	private EditText passConfirmInput;
	private View submitButton;
	/**
	 * The empty defaults remain when the intent lacks an extra, and the blank check at the end of
	 * onCreate then closes the screen.
	 */
	private String mobile = "";
	private String areaCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API 19 and above, the title bar is removed and the status bar made translucent.
		// requestWindowFeature must run before setContentView, which is why this block comes
		// before the layout is set.
		if (Build.VERSION.SDK_INT >= 19) {
			ForgetPass1Activity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ForgetPass1Activity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.activity_forget_pass1);

		Intent i = getIntent();
		if (i.hasExtra("mobile")) {
			mobile = i.getStringExtra("mobile");
		}
		if (i.hasExtra("areaCode")) {
			areaCode = i.getStringExtra("areaCode");
		}

		Header header = (Header) findViewById(R.id.header);
		header.setTitle("重置密码");
		header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));

		// from views
		passNewInput = findViewById(R.id.etPassNew);
		passConfirmInput = findViewById(R.id.etPassNew1);
		submitButton = findViewById(R.id.btnSubmit);
		// The button starts disabled because both fields start empty; the watchers below
		// re-evaluate it on each edit.
		submitButton.setEnabled(false);

		// listeners
		passNewInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// A change in either field re-checks both lengths, so the button state reflects
				// the pair rather than this field alone.
				updateSubmitButton(submitButton);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		passConfirmInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				updateSubmitButton(submitButton);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Tapping anywhere in the row opens the soft keyboard on the new-password field, so the
		// whole row works as a touch target.
		findViewById(R.id.layoutPass).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Log.d("ForgetPass1Activity", "click pass layout....");
				SystemTools.showSoftInput2(passNewInput);
			}
		});

		findViewById(R.id.layoutPass1).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Log.d("ForgetPass1Activity", "click pass layout....");
				SystemTools.showSoftInput2(passConfirmInput);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// An enabled button only guarantees length; equality is checked here, and a
				// message is posted if it fails.
				if (!validatePasswords()) {
					return;
				}
				// validate ok
				submitResetPassword();
			}
		});
		// without mobile and area code there is nothing to reset
		if (StringTools.isBlank(mobile) || StringTools.isBlank(areaCode)) {
			finish();
		}
	}

	private void submitResetPassword() {
		// Values are trimmed the same way as in validatePasswords, so " abc123 " is sent as
		// "abc123", the value that passed validation.
		String np = passNewInput.getText().toString().trim();
		String np1 = passConfirmInput.getText().toString().trim();

		RequestPackage rp = SetPasswordRequest.build(mobile, areaCode, np, np1);
		HttpManager.getInstance().addRequest(rp);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with removeListeners in onPause, so only a visible screen handles the reset
		// reply.
		HttpManager.getInstance().addListeners(RESET_REQUEST_KEYS, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HttpManager.getInstance().removeListeners(RESET_REQUEST_KEYS, this);

		SystemTools.hideSoftInput(this);
	}

	/**
	 * Returns true only when both trimmed entries have six or more characters and are equal. For
	 * example, "abc12" fails the length rule, while "abc123" against "abc124" fails the match, and
	 * each failure posts its own message.
	 */
	private boolean validatePasswords() {
		boolean r = false;
		// new pass
		String np = passNewInput.getText().toString().trim();
		// confirm pass
		String np1 = passConfirmInput.getText().toString().trim();

		if (np.length() < 6 || np1.length() < 6) {
			// 密码规范警告
			EventBridge.post(new CodedItem("show message", "密码不符合规范"));
		} else {
			// 密码规范符合要求
			if (!np.equals(np1)) {
				EventBridge.post(new CodedItem("show message", "确认密码不正确"));
			} else {
				r = true;
			}
		}
		return r;
	}

	/**
	 * Only length is checked here, so "abc123" against "xyz789" enables the button, and the
	 * mismatch is caught on tap. "12345 " trims to five characters and keeps the button disabled.
	 */
	private void updateSubmitButton(View button) {
		String np = passNewInput.getText().toString().trim();
		String np1 = passConfirmInput.getText().toString().trim();

		if (StringTools.isBlank(np) || StringTools.isBlank(np1) ||
		    np.length() < 6 || np1.length() < 6) {
			button.setEnabled(false);
		} else {
			button.setEnabled(true);
		}
	}


	@Override
	public void onResponse(String tag, String response) {
		switch (tag) {
			case "forget and reset password req":
				handleResetResponse(response);
				break;
		}
	}

	private void handleResetResponse(String response) {
		// A true result means the response was handled as an error, so parsing stops.
		if (RespErrorManager.handleError(response)) {
			return;
		}

		try {
			JSONObject jb = new JSONObject(response);
			// Only a "success" status shows the confirmation and opens login; any other status
			// does nothing. A missing status key or malformed JSON ends in the catch, which only
			// prints the stack trace.
			if (jb.getString("status").equals("success")) {
				EventBridge.post(new CodedItem("show message", "修改成功,请使用新密码重新登录"));
				Intent i = new Intent(ForgetPass1Activity.this, LoginActivity.class);
				i.putExtra("mobile", mobile);
				i.putExtra("areaCode", areaCode);
				startActivity(i);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
