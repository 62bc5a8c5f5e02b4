/*
 * Shows a list of platforms, each row with an icon loaded through ImageLoadCenter, the platform
 * name and a check mark visible only on the selected row. setSelected stores the position and asks
 * the list to redraw, so getView can compare each row's position with it.
 */
package com.evlato.liuda.control.app1.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.OnlinePlatData;

import java.util.List;

/**
 * online plat adapter
 */

public class OnlinePlatAdapter extends ArrayAdapter<OnlinePlatData> {
    private int layoutRes;
    private List<OnlinePlatData> items;
    private Context context;

    public OnlinePlatAdapter(Context context, int resource, List<OnlinePlatData> data) {
        super(context, resource, data);
        this.context = context;
        this.layoutRes = resource;
        this.items = data;
    }

    /**
     * Counts the list given to the constructor, so changes made to that list show after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * -1 means no row is checked, since no position can equal it.
     */
    private int selectedPos = -1;

    /**
     * Inflates the row from layoutRes and fills it from the item at position. The check mark is
     * INVISIBLE rather than GONE on the other rows, so it keeps its space and every row has the
     * same layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(layoutRes, parent, false);
        OnlinePlatData pd = items.get(position);
        ImageView img_icon = (ImageView) item.findViewById(R.id.img_icon);
        ImageLoadCenter.getInstance().loadImageWithError(pd.icon, img_icon, 0, 0);
        TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
        tv_name.setText(pd.platName);
        ImageView img_checked = (ImageView) item.findViewById(R.id.img_checked);
        if (position == selectedPos) {
            img_checked.setVisibility(View.VISIBLE);
        } else {
            img_checked.setVisibility(View.INVISIBLE);
        }
        return item;
    }

    public void setSelected(int pos){
        selectedPos = pos;
        notifyDataSetChanged();
    }
}
