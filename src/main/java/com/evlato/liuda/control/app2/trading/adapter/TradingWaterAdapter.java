/*
 * List adapter for trading records, one freshly inflated row per position, showing type name,
 * amount, balance and time. The amount goes through formatCash, which wraps it in a color for the
 * two type names it recognises, and the result is rendered as HTML through Html.fromHtml. Rows of
 * any other type show the plain amount.
 */
package com.evlato.liuda.control.app2.trading.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.tradings.TradingWaterData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class TradingWaterAdapter extends ArrayAdapter<TradingWaterData> {
    private Context context;

    private List<TradingWaterData> items;
    private int layoutId;
    /**
     * Keeps the list and layout id for getView; the same list is also handed to the superclass.
     */
    public TradingWaterAdapter(Context context, int resource, List<TradingWaterData> data) {
        super(context, resource, data);
        this.context = context;
        this.items = data;
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutId, parent, false);
        TradingWaterData item = (TradingWaterData) this.items.get(position);

        TextView tvType = (TextView) v.findViewById(R.id.tvType);
        TextView tvCash = (TextView) v.findViewById(R.id.tvCash);
        TextView tvBalance = (TextView) v.findViewById(R.id.tvBalance);
        TextView tvTime = (TextView) v.findViewById(R.id.tvTime);

        tvType.setText(item.typeName);
        // Html.fromHtml turns the markup from formatCash into styled text, so the color shows
        // rather than the tags.
        tvCash.setText(Html.fromHtml(formatCash(item.typeName, item.cash)));
        // Concatenating "" makes a null balance display as the text "null".
        tvBalance.setText(item.balance + "");
        tvTime.setText(item.time);

        return v;
    }


    /**
     * Picks the color by exact match on the type name: "支出" gets #FFA400 and "收入" gets #27c55f
     * through StringTools.wrapColor. Any other name returns cash unchanged.
     */
    public String formatCash(String type, String cash) {
        String coloredCash = cash;
        switch (type) {
            case "支出":
                coloredCash = StringTools.wrapColor(cash, "#FFA400");
                break;

            case "收入":
                coloredCash = StringTools.wrapColor(cash, "#27c55f");
                break;
        }
        return coloredCash;
    }
}
