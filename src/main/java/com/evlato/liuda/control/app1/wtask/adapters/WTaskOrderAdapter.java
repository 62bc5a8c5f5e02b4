/*
 * Renders micro-task order rows from WTaskOrderData. Each row shows the creation time, the
 * pay-type name, an amount that depends on the pay type, and the status name with a color chosen
 * by status. Colored text is built as HTML through StringTools.wrapColor and rendered by
 * Html.fromHtml.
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
import com.evlato.liuda.model.wTask.WTaskOrderData;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

/**
 * 用于显示微任务订单列表的数据
 */
public class WTaskOrderAdapter extends ArrayAdapter<WTaskOrderData> {
    private Context context;
    private List<WTaskOrderData> items;
    private int layoutResId;

    public WTaskOrderAdapter(Context context, int layoutResourceId,
                               List<WTaskOrderData> items) {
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

        // A new row is inflated for every position, so every view field below is set from scratch.
        listItem = inflater.inflate(layoutResId, parent, false);

        WTaskOrderData item = items.get(position);

        TextView tvNick = (TextView) listItem.findViewById(R.id.tvNick);//时间
        // createtime is in seconds; multiplying by 1000L gives milliseconds without int overflow.
        tvNick.setText(""+TimeTools.formatDateTimeSeconds(item.getCreatetime()*1000L));

        TextView tvLeft = (TextView) listItem.findViewById(R.id.textView1);//方式
        tvLeft.setText(item.getPaytype_name());

        TextView tvPay = (TextView) listItem.findViewById(R.id.textView2);//支出
        // Pay type 10 shows clickprice, and every other pay type shows price. The chosen number is
        // concatenated into a string before it is wrapped in color markup.
        tvPay.setText(Html.fromHtml(StringTools.wrapColor(item.getPaytype()==10?""+item.getClickprice()+"":""+item.getPrice()+"",
                "")));

        TextView tvRight = (TextView) listItem.findViewById(R.id.textView3);
        // Status 1 selects the first color argument; every other status selects the second.
        tvRight.setText(Html.fromHtml(StringTools.wrapColor(
                item.getStatus_name(),
                item.getStatus() == 1 ? "" : ""
        )));

        return listItem;
    }


}
