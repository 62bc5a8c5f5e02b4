/*
 * Bar of CustomTab views laid out in an inflated container, with one selected id shared by all the
 * tabs. addTab and addTabWithParams add a tab, give it an id, copy the bar's non-zero colours into
 * it and attach a click listener. That listener selects the clicked tab if it differs from the
 * current one, runs refreshSelection, then calls the ClickItemListener. refreshSelection selects
 * the tab whose id matches, deselects the others and notifies the TabChangedListener. Colours and
 * the click flag are read at add time, so they must be set before tabs are added.
 */
package com.evlato.liuda.ui.customUI.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabbar extends LinearLayout{
	private Context context;
	private LinearLayout container;
	private List<CustomTab> tabs;

	/**
	 * -1 means no tab is selected.
	 */
	private int selectedId = -1;

	private TabChangedListener tabChangedListener;
	private ClickItemListener clickItemListener;

	private int selectedColor = 0;
	private int unselectColor = 0;
	private int selectedLineColor = 0;

	/**
	 * Checked only in addTab: tabs added while it is false get no click listener, and turning it
	 * on later does not add one. addTabWithParams ignores it.
	 */
	private boolean tabClickEnabled = true;
	
	public interface TabChangedListener {
		void onTabChanged(int tabId);
	}

	public interface ClickItemListener {
		void onItemClick(CustomTab tab);
	}
	
	public CustomTabbar(Context context) {
		super(context);
		init(context);
	}
	
	public CustomTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LinearLayout getContainer() {
		return container;
	}

	/**
	 * Looks up by child position in the container, not by tab id; an index out of range gives null
	 * from getChildAt.
	 */
	public CustomTab getTab(int index) {
		return (CustomTab) container.getChildAt(index);
	}

	public void setTabChanged(boolean enabled) {
		tabClickEnabled = enabled;
	}

	private void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_custom_tabbar, this);
		container = (LinearLayout)this.findViewById(R.id.container);
		tabs = new ArrayList<>();
	}
	
	public void addTab(final CustomTab tab){
		// Width wraps content with weight 1, so leftover space is shared equally on top of each
		// tab's own width.
		tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		container.addView(tab);
		// Keeps an id the caller already set; otherwise uses the position, so the third tab gets
		// 2. A caller id equal to a later position lets two tabs share an id.
		if (tab.getId() == -1) tab.setId(tabs.size());
		tabs.add(tab);

		if(this.selectedColor != 0){
			tab.setSelectedColor(selectedColor);
		}
		if(this.unselectColor != 0) {
			tab.setUnselectColor(unselectColor);
		}
		if(this.selectedLineColor != 0) {
			tab.setSelectedLineColor(selectedLineColor);
		}
		
		if (tabClickEnabled) {
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Log.d("CustomTabbar", tab.getId() + " : " + tab.getTitle().getText());
					if(tab.getId() != selectedId) {
						selectedId = tab.getId();
						refreshSelection();
					}

					if (clickItemListener != null)
						clickItemListener.onItemClick(tab);
				}
			});
		}
	}

	public void addTabWithParams(final CustomTab tab, final LinearLayout.LayoutParams params) {
		tab.setLayoutParams(params);
		container.addView(tab);
		// Unlike addTab, this always overwrites the id with the position and attaches the listener
		// whatever tabClickEnabled says.
		tab.setId(tabs.size());
		tabs.add(tab);

		if (this.selectedColor != 0){
			tab.setSelectedColor(this.selectedColor);
		}
		if (this.unselectColor != 0) {
			tab.setUnselectColor(this.unselectColor);
		}
		if(this.selectedLineColor != 0) {
			tab.setSelectedLineColor(this.selectedLineColor);
		}

		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);

				Log.d("CustomTabbar", tab.getId() + " : " + tab.getTitle().getText());
				if(tab.getId() != selectedId) {
					selectedId = tab.getId();
					refreshSelection();
				}

				if (clickItemListener != null)
					clickItemListener.onItemClick(tab);
			}
		});
	}
	
	/**
	 * Matches by id, so an unknown id deselects every tab. The listener fires on every call,
	 * including setSelectId with the current id.
	 */
	private void refreshSelection(){
		int total = tabs.size();
		CustomTab tab;
		for(int i=0; i<total; i++){
			tab = tabs.get(i);
			if(tab.getId() == selectedId){
				tab.setSelected(true);
			}else{
				tab.setSelected(false);
			}
		}

		if(tabChangedListener !=null ){
			tabChangedListener.onTabChanged(selectedId);
		}
	}
	
	public int getSelectId(){
		return selectedId;
	}
	/**
	 * index is compared with tab ids, which equal positions only when addTab chose them.
	 */
	public void setSelectId(int index){
		this.selectedId = index;
		refreshSelection();
	}
	public void setOnTabChangedListener(TabChangedListener listener){
		tabChangedListener = listener;
	}
	public void setClickItemListener(ClickItemListener listner) {
		clickItemListener = listner;
	}
	public void setSelectedColor(int color){
		this.selectedColor = color;
	}

	public void setUnselectColor(int color){
		this.unselectColor = color;
	}

	public void setSelectedLineColor(int color){
		this.selectedLineColor = color;
		Log.d("CustomTabbar", "selectedLineColor :"+this.selectedLineColor);
	}

	public int getTotalTab () {
		return tabs.size();
	}
}
