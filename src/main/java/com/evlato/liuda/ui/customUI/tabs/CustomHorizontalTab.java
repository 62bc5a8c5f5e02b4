/*
 * AdvCustomTab variant whose layout also has a right icon and an underline image. setRid finds
 * both after the base lookup and hides the right icon. setSelected builds on the base behaviour:
 * it toggles the right icon's selected state and shows the underline tinted with selectedColor, or
 * hides it while keeping its space.
 */
package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.evlato.liuda.R;

public class CustomHorizontalTab extends AdvCustomTab {

	private ImageView iconRight;
	private ImageView line;
	
	public CustomHorizontalTab(Context context) {
		super(context);
	}

	
	@Override
	public void setRid(int rid){
		super.setRid(rid);
		// Both views must exist in the layout passed to setRid, since setSelected uses them
		// without null checks.
		iconRight = (ImageView)this.findViewById(R.id.iconRight);
		line = (ImageView)this.findViewById(R.id.line);
		iconRight.setVisibility(View.GONE);
	}
	
	@Override
	public void setSelected(boolean select){
		super.setSelected(select);
		if(this.selected){
			this.iconRight.setSelected(true);
			this.line.setVisibility(View.VISIBLE);
			line.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
		}else{
			this.iconRight.setSelected(false);
			this.line.setVisibility(View.INVISIBLE);
		}
	}
	
	public ImageView getIconRight() {
		return iconRight;
	}
	
	public ImageView getLine() {
		return line;
	}
	
	public void setIconRight(int rid) {
		iconRight.setImageResource(rid);
		iconRight.setVisibility(View.VISIBLE);
	}
	
	public void setIconRight(Drawable drawable) {
		iconRight.setImageDrawable(drawable);
		iconRight.setVisibility(View.VISIBLE);
	}
}
