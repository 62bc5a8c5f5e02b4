/*
 * Shows a fixed seven-day sign-in strip. Each row is labelled with its day number and shows that
 * day's point value from PointsManager when the list has any. Every second day from day 3 gets a
 * reward label and a different icon. Days before selectedCount are drawn in their selected state.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.points.PointsManager;

/**
 * 积分 - 任务 - 签到 - ListView of the days of week
 */

public class SignInDayAdapter extends ArrayAdapter {

    private Context context;
    /**
     * Count of leading days drawn as selected; e.g. 3 marks the first three rows.
     */
    private int selectedCount;
    private int layoutResId;

    public SignInDayAdapter(Context context, int layoutResourceId, int selectedDays) {
        super(context, layoutResourceId, selectedDays);
        this.context = context;
        this.selectedCount = selectedDays;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public int getCount() {
        // Always seven rows, one per day, whatever data the adapter was built with.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //init
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, parent, false);

        //各天数标记
        TextView tvDay = (TextView) view.findViewById(R.id.tv_day);
        // Positions are zero-based, so position 0 shows day 1.
        tvDay.setText("第" + (position + 1) + "天");

        //积分
        TextView tvPoint = (TextView) view.findViewById(R.id.tv_point);

        //钞票图标
        ImageView iv = (ImageView) view.findViewById(R.id.image);

            // A non-empty point list must hold at least seven entries, because positions 0 to 6
            // index it. An empty list leaves the layout's point text.
            if(PointsManager.getInstance().getPointList().size()>0){
                tvPoint.setText("+"+PointsManager.getInstance().getPointList().get(position));
            }

        // Positions 2, 4 and 6 (days 3, 5 and 7) replace the day text with the reward label and
        // use the second selector icon.
        switch (position) {
            case 2:
            case 4:
            case 6:
                tvDay.setText("奖励");
                iv.setImageResource(R.drawable.qdjb2_selector);
                break;
            default:
                iv.setImageResource(R.drawable.qdjb_selector);
                break;
        }

        // E.g. selectedCount 3 selects positions 0 to 2, for both the icon and the point text;
        // rows are freshly inflated, so unselected rows need no reset.
        if (position < selectedCount) {
            iv.setSelected(true);
            tvPoint.setSelected(true);
        }

        return view;
    }


}
