/*
 * Collects the details for an online live-streaming service: the user picks industry classes and
 * enters five prices. Every edit is written straight into the shared form held by the
 * OnlineAddFormManager singleton, and that form is what gets submitted. Class picking goes to
 * OnlineClassModifyActivity with request code 1000, sending the current ids and taking back new
 * ones in onActivityResult. Submitting passes a request built from the form to HttpManager. The
 * reply reaches onResponse only while the screen is resumed, because the listener is added in
 * onResume and removed in onPause. Leaving by the header button or the back key goes through
 * confirmExit.
 */
package com.evlato.liuda.ui.screen.newMedia.online;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.manager.OnlineAddFormManager;
import com.evlato.liuda.control.app1.manager.OnlineClassManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.AddOnlineRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.texts.TextInput;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.newMedia.SubmitSuccessActivity;
import com.evlato.liuda.ui.screen.newMedia.online.subpage.OnlineClassModifyActivity;
import com.evlato.liuda.ui.screen.newMedia.online.subpage.OnlinePriceHelpActivity;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

/**
 * 在线直播服务信息填写
 */
public class OnlineServiceActivity extends BaseActivity implements ResponseListener {
	/**
	 * These tags are used to register and unregister with HttpManager, and to pick the branch in
	 * onResponse, so the string must match the case label there exactly.
	 */
	public static final String[] requestTags = {
			"add online request"
	};
	private TextView classText;

	private TextInput scriptInput;
	private TextInput exposureInput;
	private TextInput usageInput;
	private TextInput scriptExposureInput;
	private TextInput scriptUsageInput;

	/**
	 * Comma-separated class ids, mirrored into the form's inkeclass whenever they change.
	 */
	private String classIds = "";


	/**
	 * Blocks a second submit while one is in flight; it is cleared after sending and set again
	 * only in handleResponse.
	 */
	private boolean canSubmit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// requestWindowFeature must run before setContentView, otherwise Android throws, so
			// this block has to stay above the layout call.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}

		setContentView(R.layout.activity_online_service);

		NewHeader header = (NewHeader) findViewById(R.id.header);
		header.setTitle("在线直播服务信息填写");

		BackButton backButton = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text);
		header.addLeft(backButton);
		// The header back button uses the same unsaved-price check as the hardware back key.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});

		classText = (TextView) findViewById(R.id.tvClass);
		View btnClass = findViewById(R.id.btnClass);
		btnClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineServiceActivity.this, OnlineClassModifyActivity.class);
				// Sends the current ids so the picker can preselect them.
				intent.putExtra("ids", OnlineAddFormManager.getInstance().getForm().inkeclass);
				startActivityForResult(intent, 1000);
			}
		});

        // Restores an earlier class choice from the shared form when the screen is opened again.
        if (!StringTools.isBlank(OnlineAddFormManager.getInstance().getForm().inkeclass)) {
			classIds = OnlineAddFormManager.getInstance().getForm().inkeclass;
            classText.setText(OnlineClassManager.getInstance().namesOf(classIds));
        }

		LinearLayout price0 = (LinearLayout) findViewById(R.id.price0);
		// All five price rows reuse one row layout with the same tvLabel and tvInput ids, so each
		// lookup is scoped to its own row container; a window-wide findViewById would return only
		// the first row's views.
		TextView label0 = (TextView) price0.findViewById(R.id.tvLabel);
		label0.setText("口播文案");
		scriptInput = (TextInput) price0.findViewById(R.id.tvInput);
		// The saved value is filled in before the watcher is attached, so the prefill is not
		// written back to the form.
		if (!StringTools.isBlank(OnlineAddFormManager.getInstance().getForm().price1)) {
			scriptInput.setText(OnlineAddFormManager.getInstance().getForm().price1);
		}
		scriptInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Copies the whole text on every change, so the form always holds the current
				// field content, including an empty string after clearing.
				OnlineAddFormManager.getInstance().getForm().price1 = scriptInput.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout price1 = (LinearLayout) findViewById(R.id.price1);
		TextView label1 = (TextView) price1.findViewById(R.id.tvLabel);
		label1.setText("产品露出");
		exposureInput = (TextInput) price1.findViewById(R.id.tvInput);
		if (!StringTools.isBlank(OnlineAddFormManager.getInstance().getForm().price2)) {
			exposureInput.setText(OnlineAddFormManager.getInstance().getForm().price2);
		}
		exposureInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				OnlineAddFormManager.getInstance().getForm().price2 = exposureInput.getText().toString();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout price2 = (LinearLayout) findViewById(R.id.price2);
		TextView label2 = (TextView) price2.findViewById(R.id.tvLabel);
		label2.setText("产品使用");
		usageInput = (TextInput) price2.findViewById(R.id.tvInput);
		if (!StringTools.isBlank(OnlineAddFormManager.getInstance().getForm().price3)) {
			usageInput.setText(OnlineAddFormManager.getInstance().getForm().price3);
		}
		usageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				OnlineAddFormManager.getInstance().getForm().price3 = usageInput.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		LinearLayout price3 = (LinearLayout) findViewById(R.id.price3);
		TextView label3 = (TextView) price3.findViewById(R.id.tvLabel);
		label3.setText("口播+产品露出");
		scriptExposureInput = (TextInput) price3.findViewById(R.id.tvInput);
		if (!StringTools.isBlank(OnlineAddFormManager.getInstance().getForm().price4)) {
			scriptExposureInput.setText(OnlineAddFormManager.getInstance().getForm().price4);
		}
		scriptExposureInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				OnlineAddFormManager.getInstance().getForm().price4 = scriptExposureInput.getText().toString();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout price4 = (LinearLayout) findViewById(R.id.price4);
		TextView label4 = (TextView) price4.findViewById(R.id.tvLabel);
		label4.setText("口播+产品使用");
		scriptUsageInput = (TextInput) price4.findViewById(R.id.tvInput);
		if (!StringTools.isBlank(OnlineAddFormManager.getInstance().getForm().price5)) {
			scriptUsageInput.setText(OnlineAddFormManager.getInstance().getForm().price5);
		}
		scriptUsageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				OnlineAddFormManager.getInstance().getForm().price5 = scriptUsageInput.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		View helpBtn = findViewById(R.id.btnHelp);
		helpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineServiceActivity.this, OnlinePriceHelpActivity.class);
				startActivity(intent);
			}
		});

		View submitView = findViewById(R.id.btnSubmit);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-blank industry price hint is shown as a toast and blocks submission; only
				// a blank hint lets the request go out.
				String hint = OnlineAddFormManager.getInstance().getIndustryPriceHint();
				if (!StringTools.isBlank(hint)) {
					CalloutManager.getInstance().showHtmlToast(hint);
				} else {
					// A tap while a request is pending does nothing until handleResponse turns
					// canSubmit back on.
					if (!canSubmit) return;
					sendRequest();
					canSubmit = false;
				}
			}
		});

	}

	private void sendRequest(){
		// Builds the request from the form as it is at this moment; later edits do not change a
		// request that was already queued.
		RequestPackage request = AddOnlineRequest.build(OnlineAddFormManager.getInstance().getForm());
		HttpManager.getInstance().addRequest(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for the submit reply only while visible; onPause removes the registration
		// again.
		HttpManager.getInstance().addListeners(requestTags, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HttpManager.getInstance().removeListeners(requestTags, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("OnlineServiceActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
		// A cancelled or back-out return from the picker leaves classIds and the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1000:
					classIds = data.getStringExtra("ids");
					Log.d("OnlineServiceActivity", classIds);
					Log.d("OnlineServiceActivity", OnlineClassManager.getInstance().namesOf(classIds));
					classText.setText(OnlineClassManager.getInstance().namesOf(classIds));

					// Stores the new ids in the form, so the submitted request and any later visit
					// to this screen see them.
					OnlineAddFormManager.getInstance().getForm().inkeclass = classIds;
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onResponse(String addressTag, String response) {
		switch (addressTag) {
			case "add online request":
				handleResponse(response);
				break;
			default:
				break;
		}

	}

	private void handleResponse(String response) {
		// Submitting is allowed again on any reply, including error replies, before the reply is
		// parsed.
		canSubmit = true;
		// When handleError reports true, the reply is not parsed further.
		if (!RespErrorManager.handleError(response)) {
			try {
				JSONObject object = new JSONObject(response);
				String status = object.getString("status");
				// Only a "success" status moves on; any other status, or a JSON parse failure
				// caught below, leaves the user on this screen with nothing more shown.
				if (status.equals("success")) {
					goToNextPage();
				}
			} catch (Exception e) {

			}
		}
	}

	private void goToNextPage() {
        // If the form is marked modified, the user goes to the success page. Otherwise a toast is
        // shown, this screen closes and the account list opens. Both paths pass plat_type 3.
        if (OnlineAddFormManager.getInstance().isModified()) {
            Intent intent = new Intent(this, SubmitSuccessActivity.class);
			intent.putExtra("plat_type", 3);
            startActivity(intent);

        } else {


			CalloutManager.getInstance().showHtmlToast("账号添加成功");
			// finish only marks this activity to close, so starting the next activity afterwards
			// still works from this context.
			finish();

			Intent intent = new Intent(this, MyAccountNumActivity.class);
			intent.putExtra("plat_type", 3);
			startActivity(intent);
        }

    }

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The back key is sent to confirmExit instead of the default handling, because super is
		// not called. The method returns false for every key.
		switch (keyCode) {
			case android.view.KeyEvent.KEYCODE_BACK:
				confirmExit();
				break;

		}
		return false;
	}

	private void confirmExit() {
		// A non-blank price-changed hint means there are edits the user might lose, so a confirm
		// dialog is shown; a blank hint closes the screen at once.
		String hint = OnlineAddFormManager.getInstance().getPriceChangedHint();
		Log.d("OnlineServiceActivity", hint);
		if (!StringTools.isBlank(hint)) {
			DialogData data = new DialogData();
			data.title = "温馨提示";
			data.content = getResources().getString(R.string.leave_tips);
			data.btnLabel1 = "确定";
			data.btnLabel2 = "取消";
			final CommonDialog dialog = CommonDialog.newInstance(data);
			// The dialog cannot be cancelled, so the user has to choose one of its two buttons.
			dialog.setCancelable(false);
			dialog.show(getFragmentManager(), "CommonDialog");
			dialog.setButton1Listener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.setButton2Listener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			finish();
		}
	}
}
