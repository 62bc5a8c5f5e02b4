/*
 * Adapter for withdrawal records. The first column always shows the fee in yuan. The other three
 * columns depend on WithdrawalsListManager's current type: type 3 shows the pay date and a reason,
 * any other type shows payee amount, transfer amount and pay date. Values go through
 * StringTools.wrapColor and Html.fromHtml, except the reason, which is set as plain text.
 */
package com.evlato.liuda.control.app1.income.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.finance.WithdrawalsListManager;
import com.evlato.liuda.model.WithdrawalsData;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class WithdrawalsAdapter extends ArrayAdapter<WithdrawalsData> {

	private Context context;
	private List<WithdrawalsData> items;
	private int layoutId;

	public WithdrawalsAdapter(Context context, int layoutId,
			List<WithdrawalsData> items) {
		super(context, layoutId, items);
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(layoutId, parent, false);

		final WithdrawalsData data = items.get(position);

		TextView value = (TextView) rowView.findViewById(R.id.tvNick);
		// wrapColor is given an empty colour, and its markup output is parsed by Html.fromHtml
		// before display.
		value.setText(Html.fromHtml("" + StringTools.wrapColor(MoneyFormat.formatYuanSuffix(data.getFee()), "")));

		TextView value2 = (TextView) rowView.findViewById(R.id.textView2);
		TextView value3 = (TextView) rowView.findViewById(R.id.textView3);
		TextView value4 = (TextView) rowView.findViewById(R.id.textView4);

		// The type is read from the manager on every getView, so rows already drawn keep their old
		// columns until the list redraws them.
		if (WithdrawalsListManager.getInstance().getCurrentType() != 3) {
			value2.setText(Html.fromHtml("" + StringTools.wrapColor(MoneyFormat.formatYuanSuffix(data.getPayee()), "")));
			value3.setText(Html.fromHtml(StringTools.wrapColor(""+MoneyFormat.formatYuanSuffix(data.getTransfer()), "")));
			value4.setText(Html.fromHtml(StringTools.wrapColor(data.getPaydate(), "")));
		}else {
			value2.setText(Html.fromHtml(StringTools.wrapColor(data.getPaydate(), "")));
			// The reason is concatenated into a string, so a null reason shows as the text "null".
			value3.setText(""+data.getReason());
			value4.setText("");
		}

		return rowView;

	}
}
