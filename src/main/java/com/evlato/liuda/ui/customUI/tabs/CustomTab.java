/*
 * Standalone tab view, not an AdvCustomTab, with a fixed layout of left and right icons, a title,
 * an underline image and an iv_huo icon. init inflates the layout and hides both icons, the title
 * and iv_huo until setters show them. setSelected switches the title colour, the icons' selected
 * state and the underline. The underline is tinted with selectedLineColor when that is non-zero
 * and with selectedColor otherwise. The id is kept in tabId, starting at -1, which CustomTabbar
 * reads as having no id yet.
 */
package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class CustomTab extends LinearLayout{
	private int selectedColor;
	private int unselectColor;
	private boolean selected;
	/**
	 * -1 until setId is called. CustomTabbar.addTab assigns the next position only when it still
	 * sees -1.
	 */
	private int tabId = -1;
	
	private ImageView icon;
	private ImageView iconRight;
	private TextView title;
	private ImageView line;
	private ImageView huoIcon;

	/**
	 * 0 means unset, so the underline falls back to selectedColor.
	 */
	private int selectedLineColor = 0;
	
	private Context context;
	
	public CustomTab(Context context) {
		super(context);
		init(context);
	}
	
	public CustomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
		
		
	}
	
	private void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_item, this);
		icon = (ImageView)this.findViewById(R.id.icon);
		iconRight = (ImageView)this.findViewById(R.id.iconRight);
		title = (TextView)this.findViewById(R.id.title);
		line = (ImageView)this.findViewById(R.id.line);
		huoIcon = (ImageView)this.findViewById(R.id.iv_huo);
		
		icon.setVisibility(View.GONE);
		iconRight.setVisibility(View.GONE);
		// The underline keeps the layout's visibility until setSelected first runs.
		title.setVisibility(View.GONE);
		huoIcon.setVisibility(View.GONE);
	}
	
	public ImageView getIcon() {
		return icon;
	}
	public ImageView getIconRight() {
		return iconRight;
	}
	public TextView getTitle() {
		return title;
	}
	public ImageView getLine() {
		return line;
	}
	
	public void setIcon(int rid) {
		icon.setImageResource(rid);
		icon.setVisibility(View.VISIBLE);
	}
	
	public void setIconRight(int rid) {
		iconRight.setImageResource(rid);
		iconRight.setVisibility(View.VISIBLE);
	}
	
	public void setIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
		icon.setVisibility(View.VISIBLE);
	}
	
	public void setIconRight(Drawable drawable) {
		iconRight.setImageDrawable(drawable);
		iconRight.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
		this.title.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(int rid) {
		title.setText(rid);
		title.setVisibility(View.VISIBLE);
	}
	
	public void setSelectedColor(int color){
		this.selectedColor = color;
	}
	
	public void setUnselectColor(int color){
		this.unselectColor = color;
	}

	public void setSelectedLineColor(int color){
		this.selectedLineColor = color;
	}
	
	@Override
	public boolean isSelected(){
		return selected;
	}
	
	@Override
	public void setSelected(boolean selected){
		// The View's own selected state is not set; isSelected returns this field.
		this.selected = selected;
		if(this.selected){
			this.title.setTextColor(selectedColor);
			this.icon.setSelected(true);
			this.iconRight.setSelected(true);
			this.line.setVisibility(View.VISIBLE);
			Log.d("CustomTab", "selectedLineColor: "+this.selectedLineColor);
			Log.d("CustomTab", "selectedColor: "+this.selectedColor);
			if (this.selectedLineColor != 0) {
				// MULTIPLY multiplies the underline's pixels by the colour, so a white line takes
				// exactly that colour.
				line.setColorFilter(selectedLineColor, PorterDuff.Mode.MULTIPLY);
			} else {
				line.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
			}
		}else{
			this.title.setTextColor(unselectColor);
			this.icon.setSelected(false);
			this.iconRight.setSelected(false);
			// INVISIBLE keeps the underline's space, so the tab's size stays the same in both
			// states.
			this.line.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public  int getId() {
		return tabId;
	}
	@Override
	public void setId(int id) {
		this.tabId = id;
	}
	
	public ImageView getIv_huo(){
		return this.huoIcon;
	}
	/**
	 * Replaces only the reference; the view inside the layout is not changed.
	 */
	public void setIv_huo(ImageView huoIcon){
		this.huoIcon = huoIcon;
	}
}
