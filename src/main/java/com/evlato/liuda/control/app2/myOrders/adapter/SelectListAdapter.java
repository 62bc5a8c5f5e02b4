/*
 * Shows each SelectListData as a row, with its name in a label and a checkbox that reflects its
 * selected flag.
 */
package com.evlato.liuda.control.app2.myOrders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.common.SelectListData;

import java.util.List;

public class SelectListAdapter extends ArrayAdapter<SelectListData> {
    private Context context;
    private int layoutId;
    private List<SelectListData> items;

    public SelectListAdapter(Context context, int layout, List<SelectListData> data) {
        super(context, layout, data);
        this.context = context;
        this.items = data;
        this.layoutId = layout;
    }


    /**
     * Inflates a fresh row on each call. The checkbox only mirrors isSelected at the moment the
     * row is built, and no change listener is attached here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(layoutId, parent, false);

        SelectListData data = items.get(position);

        TextView textView = (TextView) rowView.findViewById(R.id.label);
        CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkbox);
        textView.setText(data.getName());
        cb.setChecked(data.isSelected());

        return rowView;
    }
}
