/*
 * List adapter for trade categories with a single marked row. Each row loads the category picture
 * through ImageLoadCenter, shows its class name and shows the check image only at
 * selectedPosition. Text color stays the same in every row. setSelectedPosition stores the
 * position and refreshes the list so rows are rebuilt with the new mark.
 */
package com.evlato.liuda.control.app2.promotion.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.app2.readPromotion.TradeData;

import java.util.List;

public class TradeAdapter extends ArrayAdapter<TradeData> {
    private Context context;

    private List<TradeData> trades;
    private int layoutId;
    /**
     * -1 means no row shows the check image.
     */
    private int selectedPosition = -1;


    public TradeAdapter(Context context, int resource, List<TradeData> data) {
        super(context, resource, data);
        this.context = context;
        this.layoutId = resource;
        this.trades = data;
    }

    public int getCount() {
        return this.trades.size();
    }

    /**
     * convertView is ignored, so every call inflates a new row; the layout must hold img_icon,
     * tv_name and img_checked.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutId, parent, false);
        TradeData ai = (TradeData) this.trades.get(position);

        ImageView iv = (ImageView) v.findViewById(R.id.img_icon);
        ImageLoadCenter.getInstance().loadImageWithError(ai.pic, iv, 0, 0);

        TextView tv = v.findViewById(R.id.tv_name);
        tv.setText(ai.classname);

        ImageView iv_checked = (ImageView) v.findViewById(R.id.img_checked);
        if (position == selectedPosition) {
            iv_checked.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE keeps the check's space so all rows have the same width.
            iv_checked.setVisibility(View.INVISIBLE);
        }


        return v;
    }

    /**
     * Refreshing through notifyDataSetChanged is what redraws the mark in its new place.
     */
    public void setSelectedPosition(int p) {
        selectedPosition = p;
        this.notifyDataSetChanged();
    }

}
