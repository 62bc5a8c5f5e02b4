/*
 * Shows each MyPromotionData as a list row by inflating the given layout and filling tvName with
 * the plan name and tvTime with the creation time.
 */
package com.evlato.liuda.control.app2.promotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.myPromotions.MyPromotionData;

import java.util.List;

/**
 * 我的推广计划列表
 */
public class MyPromotionAdapter extends ArrayAdapter<MyPromotionData> {
    private Context context;
    /**
     * The same list that is passed to ArrayAdapter. getView reads from it by position, so changes
     * to it show once the adapter is notified.
     */
    private List<MyPromotionData> items;
    private int layoutRes;

    public MyPromotionAdapter(final Context context, final int resource, final List<MyPromotionData> objects) {
        super(context, resource, objects);
        this.context = context;
        items = objects;
        layoutRes = resource;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;

        LayoutInflater vi;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and convertView is not reused.
        view = vi.inflate(layoutRes, parent, false);

        MyPromotionData d = items.get(position);
        final TextView title = (TextView) view.findViewById(R.id.tvName);
        title.setText(d.name);
        final TextView time = (TextView) view.findViewById(R.id.tvTime);
        // Concatenating "" turns a null createTime into the text "null" instead of passing null to
        // setText.
        time.setText(d.createTime + "");

        return view;

    }
}
