/*
 * List adapter for income detail rows. Each row shows a platform icon looked up by source type,
 * the task name, the income formatted in yuan, an order id and a pay date. Source type 5 hides the
 * icon and leaves the order-id column blank. Every call inflates a fresh row and does not reuse
 * convertView.
 */
package com.evlato.liuda.control.app1.income.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.finance.IncomeDetailData;
import com.evlato.liuda.utils.MoneyFormat;

import java.util.List;

public class IncomeDetailAdapter extends ArrayAdapter<IncomeDetailData> {

	private Context context;
	private List<IncomeDetailData> items;
	private int layoutId;

	public IncomeDetailAdapter(Context context, int layoutId,
			List<IncomeDetailData> items) {
		super(context, layoutId, items);
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated for every position, so nothing from a recycled row needs
		// resetting.
		View rowView = inflater.inflate(layoutId, parent, false);

		final IncomeDetailData data = items.get(position);

		TextView name = (TextView) rowView.findViewById(R.id.tvName);
		TextView content = (TextView) rowView.findViewById(R.id.tvContent);// 收入
		TextView date = (TextView) rowView.findViewById(R.id.tvDate);
		TextView status = (TextView) rowView.findViewById(R.id.tvStatus);
		ImageView platIcon = (ImageView) rowView.findViewById(R.id.platIcon);
		// The drawable is found by name at runtime. getIdentifier returns 0 when no drawable has
		// that name, which includes the empty name given for types 5 and 8.
		int res_id = rowView.getResources().getIdentifier(
				sourceIconName(data.sourceType), "drawable",
				context.getPackageName());
		platIcon.setImageResource(res_id);
		// INVISIBLE hides the icon for type 5 but keeps its space, so the text columns stay
		// aligned with other rows.
		int visibleInt = data.sourceType == 5 ? View.INVISIBLE
				: View.VISIBLE;
		platIcon.setVisibility(visibleInt);
		name.setText(data.taskname);
		content.setText(MoneyFormat.formatYuanSuffix(data.income));
		// Cleared first and filled only for types other than 5; the "" concatenation turns the
		// order id into text.
		date.setText("");
		if (data.sourceType != 5)
			date.setText(data.orderid + "");

		status.setText(data.paydate);

		return rowView;
	}

	/**
	 * Maps a source type to a drawable name. For example, 30 gives "weixin", 99 falls to default
	 * and gives "icon_income_other", and 5 or 8 give "".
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
