/*
 * Shows the switch-identity header with a back button and wires the switch text to change the
 * stored user type through the UserInfoManager singleton, before handing off to MainActivity's
 * link page.
 */
package com.evlato.liuda.ui.screen.sole;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;

/**
 * Switch-identity screen. Opening it sets the user type to 0. Tapping the switch text sets it to 1
 * and opens the link page.
 */
public class SwitchIdentityActivity extends AppCompatActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-bar and translucent-status setup comes before setContentView, which
		// requestWindowFeature requires.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏Activity标题栏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_switch_identity);
		SoleHeader header = findViewById(R.id.header);
		header.setSubTitle("切换身份");
		BackButton backButton = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_sole);
		header.addToTlContainer(backButton);

		TextView switchText = findViewById(R.id.tv_switch);
		// This runs on every onCreate, so recreating the activity, for example on rotation, writes
		// 0 again even after a tap had set 1.
		UserInfoManager.getInstance().setUserType(0);
		switchText.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The type is written before openLinkPage, so the new value is already stored when
				// the link page opens; "5" is passed through as given.
				UserInfoManager.getInstance().setUserType(1);
				MainActivity.openLinkPage(SwitchIdentityActivity.this, "5");
			}
		});
	}
}
