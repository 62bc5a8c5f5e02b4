/*
 * Lets the user write a short introduction of at most 30 characters and save it to the server. A
 * TextWatcher recounts the field on every change. It updates the counter and enables the header's
 * submit text only for 1 to 30 characters. Tapping submit sends a SetUserReq with the field name
 * "introduce". The activity listens for replies under requestKeys only between onResume and
 * onPause, and it closes itself once a reply parses with status "success".
 */
package com.evlato.liuda.ui.screen.sole;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.user.SetUserReq;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;
import com.evlato.liuda.utils.StringTools;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class PersonalIntroduceActivity extends AppCompatActivity implements ResponseListener {
	/**
	 * Keys this activity registers under with HttpManager as a response listener; onResume and
	 * onPause pass the same array, so adding and removing always match.
	 */
	public static final String[] requestKeys = {
			"sole set user req"
	};

	private SoleHeader header;

	private TextView submitButton;

	private EditText contentEdit;
	private TextView countView;
	/**
	 * Length of the edit text in chars, as last seen by the watcher; it decides the counter colour
	 * and whether submit is enabled.
	 */
	private int wordCount;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later this hides the title bar and makes the status bar translucent;
		// requestWindowFeature has to run before setContentView below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏Activity标题栏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_personal_introduce);
		header = findViewById(R.id.header);
		header.setTopTitle("个人简介");
		BackButton backButton = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_sole);
		header.addToTlContainer(backButton);

		submitButton = new TextView(this);
		submitButton.setText("完成");
		submitButton.setTextSize(17);
		submitButton.setTextColor(0xffaaaaaa);
		// Submit starts grey and disabled because the field is empty until the watcher sees text.
		submitButton.setEnabled(false);
		header.addToTrContainer(submitButton);
		initViews();
	}


	private void initViews() {
		contentEdit = findViewById(R.id.et_content);
		countView = findViewById(R.id.tv_count);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the whole field rather than using the callback's count, so pasted or
				// deleted runs are covered. For example, 31 chars shows "31" in red over "/30" and
				// disables submit, 0 shows "0/30" and stays disabled, and 12 shows "12/30" with
				// submit dark and enabled.
				wordCount = contentEdit.getText().length();
				if (wordCount > 30) {
					countView.setText(Html.fromHtml(StringTools.wrapColor(wordCount + "", "#ff3e59")
							+ StringTools.wrapColor("/30", "#cccccc")));
					submitButton.setTextColor(0xffaaaaaa);
					submitButton.setEnabled(false);
				} else {
					countView.setText(wordCount + "/30");
					if (wordCount <= 0) {
						submitButton.setTextColor(0xffaaaaaa);
						submitButton.setEnabled(false);
					} else {
						submitButton.setTextColor(0xff333333);
						submitButton.setEnabled(true);
					}
				}
				// The character check only shows a warning toast and does not touch the submit
				// state, which is set above from length alone; an empty field skips the check.
				if (!TextUtils.isEmpty(s)) {
					if (!Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5 ]+$").matcher(s).matches()) {
						CalloutManager.getInstance().showHtmlToast("请勿输入特殊字符");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Sends the current text as the "introduce" field; the outcome comes back through
				// onResponse.
				submitIntroduce("introduce", contentEdit.getText().toString());
			}
		});
	}

	private void submitIntroduce(String key, String value) {
		RequestPackage rp = SetUserReq.setSoleUser(key, value);
		HttpManager.getInstance().addRequest(rp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpManager.getInstance().addListeners(requestKeys, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HttpManager.getInstance().removeListeners(requestKeys, this);
	}

	@Override
	public void onResponse(String requestKey, String response) {
		// A reply flagged by RespErrorManager only shows a retry toast and keeps the screen open
		// for another attempt.
		if (RespErrorManager.hasError(response)) {
			CalloutManager.getInstance().showHtmlToast("保存失败，请重新提交");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");
				// Any other status, or a reply that fails to parse, leaves the screen open with no
				// message beyond the printed stack trace.
				if (status.equals("success")) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
