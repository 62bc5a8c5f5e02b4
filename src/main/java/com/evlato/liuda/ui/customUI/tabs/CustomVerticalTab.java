package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;

/**
 * Adds no behavior to AdvCustomTab. Its look comes entirely from the layout passed to setRid.
 */
public class CustomVerticalTab extends AdvCustomTab{
	// region { ------ life cycle ------ 
	public CustomVerticalTab(Context context) {
		super(context);
	}
	// endregion } ------ life cycle ------ 
}
