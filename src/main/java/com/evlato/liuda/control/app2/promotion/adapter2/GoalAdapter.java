/*
 * List adapter for goals in which one row at a time can be marked as chosen. Each row loads the
 * goal's picture through ImageLoadCenter, shows its target name and ticks a CheckBox only for the
 * row at selectedPosition. setSelectedPosition stores the chosen position and refreshes the list,
 * so the tick moves when the rows are rebuilt.
 */
package com.evlato.liuda.control.app2.promotion.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.app2.readPromotion.GoalData;

import java.util.List;

public class GoalAdapter extends ArrayAdapter<GoalData> {
    private Context context;

    private List<GoalData> goals;
    private int layoutId;
    /**
     * -1 leaves every CheckBox unticked.
     */
    private int selectedPosition = -1;

    public GoalAdapter(Context context, int resource, List<GoalData> data) {
        super(context, resource, data);
        this.context = context;
        this.layoutId = resource;
        this.goals = data;
    }

    public int getCount() {
        return this.goals.size();
    }

    /**
     * A new row is inflated on every call, so no state carries over between rows; the layout needs
     * img_icon, tv_name and checkbox.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutId, parent, false);
        GoalData gd = (GoalData) this.goals.get(position);


        ImageView iv = (ImageView) v.findViewById(R.id.img_icon);


        ImageLoadCenter.getInstance().loadImageWithError(gd.pic, iv, 0, 0);


        TextView tv = v.findViewById(R.id.tv_name);
        tv.setText(gd.targetname);

        CheckBox iv_checked = (CheckBox) v.findViewById(R.id.checkbox);
        // The tick is set from selectedPosition each time a row is built, so a tick made directly
        // on the box lasts only until the list is next refreshed.
        if (position == selectedPosition) {
            iv_checked.setChecked(true);
        } else {
            iv_checked.setChecked(false);
        }


        return v;
    }

    /**
     * Stores the position and asks the list to rebuild its rows.
     */
    public void setSelectedPosition(int p) {
        selectedPosition = p;
        this.notifyDataSetChanged();
    }
}
