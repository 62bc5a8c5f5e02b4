/*
 * AdvCustomTabbar that inflates a header bar layout in place of the default one. The superclass
 * constructor calls this init override instead of the base init, so the override must itself set
 * context, container and tabs just as the base init does.
 */
package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

import java.util.ArrayList;

public class HeaderTabbar extends AdvCustomTabbar{
	// region { ------ life cycle ------ 
	public HeaderTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_header_tab_bar, this);
		container = (LinearLayout)this.findViewById(R.id.container);
		tabs = new ArrayList<>();
	}
	// endregion } ------ life cycle ------ 
}
