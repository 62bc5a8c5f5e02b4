/*
 * Builds one row view per OrderData for a list, showing task name, amount, start time, status name
 * and a platform icon. The item's plattype is passed through ActionCodeMapper.mapCode, and the
 * mapped code decides whether the amount is shown, how the time is formatted and which icon
 * UiDataHelper supplies.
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
import com.evlato.liuda.model.OrderData;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<OrderData> {
    private List<OrderData> items;
    private int layoutId;
    private Context context;

    public OrderAdapter(Context context, int layoutResourceId, List<OrderData> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.items = data;
        this.layoutId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(layoutId, parent, false);
        OrderData item = items.get(position);

        TextView orderName = (TextView) itemView.findViewById(R.id.orderName);
        orderName.setText(item.taskname);

        TextView orderMoney = (TextView) itemView.findViewById(R.id.orderMoney);

        // For mapped code 23 the amount view is hidden; its text is still set below but not
        // displayed.
        if (ActionCodeMapper.mapCode(item.plattype) == 23) {
            orderMoney.setVisibility(View.GONE);
        }

        String money = StringTools.wrapColor(MoneyFormat.prefixYuan(item.incomeString), "#FFA400");
        Spanned spanned = Html.fromHtml(money);
        orderMoney.setText(spanned);

        TextView orderTime = (TextView) itemView.findViewById(R.id.orderTime);

        if(ActionCodeMapper.mapCode(item.plattype) == 4){
            // For mapped code 4 only the date is shown; starttime is multiplied by 1000L in long
            // arithmetic, so a value such as 1,700,000,000 becomes 1,700,000,000,000 without
            // overflowing int.
            orderTime.setText(TimeTools.formatDateOnly(item.starttime * 1000L));
        } else {
            // Other codes show the server-formatted time with "北京时间" (Beijing time) appended.
            orderTime.setText(item.starttime_format + " 北京时间");
        }

        TextView orderStatus = (TextView) itemView.findViewById(R.id.orderStatus);
        orderStatus.setText(item.statusname);

        ImageView platIcon = (ImageView) itemView.findViewById(R.id.platIcon);
        // The icon resource comes from the same mapped platform code used above.
        platIcon.setImageResource(UiDataHelper.getPlatformIcon(ActionCodeMapper.mapCode(item.plattype)));

        return itemView;
    }
}
