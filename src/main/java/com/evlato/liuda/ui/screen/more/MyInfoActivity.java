/*
 * Profile screen that copies the shared user data into read-only fields, unlocks them when the
 * header button turns from "编辑" to "完成", and saves on the next tap. Saving first validates the
 * input and compares it with that copy. It then stages the non-empty differences in the edited*
 * fields and sends them in one request. The reply comes through onResponse, and only then are the
 * staged values written into the copy and the shared user data. A newly picked avatar comes back
 * from a picker activity as a URL, held in pendingAvatar until the save.
 */
package com.evlato.liuda.ui.screen.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.login2.PerfectInfoRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.panel.SelectPicPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.evlato.liuda.control.app1.event.CodedItem;

/**
 * Profile screen that starts read-only and becomes editable after tapping the header button.
 * Saving validates the input, sends one request, then writes changes into the shared user data
 * once the server accepts it.
 */
public class MyInfoActivity extends BaseSwipeBackActivity implements ResponseListener {
	private CircleImageView headImage;
	private EditText contactInput;
	private TextView phoneView;
	private EditText emailInput;
	private EditText qqInput;
	private EditText wechatInput;
	private EditText realNameInput;
	private EditText idCardInput;

	/**
	 * Copy of the shared user data taken in loadUserInfo; hasChanges and applyLocalEdits compare
	 * the inputs with it, and commitEdits replaces it after a successful save.
	 */
	private String idCard;
	private String realName;
	private String trueName;
	private String username;
	private String email;
	private String wechat;
	private String qq;
	private String avatar;
	/**
	 * URL of an avatar picked on this screen; it starts equal to avatar so an untouched avatar
	 * counts as unchanged, and onActivityResult replaces it.
	 */
	private String pendingAvatar;
	/**
	 * Values staged for the request: applyLocalEdits fills each from the copy, then overrides it
	 * with the input when that input differs and is non-empty, so the request always carries every
	 * field.
	 */
	private String editedTrueName;
	private String editedEmail;
	private String editedQq;
	private String editedWechat;
	private String editedRealName;
	private String editedIdCard;
	private String editedAvatar;

	/**
	 * Topics this screen listens on; they are registered in onResume and removed in onPause, so a
	 * reply that arrives while the screen is paused is not passed to onResponse.
	 */
	public static final String[] requestTopics = new String[]{
			"perfect info request"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);

		final Header header = (Header) findViewById(R.id.header);
		header.setTitle("基本资料");

		BackButton back = BackButtonFactory.getInstance().createBackButton(this);
		List<View> items = new ArrayList<>();
		items.add(back);
		header.setLeftItems(items);

		final RightTitleButton editButton = TitleButtonFactory.getInstance().createTitleButton(this);
		editButton.setLabel("编辑");
		header.addRight(editButton);

		phoneView = (TextView) this.findViewById(R.id.tv_phone);
		contactInput = (EditText) this.findViewById(R.id.et_contact);
		emailInput = (EditText) this.findViewById(R.id.et_email);
		qqInput = (EditText) this.findViewById(R.id.et_qq);
		wechatInput = (EditText) this.findViewById(R.id.et_wechat);
		headImage = (CircleImageView) findViewById(R.id.iv_head);
		realNameInput = (EditText) findViewById(R.id.et_real);
		idCardInput = (EditText) findViewById(R.id.et_idcard);

		// All fields start read-only; TYPE_NULL stops keyboard editing until enterEditMode changes
		// the input types.
		contactInput.setInputType(InputType.TYPE_NULL);
		emailInput.setInputType(InputType.TYPE_NULL);
		qqInput.setInputType(InputType.TYPE_NULL);
		wechatInput.setInputType(InputType.TYPE_NULL);
		realNameInput.setInputType(InputType.TYPE_NULL);
		idCardInput.setInputType(InputType.TYPE_NULL);

		loadUserInfo();

		// The button label is the mode flag: "编辑" means read-only, and "完成" means a tap tries to
		// save.
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				// When a check fails the label stays "完成", so the user can fix the input and tap
				// again.
				if (editButton.getBtnLabel().getText().equals("完成")) {
					if (isRealNameInvalid()) {
						EventBridge.post(new CodedItem("show message", "请输入有效的真实姓名"));
					}
					else if (isNameIdMismatch()) {
						EventBridge.post(new CodedItem("show message", "真实姓名和身份证号必须同时提交"));
					}
					else {
						if (!hasChanges()) {
							CalloutManager.getInstance().showHtmlToast("保存成功");
							finish();
						}
						else {
							// 本地保存用户编辑的内容
							if (applyLocalEdits()) {
								// 资料有变化
								submitInfo();
							}
							else {
								CalloutManager.getInstance().showHtmlToast("保存成功");
								finish();
							}
						}
					}


				}

				// Order matters: the "编辑" branch sets the label to "完成", so testing it before the
				// save branch would let one tap both unlock the fields and try to save them.
				if (editButton.getBtnLabel().getText().equals("编辑")) {
					editButton.setLabel("完成");
					enterEditMode();
				}
			}
		});
	}

	/**
	 * 判断真实姓名不能为纯数字
	 * @return true：无效
	 */
	private boolean isRealNameInvalid() {

		String name = realNameInput.getText().toString();
		if (StringTools.isDigits(name)) {
			return true;
		}
		return false;
	}

	/**
	 * 检查输入内容是否与当前用户资料不同
	 * @return false：信息相同
	 */
	private boolean hasChanges() {
		// Every field is checked, and the result is true if any input differs from the copy,
		// including the avatar through pendingAvatar.
		boolean change = false;

		if (!trueName.equals(contactInput.getText().toString())) {
			change = true;
		}
		if (!avatar.equals(pendingAvatar)) {
			change = true;
		}
		if (!email.equals(emailInput.getText().toString())) {
			change = true;
		}
		if (!qq.equals(qqInput.getText().toString())) {
			change = true;
		}
		if (!wechat.equals(wechatInput.getText().toString())) {
			change = true;
		}
		if (!realName.equals(realNameInput.getText().toString())) {
			change = true;
		}
		if (!idCard.equals(idCardInput.getText().toString())) {
			change = true;
		}

		return change;
	}

	/**
	 * Runs once from onCreate, before the edit button gets its listener, and fills both the copy
	 * fields and the views from the shared user data.
	 */
	private void loadUserInfo() {
		this.trueName = UserInfoManager.getInstance().getUserData().getTruename();
		this.username = UserInfoManager.getInstance().getUserData().getUsername();
		this.email = UserInfoManager.getInstance().getUserData().getEmail();
		this.qq = UserInfoManager.getInstance().getUserData().getQq();
		this.wechat = UserInfoManager.getInstance().getUserData().getWechat();
		this.avatar = UserInfoManager.getInstance().getUserData().getAvatar();
		this.realName = UserInfoManager.getInstance().getUserData().getRealname();
		this.idCard = UserInfoManager.getInstance().getUserData().getIdcard();

		//初始化pendingAvatar,表示没有选择新头像
		pendingAvatar = avatar;

		contactInput.setText(trueName);
		phoneView.setText(username);
		emailInput.setText(email);
		qqInput.setText(qq);
		wechatInput.setText(wechat);
		realNameInput.setText(realName);
		idCardInput.setText(idCard);
		ImageLoadCenter.getInstance().loadImageWithError(avatar, headImage, 0, 0);
	}


	// 进入编辑模式
	private void enterEditMode() {
		ImageView arrow1 = (ImageView) findViewById(R.id.ivArrow1);
		ImageView arrow2 = (ImageView) findViewById(R.id.ivArrow2);
		ImageView arrow3 = (ImageView) findViewById(R.id.ivArrow3);
		ImageView arrow4 = (ImageView) findViewById(R.id.ivArrow4);

		// The four contact fields always become editable; the real name and ID card depend on the
		// identity status below.
		contactInput.setInputType(InputType.TYPE_CLASS_TEXT);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT);
		qqInput.setInputType(InputType.TYPE_CLASS_TEXT);
		wechatInput.setInputType(InputType.TYPE_CLASS_TEXT);

		// Real name and ID card unlock only for identity status 0 or 3; for any other status they
		// stay read-only.
		if (UserInfoManager.getInstance().getUserData().getIdentity_status() == 0 ||
				UserInfoManager.getInstance().getUserData().getIdentity_status() == 3){
			realNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
			idCardInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}else{
			realNameInput.setInputType(InputType.TYPE_NULL);
			idCardInput.setInputType(InputType.TYPE_NULL);
		}



		// No listener is set on the avatar before this point, so taps on it do nothing until edit
		// mode starts.
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);

				// Hides an open keyboard before the picker panel is laid over the content.
				if (SystemTools.isInputMethodActive()) {
					SystemTools.hideSoftInput(MyInfoActivity.this);
				}
				showPhotoPicker(view);
			}
		});
	}


	/**
	 * Returns true only if at least one input differs from the copy and is non-empty; an empty
	 * input keeps the stored value, so this screen cannot clear a field.
	 */
	private boolean applyLocalEdits() {
		boolean isChange = false;
		// Each staged value is reset from the copy first, so nothing from an earlier attempt that
		// the server did not accept carries over.
		editedTrueName = trueName;
		editedEmail = email;
		editedQq = qq;
		editedWechat = wechat;
		editedRealName = realName;
		editedIdCard = idCard;
		editedAvatar = avatar;
		if (!trueName.equals(contactInput.getText().toString())
				&& !contactInput.getText().toString().equals("")) {
			editedTrueName = contactInput.getText().toString();
			// Shared user data is only updated once the server accepts the request.
			isChange = true;
		}
		if (!email.equals(emailInput.getText().toString())
				&& !emailInput.getText().toString().equals("")) {
			editedEmail = emailInput.getText().toString();
			isChange = true;
		}
		if (!qq.equals(qqInput.getText().toString())
				&& !qqInput.getText().toString().equals("")) {
			editedQq = qqInput.getText().toString();
			isChange = true;
		}
		if (!wechat.equals(wechatInput.getText().toString())
				&& !wechatInput.getText().toString().equals("")) {
			editedWechat = wechatInput.getText().toString();
			isChange = true;
		}

		if (!realName.equals(realNameInput.getText().toString())
				&& !realNameInput.getText().toString().equals("")) {
			editedRealName = realNameInput.getText().toString();
			isChange = true;
		}

		if (!idCard.equals(idCardInput.getText().toString())
				&& !idCardInput.getText().toString().equals("")) {
			editedIdCard = idCardInput.getText().toString();
			isChange = true;
		}

		if (!avatar.equals(pendingAvatar)
				&& !pendingAvatar.equals("")) {
			editedAvatar = pendingAvatar;
			isChange = true;
		}

		return isChange;
	}

	/**
	 * Called only from onResponse after a "success" status; it updates the copy so later
	 * comparisons use the saved values, and writes the same values into the shared user data.
	 */
	private void commitEdits() {
		trueName = editedTrueName;
		email = editedEmail;
		qq = editedQq;
		wechat = editedWechat;
		realName = editedRealName;
		idCard = editedIdCard;
		avatar = editedAvatar;
		UserInfoManager.getInstance().getUserData().setTruename(trueName);
		UserInfoManager.getInstance().getUserData().setEmail(email);
		UserInfoManager.getInstance().getUserData().setQq(qq);
		UserInfoManager.getInstance().getUserData().setWechat(wechat);
		UserInfoManager.getInstance().getUserData().setRealname(realName);
		UserInfoManager.getInstance().getUserData().setIdcard(idCard);
		UserInfoManager.getInstance().getUserData().setAvatar(avatar);
	}

	/**
	 * Sends the staged values, not the raw inputs, so unchanged or empty fields go out with their
	 * stored values; nothing local changes until onResponse.
	 */
	private void submitInfo() {
		RequestPackage pk = PerfectInfoRequest.buildPerfectInfoFull(
				editedTrueName,
				editedAvatar,
				editedEmail,
				editedQq,
				editedWechat,
				editedRealName,
				editedIdCard);

		HttpManager.getInstance().addRequest(pk);
	}

	@Override
	public void onResponse(String topic, String response) {
		// The body is parsed only when RespErrorManager.handleError returns false; any status
		// other than "success" leaves the screen in edit mode with nothing committed, and a parse
		// failure is only printed.
		if (!RespErrorManager.handleError(response)) {
			try {
				JSONObject json = new JSONObject(response);
				String status = json.getString("status");
				if (status.equals("success")) {
					commitEdits();
					CalloutManager.getInstance().showHtmlToast("保存成功");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpManager.getInstance().addListeners(MyInfoActivity.requestTopics, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HttpManager.getInstance().removeListeners(MyInfoActivity.requestTopics, this);
	}

	private void showPhotoPicker(View view) {

		final SelectPicPanel panel = new SelectPicPanel(this);
		// The panel covers the whole screen and is removed once either option has launched its
		// activity.
		addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		panel.getTv_catch().setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(MyInfoActivity.this, CameraCatchActivity.class);
				intent.putExtra("RETURN_PIC_TYPE", "head");
				// Both picker options use request code 1 and ask for the "head" type, which
				// onActivityResult and applyPickedImage check.
				MyInfoActivity.this.startActivityForResult(intent, 1);
				panel.removeFromParent();
			}
		});

		panel.getTv_roll().setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(MyInfoActivity.this, CameraRollActivity.class);
				intent.putExtra("RETURN_PIC_TYPE", "head");
				MyInfoActivity.this.startActivityForResult(intent, 1);
				panel.removeFromParent();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("MyInfoActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);

		// The returned URL replaces pendingAvatar, so the next save sees a new avatar; request
		// code 2 is handled the same way.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String type = data.getStringExtra("RETURN_PIC_TYPE");
			pendingAvatar = data.getStringExtra("RETURN_PIC_URL");
			applyPickedImage(type, pendingAvatar);
		}

		if (requestCode == 2 && resultCode == RESULT_OK) {
			String type = data.getStringExtra("RETURN_PIC_TYPE");
			pendingAvatar = data.getStringExtra("RETURN_PIC_URL");
			applyPickedImage(type, pendingAvatar);
		}
	}

	private void applyPickedImage(String type, String url) {
		ImageData imgData = new ImageData();
		imgData.bmiddle = url;
		// The preview loads a thumbnail URL that UiDataHelper.toThumbnailUrl derives from the
		// picked URL, while pendingAvatar keeps the full URL for the request.
		imgData.thumbnail = UiDataHelper.toThumbnailUrl(imgData.bmiddle);
		imgData.square = url;

		// Only the "head" type updates the avatar view; any other type changes nothing.
		switch (type) {
			case "head":
				ImageLoadCenter.getInstance().loadImageWithError(imgData.thumbnail, headImage, 0, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true when exactly one of real name and ID card is blank; for example, a filled name
	 * with an empty ID is a mismatch, while both empty or both filled pass.
	 */
	private boolean isNameIdMismatch() {
		String inputRealName = realNameInput.getText().toString();
		String inputIdCard = idCardInput.getText().toString();

		if (StringTools.isBlank(inputRealName) && !StringTools.isBlank(inputIdCard)) {
			return true;
		}
		if (!StringTools.isBlank(inputRealName) && StringTools.isBlank(inputIdCard)) {
			return true;
		}
		return false;
	}

}
