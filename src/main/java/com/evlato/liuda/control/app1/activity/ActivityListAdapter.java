/*
 * Adapter that shows each ActivityData as a row of list_item_flower, with its wapurl as the row's
 * text.
 */
package com.evlato.liuda.control.app1.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.ActivityData;

import java.util.List;

public class ActivityListAdapter extends ArrayAdapter<ActivityData> {
    private Context context;
    /**
     * The same list handed to ArrayAdapter; getView reads from it directly.
     */
    private List<ActivityData> items;

    public ActivityListAdapter(Context context, int resource, List<ActivityData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }


    /**
     * Inflates a new row on every call and ignores convertView, so no row is reused; only tvNick
     * is filled, and position must be within items.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_item_flower, parent, false);

        ActivityData activityData = items.get(position);

        TextView tvNick = (TextView) itemView.findViewById(R.id.tvNick);

        tvNick.setText(activityData.wapurl);

        return itemView;
    }
}
