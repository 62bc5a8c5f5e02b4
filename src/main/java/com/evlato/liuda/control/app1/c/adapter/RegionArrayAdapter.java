/*
 * Supplies rows for a list of region codes held in a fixed array. Every row is built from the
 * given layout, and its two text views get the region name and the region code. The same array is
 * kept here and is also passed to ArrayAdapter, so a position indexes the same entry in both.
 */
package com.evlato.liuda.control.app1.c.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;

public class RegionArrayAdapter extends ArrayAdapter<RegionCodeManager2.RegionCode> {

    private Context context;
    private int layoutId;
    private RegionCodeManager2.RegionCode[] items;

    public RegionArrayAdapter(Context context, int textViewResourceId, RegionCodeManager2.RegionCode[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RegionCodeManager2.RegionCode item = items[position];

        // A fresh row is inflated on every call and convertView is never reused. Attaching the row
        // to parent is left to the list.
        View rowView = layoutInflater.inflate(layoutId, parent, false);

        TextView regionText = (TextView) rowView.findViewById(R.id.tvRegion);
        TextView idText = (TextView) rowView.findViewById(R.id.tvId);

        regionText.setText(Html.fromHtml(item.name));
        // The code is shown with a leading plus, so a code of "1" displays as "+1".
        idText.setText(Html.fromHtml("+" + item.code));

        return rowView;
    }

}
