/*
 * Builds one row per NotifyData in a notification list, with a mark icon, the content, a relative
 * time and an arrow. The icon depends on the item's type, the mark's visibility on its read flag,
 * and the arrow's visibility on its linkpage.
 */
package com.evlato.liuda.control.app1.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.NotifyData;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class NotifyListAdapter extends ArrayAdapter<NotifyData> {
    private List<NotifyData> notifyList;
    private Context context;
    /**
     * The same layout id is passed to ArrayAdapter and used in getView to inflate each row.
     */
    private int layoutId;

    public NotifyListAdapter(Context context, int id, List<NotifyData> list) {
        super(context, id, list);

        this.context = context;
        this.notifyList = list;
        this.layoutId = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position, so visibility changes made below never leak
        // into another item.
        View rowView = inflater.inflate(this.layoutId, parent, false);

        ImageView imgMark = (ImageView) rowView
                .findViewById(R.id.imageView1);

        NotifyData data = this.notifyList.get(position);
        TextView textTitle = (TextView) rowView.findViewById(R.id.textContent);
        textTitle.setText(data.content);
        TextView textTime = (TextView) rowView.findViewById(R.id.textTime);
        // createtime is multiplied by 1000 before relative formatting, as in the other adapters.
        textTime.setText(TimeTools.formatRelativeTime(data.createtime * 1000L));

        ImageView imgArrow = (ImageView) rowView.findViewById(R.id.imageArrow);

        // Type 0 gets one icon, and every other type gets the second icon.
        if (data.type == 0) {
            imgMark.setImageResource(R.drawable.icon_laba);
        } else {
            imgMark.setImageResource(R.drawable.icon_tongzhi);
        }

        // Only isread equal to 1 hides the mark; any other value, including 0, keeps it visible.
        if (data.isread == 1) {
            imgMark.setVisibility(View.INVISIBLE);
        } else {
            imgMark.setVisibility(View.VISIBLE);
        }

        // The arrow is hidden only when linkpage is exactly "0"; any other value shows it.
        imgArrow.setVisibility(data.linkpage.equals("0") ? View.INVISIBLE : View.VISIBLE);
        if (data.linkpage.equals("0")) {
            imgArrow.setVisibility(View.INVISIBLE);
        } else {
            imgArrow.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
