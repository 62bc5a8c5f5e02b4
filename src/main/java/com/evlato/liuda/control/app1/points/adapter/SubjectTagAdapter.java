/*
 * Binds each subject to one inflated label, setting its text to the subject name. It chooses
 * filled styling with white text when isSelected is true, or a gray outlined style otherwise. The
 * count comes straight from ArrayAdapter, with no collapse limit.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.points.SubjectData;

import java.util.List;

public class SubjectTagAdapter extends ArrayAdapter<SubjectData> {
    private Context context;
    private int layoutRes;
    private List<SubjectData> subjects;

    /**
     * Reassigned on every getView call, so it holds only the label of the last bound row.
     */
    private TextView label;

    public SubjectTagAdapter(Context context, int resource, List<SubjectData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.subjects = objects;
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, parent, false);

        SubjectData distSes = subjects.get(position);

        label = v.findViewById(R.id.tv_lable);
        label.setText(distSes.name);
        // Selection comes only from the data's isSelected field, which this adapter never changes;
        // callers flip the flag and refresh the adapter.
        if(distSes.isSelected) {
            label.setBackgroundResource(R.drawable.btn_with_corners3);
            label.setTextColor(context.getResources().getColor(R.color.wqWhite));
        } else {
            label.setBackgroundResource(R.drawable.btn_with_corners_gray_storke);
            label.setTextColor(context.getResources().getColor(R.color.wqD));
        }

        return v;
    }
}
