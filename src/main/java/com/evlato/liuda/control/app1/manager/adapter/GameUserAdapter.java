/*
 * Shows game user records as list rows: each call inflates a fresh row and copies five fields of
 * the GameUserData at that position into five TextViews.
 */
package com.evlato.liuda.control.app1.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.GameUserData;

import java.util.List;

public class GameUserAdapter extends ArrayAdapter<GameUserData> {
    private Context context;

    private List<GameUserData> items;
    private int layoutResId;


    public GameUserAdapter(Context context, int layoutResourceId,
                           List<GameUserData> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so a new row is inflated for every visible position.
        View rowView = inflater.inflate(layoutResId, parent, false);

        // get data item for this position
        GameUserData item = items.get(position);

        TextView tvDesc = (TextView) rowView.findViewById(R.id.tvDesc);
        TextView tvName = (TextView) rowView.findViewById(R.id.tvName);
        TextView tvPlat = (TextView) rowView.findViewById(R.id.tvPlat);
        TextView tvUv = (TextView) rowView.findViewById(R.id.tvUv);
        TextView tvNum = (TextView) rowView.findViewById(R.id.tvNum);

        // The record's time is shown in the view with id tvDesc, not in a separate time view.
        tvDesc.setText(item.time);
        tvName.setText(item.name);
        tvPlat.setText(item.plat);
        tvUv.setText(item.uv);
        tvNum.setText(item.num);

        return rowView;
    }

}
