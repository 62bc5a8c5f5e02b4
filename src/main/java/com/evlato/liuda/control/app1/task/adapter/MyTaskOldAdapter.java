/*
 * Fills one row per MyTaskData for a second task list. The layout and flow match the current-task
 * rows, but the status line has its own cStatus rules, and textView4 gets its label from
 * UiDataHelper.getOrderStatusName instead of statusname. The list passed in is shared with
 * ArrayAdapter for the row count and kept in items for position lookup.
 */
package com.evlato.liuda.control.app1.task.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class MyTaskOldAdapter extends ArrayAdapter<MyTaskData> {
    private int layoutResId;
    private Context context;
    private List<MyTaskData> items;

    public MyTaskOldAdapter(Context context, int textViewResourceId, List<MyTaskData> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = textViewResourceId;
    }

    /**
     * Each call inflates a new row with attachToRoot false, so the ListView attaches it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, parent, false);

        MyTaskData item = items.get(position);

        TextView tvNick = (TextView) view.findViewById(R.id.tvNick);
        tvNick.setText(item.taskname);

        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        String statusText = getStatusText(item);
        // The status text of every row is written to the debug log as the row is built, including
        // empty strings.
        Log.d("MyTaskOldAdapter", statusText);
        textView2.setText(Html.fromHtml(statusText));

        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
        textView3.setText(Html.fromHtml("点击单价" + StringTools.wrapColor("¥" + item.clickprice, "#FFA400")));

        TextView textView4 = (TextView) view.findViewById(R.id.textView4);
        // The status name is derived from cStatus here, so it always agrees with the branch
        // getStatusText picks.
        textView4.setText(UiDataHelper.getOrderStatusName(item.cStatus));

        TextView tvType = (TextView) view.findViewById(R.id.tvType);
        // Only type 1 gets the original-post label; every other value gets the repost label.
        tvType.setText(item.type == 1 ? "原发" : "转发");

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
        ImageLoadCenter.getInstance().loadImageWithError(item.pic, imageView, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return view;
    }

    /**
     * Only cStatus 2 and 3 produce text. For example, 2 with todayClick 40 gives today's clicks
     * with an orange 40, and 3 gives the accumulated income as ¥ plus taskIncome. Every other
     * value keeps the empty initial string, which Html.fromHtml turns into a blank line.
     */
    private String getStatusText(MyTaskData item) {
        String r = "";

        if (item.cStatus == 2) {
            r = "今日点击：" + StringTools.wrapColor(item.todayClick+"", "#FFA400");
        } else if (item.cStatus == 3) {
            r = "累计佣金：" + StringTools.wrapColor("¥" + item.taskIncome, "#FFA400");
        }

        return r;
    }
}
