/*
 * Binds each MessageData entry to one list row, showing its time, title and content text. For
 * every position, getView inflates a new row from the layout resource passed to the constructor
 * and fills the three text views from the item at that position.
 */
package com.evlato.liuda.control.app2.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.messages.MessageData;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<MessageData> {

    private Context context;
    private int itemLayout;
    /**
     * This is the same list given to the superclass, and getView reads rows from it directly by
     * position.
     */
    private List<MessageData> items;

    public MessageAdapter(Context context, int resource, List<MessageData> objects) {
        super(context, resource, objects);

        this.context = context;
        items = objects;
        itemLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false lets the row take the parent's layout parameters
        // while leaving it to the list to add the row.
        View itemView = inflater.inflate(itemLayout, parent, false);
        // position must be within the list's bounds, or get throws IndexOutOfBoundsException.
        MessageData item = items.get(position);

        TextView tvTime = itemView.findViewById(R.id.tvTime);
        TextView tvTitle = itemView.findViewById(R.id.tvTitle);
        TextView tvContent = itemView.findViewById(R.id.tvContent);

        tvTime.setText(item.time);
        tvTitle.setText(item.title);
        tvContent.setText(item.content);
        return itemView;
    }

}
