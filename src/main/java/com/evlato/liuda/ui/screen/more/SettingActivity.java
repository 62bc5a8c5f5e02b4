/*
 * Settings screen whose handlers open related screens. Its quit action either asks the user to set
 * a password first or signs out, sets user type 1 and opens link page "7". Analytics page tracking
 * starts in onResume and ends in onPause under the same page name.
 */
package com.evlato.liuda.ui.screen.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.DialogManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.JsonMessageQueue;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.SetPassDailog;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.login.ResetPassActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		Header header = (Header) findViewById(R.id.header);
		header.setTitle("设置");

		BackButton back = BackButtonFactory.getInstance().createBackButton(this);
		List<View> items = new ArrayList<>();
		items.add(back);
		header.setLeftItems(items);
	}

	/**
	 * A user who has not set a password gets the set-password dialog instead of being signed out;
	 * otherwise logout, clearing the user and closing the message queue all run before the switch
	 * to user type 1.
	 */
	public void onClickQuit(View view) {
		if (!UserInfoManager.getInstance().getUserData().getBSetpass()) {
			showSetPassDialog();
		} else {
			UserInfoManager.getInstance().logout();
			UserInfoManager.getInstance().clearSoleUser();
			// Errors from closing the message queue are ignored, so sign-out still reaches the
			// link page and finish.
			try {
				JsonMessageQueue.getInstance().close();
			} catch (Exception ignored) {

			}

			UserInfoManager.getInstance().setUserType(1);
			MainActivity.openLinkPage(SettingActivity.this, "7");

			finish();
		}
	}

	public void goBaseInfo(View v) {
		Intent intent = new Intent(SettingActivity.this, MyInfoActivity.class);
		startActivity(intent);
	}

	public void goResetPass(View v) {
		Intent intent = new Intent(SettingActivity.this, ResetPassActivity.class);
		startActivity(intent);
	}

	public void goTerms(View v) {
		Intent intent = new Intent(SettingActivity.this, PlatServiceActivity.class);
		startActivity(intent);
	}

	public void goPrivacy(View v) {
		Intent intent = new Intent(SettingActivity.this, PrivacyActivity.class);
		startActivity(intent);
	}

	public void goAboutUs(View v) {
		Intent intent = new Intent(SettingActivity.this, AboutWeiqActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page name as the end calls in onPause, so each start in both analytics
		// libraries has a matching end.
		JAnalyticsInterface.onPageStart(this, "设置");
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		JAnalyticsInterface.onPageEnd(this, "设置");
		MobclickAgent.onPageEnd("设置");
		MobclickAgent.onPause(this);

	}

	public void goSwitchSole(View v) {
		Intent intent = new Intent(this, SwitchSoleActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转换角色
	 */
	public void goChangeRole(View v) {
		Intent intent = new Intent(this, ChangeRoleActivity.class);
		// The role screen receives role_param as the int 1.
		intent.putExtra("role_param", 1);
		startActivity(intent);
	}


	private void showSetPassDialog() {
		DialogManager.getInstance().showFragment(SetPassDailog.newInstance(null), "SetPassDailog");
	}
}
