/*
 * Shows subject labels in a grid, styling selected ones with a red outlined background and the
 * rest plain. When the expanded flag is false, getCount caps the grid at eight cells. replaceData
 * swaps the contents of the shared list in place and then asks the view to redraw.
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

public class SubjectGridAdapter extends ArrayAdapter<SubjectData> {
    private Context context;
    private int layoutRes;
    private List<SubjectData> subjects;

    /**
     * Overwritten by each getView call, so it only ever holds the label of the row bound last.
     */
    private TextView label;

    /**
     * setExpanded only stores this flag and getCount reads it at the next layout, so a caller that
     * needs the grid to change at once must also call notifyDataSetChanged.
     */
    private boolean expanded = true;

    public SubjectGridAdapter(Context context, int resource, List<SubjectData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.subjects = objects;
        layoutRes = resource;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 whatever the expanded flag says.
        if(subjects == null || subjects.size() == 0) {
            return 0;
        } else {
            if(expanded) {
                return subjects.size();
            } else {
                // When collapsed the count is at most 8. For example, 20 subjects collapsed
                // report 8, and 5 report 5.
                return Math.min(8, subjects.size());
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated anew on each call without reusing convertView, so the styling below always
        // starts from the layout defaults.
        View v = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, parent, false);

        SubjectData distSes = subjects.get(position);

        label = v.findViewById(R.id.tv_lable);
        label.setText(distSes.name);
        if(distSes.isSelected) {
            label.setBackgroundResource(R.drawable.bg_with_corners_red_with_stroke);
            label.setTextColor(context.getResources().getColor(R.color.wqRed));
        } else {
            label.setBackgroundResource(R.drawable.btn_with_cornersd1);
            label.setTextColor(context.getResources().getColor(R.color.wqD));
        }

        return v;
    }

    /**
     * subjects is the same list given to the ArrayAdapter constructor, so clearing it empties the
     * adapter too. subs must not be null.
     */
    public void replaceData(List<SubjectData> subs) {
        subjects.clear();
        if(subs.size() > 0) {
            subjects.addAll(subs);
        }
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
