/*
 * Renders selectable labels as list rows: each row shows the item's name and switches background
 * and text color depending on isSelected. Selection itself is stored in SelectListData, so
 * changing it and refreshing the list re-renders rows with the new look.
 */
package com.evlato.liuda.control.app1.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.SelectListData;

import java.util.List;

public class SelectListAdapter extends ArrayAdapter<SelectListData> {

    private Context context;
    private List<SelectListData> items;
    private int layoutResId;
    /**
     * Reassigned on every getView call, so after binding it points at the last row drawn.
     */
    private TextView labelView;

    /**
     * 构造函数
     *
     * @param context
     * @param layoutResourceId
     * @param items
     */
    public SelectListAdapter(Context context, int layoutResourceId,
                             List<SelectListData> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for each position and convertView is not reused.
        View rowView = inflater.inflate(layoutResId, parent, false);

        // get data item for this position
        final SelectListData item = items.get(position);
        labelView = (TextView) rowView.findViewById(R.id.tv_lable);
        labelView.setText(item.getName());
        // Selected items get the btn_with_corners3 background with white text; all others get
        // btn_with_cornersd1 with wqD text.
        if (item.isSelected()) {
            labelView.setBackgroundResource(R.drawable.btn_with_corners3);
            labelView.setTextColor(context.getResources().getColor(R.color.wqWhite));
        } else {
            labelView.setBackgroundResource(R.drawable.btn_with_cornersd1);
            labelView.setTextColor(context.getResources().getColor(R.color.wqD));

        }

        return rowView;
    }

}
