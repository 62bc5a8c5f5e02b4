/*
 * Builds one list row per order, showing its id, time, status name and a fixed platform icon, with
 * the income shown only for some states. A new row view is inflated on every getView call, and
 * convertView is not reused.
 */
package com.evlato.liuda.control.app1.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.MyHigoOrderData;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<MyHigoOrderData> {
    private Context context;
    private List<MyHigoOrderData> orders;
    private int layoutResId;

    public OrderAdapter(Context context, int layoutResourceId, List<MyHigoOrderData> orders) {
        super(context, layoutResourceId, orders);
        this.context = context;
        this.orders = orders;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(layoutResId, parent, false);

        // order.state is compared with equals below, so it must not be null for any order in the
        // list.
        MyHigoOrderData order = orders.get(position);

        TextView orderName = (TextView) itemView.findViewById(R.id.orderName);
        orderName.setText(order.idstr);

        TextView orderMoney = (TextView) itemView.findViewById(R.id.orderMoney);
        // The income gets a yuan suffix from MoneyFormat, is wrapped by StringTools.wrapColor and
        // is rendered as HTML.
        orderMoney.setText(Html.fromHtml(StringTools.wrapColor(""+MoneyFormat.appendYuanSuffix
                (order.income), "")));
        if (order.state.equals("4")) {
            orderMoney.setText(Html.fromHtml(StringTools.wrapColor("" +
                    MoneyFormat.appendYuanSuffix(order.income), "")));
        }

        TextView orderTime = (TextView) itemView.findViewById(R.id.orderTime);
        orderTime.setText(order.time);

        TextView orderStatus = (TextView) itemView.findViewById(R.id.orderStatus);
        orderStatus.setText(order.status_name);

        // Both status views get the same text, and the state check below decides which one is
        // visible, so the status appears in one of two positions.
        TextView orderStatus1 = (TextView) itemView.findViewById(R.id.orderStatus1);
        orderStatus1.setText(order.status_name);

        ImageView icon = (ImageView) itemView.findViewById(R.id.platIcon);
        icon.setImageResource(R.drawable.higo);

        // States "3" and "4" show the income with the first status view. Any other state, for
        // example "1", hides the income and shows the second status view. INVISIBLE keeps the
        // hidden views' space in the layout.
        if (order.state.equals("3") || order.state.equals("4")) {
            orderMoney.setVisibility(View.VISIBLE);
            orderStatus1.setVisibility(View.INVISIBLE);
            orderStatus.setVisibility(View.VISIBLE);
        } else {
            orderMoney.setVisibility(View.INVISIBLE);
            orderStatus1.setVisibility(View.VISIBLE);
            orderStatus.setVisibility(View.INVISIBLE);
        }

        return itemView;
    }
}
