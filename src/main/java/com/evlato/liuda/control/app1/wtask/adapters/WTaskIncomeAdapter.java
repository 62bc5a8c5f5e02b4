/*
 * Shows the fund-flow list and picks a row form by item type. Type 3 becomes a section header
 * inflated from list_item_section with all click handling removed. Every other type uses the
 * constructor's layout, with type-specific date and status text plus the pay and real-pay amounts.
 * Amounts are formatted with MoneyFormat.formatYuan, wrapped by StringTools.wrapColor into HTML,
 * and turned into styled text by Html.fromHtml.
 */
package com.evlato.liuda.control.app1.wtask.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.wTask.WTaskIncomeData;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

/**
 * WTaskIncomeActivity 资金流水
 */
public class WTaskIncomeAdapter extends ArrayAdapter<WTaskIncomeData> {
    private Context context;
    private List<WTaskIncomeData> items;
    private int layoutResId;

    public WTaskIncomeAdapter(Context context, int layoutResourceId,
                              List<WTaskIncomeData> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The item is read before inflating, because its type decides which layout is used.
        WTaskIncomeData item = items.get(position);

        if (item.getType() == 3) {
            // Section rows bind no data. Clearing the listeners and long-clickable flag makes taps
            // and long presses on a header do nothing.
            listItem = inflater.inflate(R.layout.list_item_section, parent, false);
            listItem.setOnClickListener(null);
            listItem.setOnLongClickListener(null);
            listItem.setLongClickable(false);
        } else {
            listItem = inflater.inflate(layoutResId, parent, false);

            TextView tvStatus = (TextView) listItem.findViewById(R.id.tvStatus);

            TextView tvDate = (TextView) listItem.findViewById(R.id.tvDate);
            // Type 1 puts the date string in tvDate. Type 0 puts the pay-mode name plus the
            // publish time in tvDate. Type 2 moves the date into tvStatus. Any other non-3 type
            // keeps the layout's default text.
            if (item.getType() == 1) {
                tvDate.setText(item.getDate());
                tvStatus.setText("");
            } else if (item.getType() == 0){
                // publishtime is in seconds, so it is multiplied by 1000L into milliseconds, for
                // example 1,600,000,000 becomes 1,600,000,000,000, before being formatted with
                // seconds precision.
                tvDate.setText(UiDataHelper.getDisplayModeName(item.getPaytype()) + "" + TimeTools.formatDateTimeSeconds(item.getPublishtime() * 1000L));
                tvStatus.setText("");
            } else if (item.getType() == 2) {
                tvDate.setText("");
                tvStatus.setText(item.getDate());
            }
            TextView tvPay = (TextView) listItem
                    .findViewById(R.id.tvPay);
            // Amounts are formatted for every non-header type, including types that set no date
            // text.
            tvPay.setText(Html.fromHtml(StringTools.wrapColor(MoneyFormat.formatYuan(item.getPay()), "")));


            TextView tvRealPay = (TextView) listItem
                    .findViewById(R.id.tvRealPay);
            tvRealPay.setText(Html.fromHtml(StringTools.wrapColor(MoneyFormat.formatYuan(
                    item.getRealPay()
            ), "")));
        }

        return listItem;

    }
}
