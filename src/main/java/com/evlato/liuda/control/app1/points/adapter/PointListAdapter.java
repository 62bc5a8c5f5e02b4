/*
 * Shows each point record as a newly inflated row with its name, time and point string followed by
 * the points suffix. The point text turns red when the string contains a plus sign, and the coin
 * icon is always hidden.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.points.PointListData;

import java.util.List;

public class PointListAdapter extends ArrayAdapter<PointListData> {

    private Context context;
    private List<PointListData> items;
    private int layoutResId;

    public PointListAdapter(Context context, int textViewResourceId, List<PointListData> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = textViewResourceId;
    }

    /**
     * Inflates a new row on every call, ignoring convertView, and reads the item at position for
     * each field.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, parent, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(items.get(position).name);

        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime.setText(items.get(position).time);


        TextView tvPoint = (TextView) view.findViewById(R.id.tv_point);
        // The point string is shown as given plus the suffix, e.g. "+10" is followed directly by
        // the points text.
        tvPoint.setText(items.get(position).point + "积分");
        // Only strings containing '+' are recoloured; any other string keeps the layout's text
        // colour.
        if(items.get(position).point.contains("+")){
            tvPoint.setTextColor(context.getResources().getColor(R.color.wqRed));

        }

        ImageView iv = (ImageView) view.findViewById(R.id.iv_coin);
        // INVISIBLE rather than GONE, so the icon still takes its space in the row.
        iv.setVisibility(View.INVISIBLE);

        return view;
    }


}
