/*
 * AdvCustomTab whose layout also has a background layout and a spacing text. setRid finds both
 * after the base lookup, and setSelected copies the selection onto the background's selected
 * state, so setRid must run before any selection change.
 */
package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class HeaderTab extends AdvCustomTab{
	private LinearLayout background;
	private TextView spaceText;
	
	public HeaderTab(Context context) {
		super(context);
	}
	
	@Override
	public void setRid(int rid) {
		super.setRid(rid);
		background = (LinearLayout) this.findViewById(R.id.bg);
		spaceText = (TextView) this.findViewById(R.id.titleSpace);
	}
	
	public void setSpace(String str) {
		this.spaceText.setText(str);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		background.setSelected(selected);
	}
}
