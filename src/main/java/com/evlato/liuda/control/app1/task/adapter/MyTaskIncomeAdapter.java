/*
 * Fills one row per MyTaskIncomeData with a date and two label-and-value pairs, each built from
 * StringTools colour fragments and parsed by Html.fromHtml. The row count comes from the list
 * handed to ArrayAdapter, and items holds that same list for lookup by position.
 */
package com.evlato.liuda.control.app1.task.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.task.MyTaskIncomeData;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class MyTaskIncomeAdapter  extends ArrayAdapter<MyTaskIncomeData> {
	private int layoutResId;
	private Context context;
	private List<MyTaskIncomeData> items;
	
	public MyTaskIncomeAdapter(Context context, int textViewResourceId, List<MyTaskIncomeData> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
		this.layoutResId = textViewResourceId;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row with attachToRoot false, so the ListView attaches it.
		View view = inflater.inflate(layoutResId, parent, false);
		MyTaskIncomeData item = items.get(position);
		
		TextView moneyTV = (TextView) view.findViewById(R.id.money);
		TextView clickTv = (TextView) view.findViewById(R.id.click);
		TextView dateTv = (TextView) view.findViewById(R.id.date);
		
		// feedday is parsed as HTML, so any markup in it is rendered rather than shown as text.
		dateTv.setText(Html.fromHtml(item.feedday));
		// The view with id money shows the grey click-count label and realclick in black. The view
		// with id click, on the next line, shows the commission in orange as formatted by
		// MoneyFormat.formatYuan.
		moneyTV.setText(Html.fromHtml(StringTools.wrapColor("点击数", "#7c7c7c")+StringTools.wrapColor(""+item.realclick, "#000000")));
		clickTv.setText(Html.fromHtml(StringTools.wrapColor("佣金", "#7c7c7c")+StringTools.wrapColor(MoneyFormat.formatYuan(item.income), "#FFA400")));
		
		return view;
	}
}
