/*
 * Presents the game-service introduction screen, whose one button opens GameServiceOpenActivity.
 * On KitKat and later it first drops the title bar and makes the status bar translucent. Only
 * after that does it set the content view.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class AddGameActivity extends BaseActivity {
	private Header header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, because Android throws once
		// content has been added, so this block must stay above the layout call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.activity_add_game);

		header = (Header) findViewById(R.id.header);
		header.setTitle("服务介绍");

		findViewById(R.id.btnOpen).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				// The click is reported to the GrowingIO agent before navigating.
				VdsAgent.onClick(this, view);
				Intent intent = new Intent(AddGameActivity.this,GameServiceOpenActivity.class);
				startActivity(intent);
			}
		});
	}
}
