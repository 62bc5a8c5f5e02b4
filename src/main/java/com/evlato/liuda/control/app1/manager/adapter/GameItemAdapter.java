/*
 * Shows game items as list rows, inflating a new row for each position and copying the item's
 * name, user and moneyUser into three TextViews.
 */
package com.evlato.liuda.control.app1.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.GameItemData;

import java.util.List;

public class GameItemAdapter extends ArrayAdapter<GameItemData> {
    private Context context;

    /*
     * 数据和布局资源
     */
    private List<GameItemData> items;
    private int layoutResId;


    public GameItemAdapter(Context context, int layoutResourceId,
                           List<GameItemData> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored; each call inflates a fresh row without attaching it to parent,
        // and the ListView adds it itself.
        View rowView = inflater.inflate(layoutResId, parent, false);

        // get data item for this position
        GameItemData item = items.get(position);

        TextView tvName = (TextView) rowView.findViewById(R.id.tvName);
        TextView tvUser = (TextView) rowView.findViewById(R.id.tvUser);
        TextView tvMoneyUser = (TextView) rowView.findViewById(R.id.tvMoneyUser);

        // Each field is copied into its text view once per bind; nothing else in the row changes.
        tvName.setText(item.name);
        tvUser.setText(item.user);
        tvMoneyUser.setText(item.moneyUser);

        return rowView;
    }
}
