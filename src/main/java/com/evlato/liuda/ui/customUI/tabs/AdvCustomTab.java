/*
 * Base tab view whose content comes from a layout chosen after construction. setRid inflates it,
 * looks up the icon, the title and the optional tips and divider children, and hides all of them
 * until a setter shows them again. Selection lives in the selected field and is shown by switching
 * the title between two colours and toggling the icon's selected state. The tab id is kept in
 * tabId rather than the View id, so getId and setId work on that field. setRid must run before any
 * setter or setSelected, since those use the child views it finds.
 */
package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.utils.StringTools;

public class AdvCustomTab extends LinearLayout{
	// region { ------ field ------ 
	protected Context context;
	/**
	 * Layout resource that setRid inflated.
	 */
	protected int rid;
	
	/**
	 * Title colours used by setSelected; both stay 0 until set.
	 */
	protected int unselectColor;
	protected int selectedColor;
	
	protected boolean selected;
	protected int tabId;
	
	protected ImageView icon;
	protected TextView title;
	protected TextView tips;
	protected View dividerLine;
	
	/**
	 * Read by AdvCustomTabbar: when false, clicking this tab does not change the bar's selection.
	 */
	protected boolean canSelected = true;
	
	// endregion } ------ field ------ 
	
	// region { ------ life cycle ------ 
	
	public AdvCustomTab(Context context) {
		super(context);
		init(context);
	}
	
	protected void init(Context context){
		this.context = context;
	}
	
	// endregion } ------ life  cycle ------ 
	
	// region { ------ public method ------
	
	public void setRid(int rid){
		this.rid = rid;
		// Inflating adds the layout's views to this tab. icon and title are used below without
		// null checks, while tips and divider may be absent.
		LayoutInflater.from(context).inflate(rid, this);
		icon = (ImageView)this.findViewById(R.id.icon);
		title = (TextView)this.findViewById(R.id.title);
		tips = (TextView)this.findViewById(R.id.tips);
		dividerLine = this.findViewById(R.id.divider);

		icon.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		if(tips != null){
			tips.setVisibility(View.GONE);
		}
		if(dividerLine != null){
			dividerLine.setVisibility(View.GONE);
		}
	}
	
	public ImageView getIcon() {
		return icon;
	}
	
	public TextView getTitle() {
		return title;
	}
	
	public TextView getTips() {
		return tips;
	}
	
	public View getDividerLine() {
		return dividerLine;
	}
	
	public void setIcon(int rid) {
		icon.setImageResource(rid);
		icon.setVisibility(View.VISIBLE);
	}
	
	public void setIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
		icon.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(String title) {
		// When StringTools.isBlank accepts the text, the title is hidden; otherwise it is shown
		// with the text.
		if(StringTools.isBlank(title)){
			this.title.setVisibility(View.GONE);
		}else{
			this.title.setText(title);
			this.title.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitle(int rid) {
		title.setText(rid);
		title.setVisibility(View.VISIBLE);
	}
	
	public void setTips(String tips){
		// Layouts without a tips view ignore this call.
		if(this.tips!=null) {
			this.tips.setVisibility(View.VISIBLE);
			this.tips.setText(tips);
		}

	}
	
	public void setSelectedColor(int color){
		this.selectedColor = color;
	}
	
	public void setUnselectColor(int color){
		this.unselectColor = color;
	}
	
	@Override
	public boolean isSelected(){
		return selected;
	}
	
	@Override
	public void setSelected(boolean selected){
		// The View's own selected state is not changed; only this field, the title colour and the
		// icon's selected state follow it.
		this.selected = selected;
		if(this.selected){
			this.title.setTextColor(selectedColor);
			this.icon.setSelected(true);
		}else{
			this.title.setTextColor(unselectColor);
			this.icon.setSelected(false);
		}
	}
	
	/**
	 * Returns tabId, which the tab bar assigns, instead of the View id.
	 */
	@Override
	public  int getId() {
		return tabId;
	}
	@Override
	public void setId(int id) {
		this.tabId = id;
	}
	
	/**
	 * Layouts without a divider ignore this call.
	 */
	public void  showDivider() {
		if(dividerLine != null)
			dividerLine.setVisibility(View.VISIBLE);
	}
	
	public void setCanSelected(boolean selected) {
		canSelected = selected;
	}
	// endregion } ------ public method ------
	
}
