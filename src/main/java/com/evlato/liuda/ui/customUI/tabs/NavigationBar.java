/*
 * AdvCustomTab with a tips text and an optional tips circle in its layout; getTips returns this
 * tips text, found by setRid, in place of the base tips view. setTipsContent and
 * setTipsCircleVisible stop the two from showing at once: non-blank text hides the circle, and
 * showing the circle hides the text. A blank value hides the text and leaves the circle as it was.
 */
package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.utils.StringTools;

public class NavigationBar extends AdvCustomTab{
	// region { ------ private field ------ 
	private TextView tipsText;
	/**
	 * May be absent from the layout, hence the null checks below.
	 */
	private View tipsCircle;
	// endregion } ------ private field ------ 
	
	// region { ------ life cycle ------ 
	public NavigationBar(Context context) {
		super(context);
	}
	
	@Override
	public void setRid(int rid){
		super.setRid(rid);
		tipsText = (TextView)this.findViewById(R.id.ivTips1);
		tipsCircle = this.findViewById(R.id.ivTipsCircle);
	}
	// endregion } ------ life cycle ------ 

	// region { ------ public method  ------ 
	@Override
	public TextView getTips() {
		return tipsText;
	}
	
	public void setTipsContent(String tips) {
		if(StringTools.isBlank(tips)){
			tipsText.setVisibility(View.GONE);
		}else{
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(tips);
			if(tipsCircle != null){
				tipsCircle.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTipsCircleVisible(boolean show) {
		if(show){
			if(tipsCircle != null){
				tipsCircle.setVisibility(View.VISIBLE);
			}
			tipsText.setVisibility(View.GONE);
		}else{
			if(tipsCircle != null){
				tipsCircle.setVisibility(View.GONE);
			}
		}
	}
	
	public String getTipsContent() {
		return tipsText.getText().toString();
	}
	// endregion } ------ public method  ------ 
}
