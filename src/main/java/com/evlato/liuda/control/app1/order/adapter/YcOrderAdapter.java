/*
 * Turns each YcOrderData, the type YcOrderManager builds from its order replies, into a row view
 * showing task name, coloured amount, time text and status name. It inflates a fresh view per row
 * from the given layout and reads items straight from the list passed to the constructor.
 */
package com.evlato.liuda.control.app1.order.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ActionCodeMapper;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.YcOrderData;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class YcOrderAdapter extends ArrayAdapter<YcOrderData> {
    private List<YcOrderData> items;
    private int layoutId;
    private Context context;

    public YcOrderAdapter(Context context, int layoutResourceId, List<YcOrderData> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.items = data;
        this.layoutId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(layoutId, parent, false);
        YcOrderData item = items.get(position);

        TextView orderName = (TextView) itemView.findViewById(R.id.orderName);
        orderName.setText(item.taskname);

        TextView orderMoney = (TextView) itemView.findViewById(R.id.orderMoney);
        // incomeString is the raw "income" text kept by the parser, so the amount starts from the
        // server's text rather than the parsed double; it gets a yuan prefix and colour markup,
        // then Html.fromHtml makes it styled text.
        String money = StringTools.wrapColor(MoneyFormat.prefixYuan(item.incomeString), "#FFA400");
        Spanned spanned = Html.fromHtml(money);
        orderMoney.setText(spanned);

        TextView orderTime = (TextView) itemView.findViewById(R.id.orderTime);

        // Both branches show item.time as it is, so every platform code gets the same time text.
        if(ActionCodeMapper.mapCode(item.plattype) == 4){
            orderTime.setText(item.time);
        } else {
            orderTime.setText(item.time);
        }

        TextView orderStatus = (TextView) itemView.findViewById(R.id.orderStatus);
        orderStatus.setText(item.statusname);

        ImageView platIcon = (ImageView) itemView.findViewById(R.id.platIcon);
        // The category icon is looked up from classid, then View.GONE removes the icon view from
        // the layout, so it is not displayed.
        platIcon.setImageResource(UiDataHelper.getCategoryIcon(item.classid));
        platIcon.setVisibility(View.GONE);

        return itemView;
    }
}
