/*
 * Adapter for the per-source income rows nested under one day. Each row shows an icon looked up by
 * source type, the source label and the income in yuan. Tapping a row starts IncomeDetailActivity
 * with that row's source type and date as extras. A fresh row is inflated on every call.
 */
package com.evlato.liuda.control.app1.income.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.finance.IncomeSourceData;
import com.evlato.liuda.ui.screen.finace.IncomeDetailActivity;
import com.evlato.liuda.utils.MoneyFormat;

import java.util.List;

public class IncomeSourceAdapter extends ArrayAdapter<IncomeSourceData> {

	private Context context;
	private List<IncomeSourceData> items;
	private int layoutId;

	public IncomeSourceAdapter(Context context, int layoutId,
			List<IncomeSourceData> items) {
		super(context, layoutId, items);
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);

		final IncomeSourceData source = items.get(position);

		TextView label = (TextView) rowView.findViewById(R.id.tvLabel);
		TextView content = (TextView) rowView.findViewById(R.id.tvContent);
		ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
		// Resolved by name at runtime. Types 5 and 8 map to an empty name, for which getIdentifier
		// returns 0.
		int res_id = rowView.getResources().getIdentifier(
				sourceIconName(source.sourcetype), "drawable",
				context.getPackageName());
		icon.setImageResource(res_id);

		label.setText(source.source);
		content.setText(MoneyFormat.formatYuanSuffix(source.income));

		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Log.d("IncomeSourceAdapter", "click sub list item :"
						+ source.sourcetype + "/" + source.income);
				// The intent carries the int source type under "source" and the row's date under
				// "date".
				Intent intent = new Intent(context, IncomeDetailActivity.class);
				intent.putExtra("source", source.sourcetype);
				intent.putExtra("date", source.date);
				// Needed because the context may not be an Activity, and Android requires a new
				// task to start an activity from any other context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return rowView;
	}

	/**
	 * Same type-to-drawable table as in IncomeDetailAdapter; a change made in one is not picked up
	 * by the other.
	 */
	private String sourceIconName(int type) {
		String imageName = "";
		switch (type) {
		case 1:
			imageName = "guangchang";
			break;
		case 2:
		case 30:
		case 31:
		case 32:
			imageName = "weixin";
			break;
		case 4:
			imageName = "pengyouquan";
			break;
		case 3:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			imageName = "weibo";
			break;
		case 6:
			imageName = "huodong";
			break;
		case 7:
			imageName = "toutiao";
			break;
		case 25:
			imageName = "higo";
			break;
		case 5:
		case 8:
			break;
		default:
			imageName = "icon_income_other";
			break;
		}

		return imageName;
	}
}
