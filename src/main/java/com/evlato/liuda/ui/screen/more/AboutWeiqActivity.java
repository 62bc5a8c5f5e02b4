/*
 * About screen that shows a title, a back button in the header, and two entries that open the
 * about-us and edition screens. The hardware back key is intercepted and redirected to
 * MainActivity's link page instead of simply closing. Analytics and push SDK calls track pause and
 * resume.
 */
package com.evlato.liuda.ui.screen.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutWeiqActivity extends BaseSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_weiq);
		
		Header header = (Header)this.findViewById(R.id.header);
		header.setTitle("关于逛达");
		// Adds the shared back button to the header's left side.
		header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
	}
	/**
	 * Analytics and push pause calls, mirrored in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		 JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	
	/**
	 * Back opens the link page with "16" and closes this screen. Every key returns false, and no
	 * key is passed to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.openLinkPage(this, "16");
			finish();
			return false;
		}
		return false;
	}

	/**
	 * Click handler taking a View. It pushes AboutUsActivity without finishing, so leaving that
	 * screen comes back here.
	 */
	public void goAboutUs(View view){
		startActivity(new Intent(this,AboutUsActivity.class));
	}

	/**
	 * Opens the edition screen on top of this one in the same way.
	 */
	public void goEdition(View view){
		startActivity(new Intent(this,EditionActivity.class));
	}

}
