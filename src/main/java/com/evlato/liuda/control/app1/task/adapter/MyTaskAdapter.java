/*
 * Fills one list row per MyTaskData: getView inflates the row layout, then sets the task name, a
 * status line chosen by getStatusText, the click price, the status name and a type label, and
 * loads the task picture. The list given to the constructor goes both to ArrayAdapter, which
 * counts rows from it, and into items, so a position indexes the same list. Coloured fragments
 * from StringTools are parsed with Html.fromHtml before display.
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
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class MyTaskAdapter extends ArrayAdapter<MyTaskData> {
    private int layoutResId;
    private Context context;
    private List<MyTaskData> items;

    /**
     * textViewResourceId is used as the layout inflated for every row, not as a TextView id inside
     * a row.
     */
    public MyTaskAdapter(Context context, int textViewResourceId, List<MyTaskData> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = textViewResourceId;
    }

    /**
     * A new row is inflated on each call with attachToRoot false, so the ListView attaches it
     * itself while parent still supplies the layout parameters.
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
        Log.d("MyTaskAdapter", statusText);
        textView2.setText(Html.fromHtml(statusText));

        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
        textView3.setText(Html.fromHtml("点击单价：" + StringTools.wrapColor("¥" + item.clickprice, "#FFA400")));

        TextView textView4 = (TextView) view.findViewById(R.id.textView4);
        textView4.setText(item.statusname);

        TextView tvType = (TextView) view.findViewById(R.id.tvType);
        // Only type 1 gets the original-post label; any other value, including 0, gets the repost
        // label.
        tvType.setText(item.type == 1 ? "原发" : "转发");

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
        ImageLoadCenter.getInstance().loadImageWithError(item.pic, imageView, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return view;
    }

    /**
     * Chooses the status line from cStatus. Values 0 and 1 both give today's click count and 6
     * gives an empty string, which leaves textView2 blank. Any other value gives the accumulated
     * income, so cStatus 3 with taskIncome 12.5 shows the commission label and a coloured ¥12.5.
     */
    private String getStatusText(MyTaskData item) {
        String r;

        if (item.cStatus == 0) {
            r = "今日点击：" + StringTools.wrapColor(item.todayClick+"", "#FFA400");
        } else if (item.cStatus == 1) {
            r = "今日点击：" + StringTools.wrapColor(item.todayClick+"", "#FFA400");
        } else if (item.cStatus == 6) {
            r = "";
        } else {
            r = "累计佣金：" + StringTools.wrapColor("¥" + item.taskIncome, "#FFA400");
        }

        return r;
    }
}
