/*
 * Identity-switch screen with a back button, where tapping the switch text sets the user type to 0
 * and opens link page "5".
 */
package com.evlato.liuda.ui.screen.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class SwitchSoleActivity extends BaseSwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_sole);

		NewHeader header = (NewHeader) findViewById(R.id.header);
		header.setTitle("切换身份");
		header.addLeft(BackButtonFactory.getInstance().createBackButton(SwitchSoleActivity.this));

		TextView tvSwitch = (TextView)findViewById(R.id.tv_switch);

		tvSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// User type 0 here is the opposite of the 1 set when quitting from the settings
				// screen; this screen does not finish itself after opening the link page.
				UserInfoManager.getInstance().setUserType(0);

				MainActivity.openLinkPage(SwitchSoleActivity.this, "5");
			}
		});
	}
}
