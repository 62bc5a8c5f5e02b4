/*
 * Renders SelectListData entries as rows with a name label and a checkbox that mirrors each item's
 * selected state, inflating a new view per row from the supplied layout.
 */
package com.evlato.liuda.control.app1.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.SelectListData;

import java.util.List;

public class SelectListAdapter extends ArrayAdapter<SelectListData> {
    private List<SelectListData> items;
    private int layoutId;
    private Context context;

    public SelectListAdapter(Context context, int layoutResourceId, List<SelectListData> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.items = data;
        this.layoutId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(layoutId, parent, false);
        SelectListData item = items.get(position);

        TextView tv = (TextView) itemView.findViewById(R.id.label);
        tv.setText(item.getName());

        CheckBox checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        checkbox.setChecked(item.isSelected());
        // View.INVISIBLE hides the checkbox but keeps its space, so labels stay aligned; the
        // checked state is still set, so showing the checkbox again needs no other change.
        checkbox.setVisibility(View.INVISIBLE);

        return itemView;
    }
}
