/*
 * Horizontal bar that holds AdvCustomTab views in equal-weight slots of an inflated container and
 * tracks one selected tab id. Each add method sets the tab's id, stores the tab in tabs, passes on
 * the bar's non-zero colours and installs a click listener. A click on a different, selectable tab
 * sets selectedId and calls refreshSelection, which selects the tab with that id, deselects the
 * rest and notifies the TabChangedListener. The ClickItemListener hears every click, even when the
 * selection is unchanged. Colours must be set before tabs are added, since they are copied only at
 * add time.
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

public class AdvCustomTabbar extends LinearLayout{

	// region { ------ field ------ 
	protected Context context;
	protected LinearLayout container;
	/**
	 * -1 means nothing is selected. clearTabs resets to it, and getSelectTab returns null for it.
	 */
	private int selectedId = -1;

	private TabChangedListener tabChangedListener;
	private ClickItemListener clickItemListener;

	/**
	 * 0 means unset: such a colour is not passed to new tabs, which keep their own value.
	 */
	private int selectedColor = 0;
	private int unselectColor = 0;
	
	protected List<AdvCustomTab> tabs;
	
	// endregion } ------ field ------ 
	
	
	public AdvCustomTabbar(Context context) {
		super(context);
		init(context);
	}
	
	public AdvCustomTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LinearLayout getContainer() {
		return container;
	}

	protected void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_custom_tabbar, this);
		container = (LinearLayout)this.findViewById(R.id.container);
		tabs = new ArrayList<>();
	}

	// region { ------ public method ------ 
	
	public void addTab(final AdvCustomTab tab){
		// Zero width with weight 1 gives each tab an equal share, and the weight sum grows with
		// the count, so with 3 tabs each gets one third.
		tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		container.addView(tab, tab.getLayoutParams());
		// Ids follow insertion order (0, 1, 2), so each id is also the tab's index in tabs.
		// getSelectTab looks tabs up by id.
		tab.setId(tabs.size());
		tabs.add(tab);
		container.setWeightSum(tabs.size());

		// Shows the divider of the tab added before this one, so with tabs 0, 1 and 2, dividers
		// appear on 0 and 1 but not on 2.
		if(tabs.size()>1){
			tabs.get(tabs.size() - 2).showDivider();
		}

		if(this.selectedColor != 0){
			tab.setSelectedColor(selectedColor);
		}
		if(this.unselectColor != 0) {
			tab.setUnselectColor(unselectColor);
		}
		

		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Log.d("AdvCustomTabbar", tab.getId() + " : " + tab.getTitle().getText());
				// Clicking the tab that is already selected, or one with canSelected false, leaves
				// the selection alone and fires no change callback; the click listener below still
				// runs.
				if(tab.getId() != selectedId && tab.canSelected) {
					selectedId = tab.getId();
					refreshSelection();
				}

				if (clickItemListener != null)
					clickItemListener.onItemClick(tab);
			}
		});
	}

	/**
	 * add tab with specific id.
	 * @param tab
	 * @param id
	 */
	public void addTabWithId(final AdvCustomTab tab, int id){
		// Unlike addTab, the caller chooses the id and no divider is shown. getSelectTab finds
		// the tab by its id.
		tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		container.addView(tab, tab.getLayoutParams());
		tab.setId(id);
		tabs.add(tab);
		// Ids are not checked for duplicates: tabs sharing an id are all selected together by
		// refreshSelection, and getSelectTab returns the first of them.
		container.setWeightSum(tabs.size());

		if(this.selectedColor != 0){
			tab.setSelectedColor(selectedColor);
		}
		if(this.unselectColor != 0) {
			tab.setUnselectColor(unselectColor);
		}

		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Log.d("AdvCustomTabbar", tab.getId() + " : " + tab.getTitle().getText());
				if(tab.getId() != selectedId && tab.canSelected) {
					selectedId = tab.getId();
					refreshSelection();
				}

				if (clickItemListener != null)
					clickItemListener.onItemClick(tab);
			}
		});
	}
	
	/**
	 * Removes all tab views and forgets the selection but keeps the listeners and colours. No
	 * change callback fires.
	 */
	public void clearTabs(){
		container.removeAllViews();
		tabs.clear();
		selectedId = -1;
	}

	/**
	 * Matches by id, not by position, so an id that no tab has leaves every tab unselected. The
	 * TabChangedListener is called on every run, even when setSelectId passes the current id.
	 */
	private void refreshSelection(){
		int total = tabs.size();
		AdvCustomTab tab;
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

	public AdvCustomTab getSelectTab(){
		// Returns the tab whose id matches the selection, or null.
		if(selectedId == -1){
			return null;
		}
		for(AdvCustomTab tab : tabs){
			if(tab.getId() == selectedId){
				return tab;
			}
		}
		return null;
	}

	public int getSelectId(){
		return selectedId;
	}

	/**
	 * index is compared with tab ids, which equal list positions only for tabs added by addTab.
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
	
	/**
	 * Returns the bar's own list, so changes made by the caller affect the bar.
	 */
	public List<AdvCustomTab> getTabs(){
		return tabs;
	}
	
	// endregion } ------ public method ------ 
	

	
	// region { ------ listener ------ 
	public interface TabChangedListener {
		public void onTabChanged(int tabId);
	}

	public interface ClickItemListener {
		public void onItemClick(AdvCustomTab adtab);
	}
	// endregion } ------ listener ------ 
}
