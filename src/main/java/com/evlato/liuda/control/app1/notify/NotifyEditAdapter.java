/*
 * Builds edit-mode rows for NotifyData, each showing the content, a full date and time, and a
 * checkbox that mirrors the item's selected flag.
 */
package com.evlato.liuda.control.app1.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.NotifyData;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class NotifyEditAdapter extends ArrayAdapter<NotifyData> {
    private List<NotifyData> notifyList;
    private Context context;

    public NotifyEditAdapter(Context context, int id,
                          List<NotifyData> list) {
        super(context, id, list);
        this.context = context;
        this.notifyList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no view state
        // carries over from another position.
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_notify_edit, parent,
                false);


        // Items are read from the list passed to the constructor, which is the same list handed to
        // ArrayAdapter.
        NotifyData data = this.notifyList.get(position);
        TextView textTitle = (TextView) rowView.findViewById(R.id.textContent);
        textTitle.setText(data.content);
        TextView textTime = (TextView) rowView.findViewById(R.id.textTime);
        // The stored createtime is multiplied by 1000 before it is handed to the formatter.
        textTime.setText(TimeTools.formatDateTimeSeconds(data.createtime * 1000L));

        CheckBox box = (CheckBox) rowView.findViewById(R.id.checkbox);
        // The checkbox is set from data.selected each time the row is built, so the selection
        // lives in the data, not in the view.
        box.setChecked(data.selected);

        return rowView;
    }
}
