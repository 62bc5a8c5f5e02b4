/*
 * List adapter for plain strings in which one row at a time is marked as chosen. Each row shows a
 * fixed icon and the string; the row at selectedPosition shows its check image and red text, and
 * every other row hides the image and uses the other text color. setSelectedPosition stores the
 * choice and refreshes the list so rows are rebuilt with the new marking.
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

import java.util.List;

public class CheckableStringAdapter extends ArrayAdapter<String> {
    private Context context;

    private List<String> items;
    private int layoutId;
    /**
     * -1 means no row is marked, since no position equals it.
     */
    private int selectedPosition = -1;

    public CheckableStringAdapter(Context context, int resource, List<String> data) {
        super(context, resource, data);
        this.context = context;
        this.layoutId = resource;
        this.items = data;
    }

    /**
     * Counts the list passed to the constructor, the same one the superclass holds.
     */
    public int getCount() {
        return this.items.size();
    }

    /**
     * convertView is not reused; a fresh row is inflated on each call, so the layout must contain
     * img_icon, tv_name and img_checked.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutId, parent, false);
        String item = this.items.get(position);


        ImageView iv = (ImageView) v.findViewById(R.id.img_icon);
        iv.setImageResource(R.drawable.yusuanbeijing);

        TextView tv = v.findViewById(R.id.tv_name);
        tv.setText(item);

        ImageView iv_checked = (ImageView) v.findViewById(R.id.img_checked);
        if (position == selectedPosition) {
            iv_checked.setVisibility(View.VISIBLE);
            tv.setTextColor(tv.getResources().getColor(R.color.wqRed));
        } else {
            // INVISIBLE rather than GONE keeps the check's space, so marked and unmarked rows line
            // up.
            iv_checked.setVisibility(View.INVISIBLE);
            tv.setTextColor(tv.getResources().getColor(R.color.wqD1));
        }


        return v;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, which is what moves the marking.
     */
    public void setSelectedPosition(int p) {
        selectedPosition = p;
        this.notifyDataSetChanged();
    }
}
