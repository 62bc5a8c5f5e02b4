/*
 * Renders each SelectListData as a row from the given layout, with the icon hidden, the name
 * rendered as HTML and the checkbox set from isSelected. A new row is inflated on each getView
 * call, so the checkbox only shows the item's stored state.
 */
package com.evlato.liuda.control.app1.detail;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.SelectListData;

import java.util.List;

/**
 * SelectList列表适配器
 */
public class SelectListAdapter extends ArrayAdapter<SelectListData> {
    private Context context;
    private List<SelectListData> items;
    private int layoutId;

    public SelectListAdapter(Context c, int id, List<SelectListData> objects) {
        super(c, id, objects);
        context = c;
        items = objects;
        layoutId = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutId, parent, false);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // The icon is hidden on every row.
        icon.setVisibility(View.GONE);

        SelectListData d = (SelectListData) items.get(position);
        TextView textView = (TextView) row.findViewById(R.id.textContent);

        // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
        textView.setText(Html.fromHtml(d.getName()));

        CheckBox cb = (CheckBox) row.findViewById(R.id.checkbox);
        // Only reflects the stored state; nothing here writes a checkbox change back to the item.
        cb.setChecked(d.isSelected());


        return row;
    }

}
