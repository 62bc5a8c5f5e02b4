/*
 * Shows a two-wheel picker over the region tree held by RegionCodeManager: the left wheel lists
 * top-level regions and the right wheel lists the children of the chosen one. Wheel index i maps
 * straight to getRegionCodes()[i] and to that entry's children array. That mapping is how
 * getSelectData and getSelectName turn the two selected indexes back into a RegionCode or a
 * "parent,child" name. The constructors inflate the layout and build the province list before
 * initView, which wires the wheels and picks initial positions from an optional starting code.
 * dismiss detaches the panel, and tvOk is public so callers attach their own confirm handler.
 */
package com.evlato.liuda.ui.customUI.layouts.newMedia;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.detail.RegionCodeManager;
import com.evlato.liuda.ui.customUI.wheelPiker.LoopView;
import com.evlato.liuda.ui.customUI.wheelPiker.OnItemSelectedListener;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

public class ChinaRegionPanel extends FrameLayout {

	private LoopView provinceWheel;
	private LoopView cityWheel;
	/**
	 * Holds the top-level names in getRegionCodes() order, and must be filled before initView
	 * hands it to the province wheel.
	 */
	private List<String> provinces;
	/**
	 * Names of the current province's children, or null when that province has none. The city
	 * listeners read it by wheel index.
	 */
	private List<String> cities;
	/**
	 * Starting region code; null or blank means start at the first province.
	 */
	private String initData;

	public TextView tvOk;
	private TextView tvCancel;

	/**
	 * Used when inflated from XML; initData stays null here, so initView takes the blank-code
	 * branch.
	 */
	public ChinaRegionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_double_wheel, this);

		provinces = getFirstDatas();
		cities = loadCities(0);

		initView(context);
	}

	/**
	 * s is a region code: two characters select a province, and anything longer selects the
	 * province by its first two characters and the city by the full code.
	 */
	public ChinaRegionPanel(Context context, String s) {

		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_double_wheel, this);
		provinces = getFirstDatas();
		initData = s;
		initView(context);
	}

	private void initView(Context context) {
		tvCancel = (TextView) this.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Cancel only detaches the panel; no selection is reported.
				dismiss();
			}
		});

		provinceWheel = (LoopView) findViewById(R.id.loopView0);
		provinceWheel.setItems(provinces);
		provinceWheel.setItemsVisible(7);
		provinceWheel.setLineSpacingMultiplier(3);
		provinceWheel.setTextSize(22);
		provinceWheel
				.setListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {
						Log.d("ChinaRegionPanel", "Item " + index);
						// Each province change rebuilds the city list for that index and shows the
						// city wheel, even when the province has no children and cities is null.
						// The position reset is skipped in that case.
						cities = loadCities(index);
						cityWheel = (LoopView) findViewById(R.id.loopView1);
						cityWheel.setItems(cities);
						cityWheel.setVisibility(VISIBLE);
						if (cities != null) {
							cityWheel.setInitPosition(0);
							Log.d("ChinaRegionPanel", cities.toString());
						}
					}
				});

		Log.d("ChinaRegionPanel", String.valueOf(initData));
		if (!StringTools.isBlank(initData)) {
			Log.d("ChinaRegionPanel", "initData.length():"+initData.length());
			// For example, "XY" matching getRegionCodes()[3].id puts the province wheel at 3. If
			// no id matches, the loop ends without touching either wheel.
			if (initData.length() == 2) {
				for (int i = 0; i < RegionCodeManager.getInstance().getRegionCodes().length; i++) {
					if (RegionCodeManager.getInstance().getRegionCodes()[i].id.equals(initData)) {
						provinceWheel.setInitPosition(i);
						cities = loadCities(0);
						cityWheel = (LoopView) findViewById(R.id.loopView1);
						cityWheel.setItems(provinces);
						cityWheel.setItemsVisible(7);
						cityWheel.setLineSpacingMultiplier(3);
						cityWheel.setTextSize(22);
						cityWheel.setInitPosition(0);
						cityWheel
								.setListener(new OnItemSelectedListener() {
									@Override
									public void onItemSelected(int index) {
										Log.d("ChinaRegionPanel", "Item " + index);
										Log.d("ChinaRegionPanel", cities.get(index));
									}
								});
						// The city wheel stays hidden until the user turns the province wheel.
						cityWheel.setVisibility(INVISIBLE);
						break;
					}
				}
			}else {
				// For a code like "XY0102", first is "XY" and second is "0102". second is only
				// logged, because children are matched below on their full id.
				String first = initData.substring(0, 2);
				String second = initData.substring(2);

				RegionCodeManager.RegionCode[] arr ;
				int i = 0;
				for (; i < RegionCodeManager.getInstance().getRegionCodes().length; i++) {

					if (RegionCodeManager.getInstance().getRegionCodes()[i].id.equals(first)) {
						provinceWheel.setInitPosition(i);
						break;
					}
				}
				// fall back to the first province when the code is unknown
				if (i >= RegionCodeManager.getInstance().getRegionCodes().length) {
					i = 0;
				}
				// After the fallback, i is a valid index, so arr holds the children of either the
				// matched province or the first one.
				arr = RegionCodeManager.getInstance().getRegionCodes()[i].children;
				cityWheel = (LoopView) findViewById(R.id.loopView1);
				Log.d("ChinaRegionPanel", "second:" + second);
				for (int j = 0; arr != null && j < arr.length; j++) {
					Log.d("ChinaRegionPanel", "j : " + j + "   children :" + arr[j].region);
					// j is the position of the child whose id equals the whole starting code.
					// loadCities(i) lists the same children in the same order, so j is also a
					// valid index into the wheel's items. If nothing matches, this branch leaves
					// the city wheel unconfigured.
					if (arr[j].id.equals(initData)) {
						cities = loadCities(i);
						for (int k = 0; k < cities.size(); k++) {
							Log.d("ChinaRegionPanel", cities.get(k));

						}
						cityWheel = (LoopView) findViewById(R.id.loopView1);
						cityWheel.setItems(cities);
						cityWheel.setItemsVisible(7);
						cityWheel.setLineSpacingMultiplier(3);
						cityWheel.setTextSize(22);
						cityWheel.setInitPosition(j);
						cityWheel.setListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(int index) {
								Log.d("ChinaRegionPanel", "Item " + index);
								Log.d("ChinaRegionPanel", cities.get(index));
							}
						});
						cityWheel.setVisibility(VISIBLE);
						break;
					}
				}

			}
		}else {
			// With no starting code, the province wheel starts at 0 and the city wheel is hidden
			// until a province is selected.
			provinceWheel.setInitPosition(0);
			cities = loadCities(0);
			cityWheel = (LoopView) findViewById(R.id.loopView1);
			cityWheel.setItems(provinces);
			cityWheel.setItemsVisible(7);
			cityWheel.setLineSpacingMultiplier(3);
			cityWheel.setTextSize(22);
			cityWheel.setInitPosition(0);
			cityWheel
					.setListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(int index) {
							Log.d("ChinaRegionPanel", "Item " + index);
							Log.d("ChinaRegionPanel", cities.get(index));
						}
					});
			cityWheel.setVisibility(INVISIBLE);

		}

		// Looked up last and given no listener here; the owner sets one through the public field.
		tvOk = (TextView) this.findViewById(R.id.tv_ok);

	}


	public void dismiss() {

		// A panel with no parent is left as it is, so a second call does nothing.
		ViewGroup vg = ((ViewGroup) this.getParent());
		if (vg != null)
			vg.removeView(this);
	}

	public List<String> getFirstDatas() {
		List<String> provinces = new ArrayList<>();
		// Keeps the getRegionCodes() order so that list index and array index agree.
		for (int i = 0; i < RegionCodeManager.getInstance().getRegionCodes().length; i++) {
			provinces.add(RegionCodeManager.getInstance().getRegionCodes()[i].region);
		}
		return provinces;
	}

	public List<String> loadCities(int idx) {
		// idx must be a valid index into getRegionCodes(), or the array access throws.
		RegionCodeManager.RegionCode[] arr = RegionCodeManager.getInstance().getRegionCodes()[idx].children;

		List<String> cities = new ArrayList<String>();

		// A province without a children array yields null rather than an empty list, and callers
		// check for this before positioning the city wheel.
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				cities.add(arr[i].region);
			}
		} else
			cities = null;

		return cities;
	}

	public RegionCodeManager.RegionCode getSelectData() {

		// Reads the province at the wheel's selected index. When it has children, the city wheel's
		// index picks one: province 2 and city 5 give getRegionCodes()[2].children[5]. A childless
		// province is returned itself.
		RegionCodeManager.RegionCode ret = RegionCodeManager.getInstance().getRegionCodes()[provinceWheel.getSelectedItem()];

		if (ret.children != null) {
			ret = ret.children[cityWheel.getSelectedItem()];
		}
		Log.d("ChinaRegionPanel", ret.toString());
		return ret;
	}

	public String getSelectName() {
		// Builds "province,city" when the province has children, otherwise just the province name.
		RegionCodeManager.RegionCode ret = RegionCodeManager.getInstance().getRegionCodes()[provinceWheel.getSelectedItem()];

		String r = ret.region;
		if (ret.children != null) {
			RegionCodeManager.RegionCode cret = ret.children[cityWheel.getSelectedItem()];
			r += "," + cret.region;
			Log.d("ChinaRegionPanel", r);
		}

		return r;
	}

}
