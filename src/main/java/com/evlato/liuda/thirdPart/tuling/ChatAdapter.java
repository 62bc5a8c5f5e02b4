/*
 * Renders the chat list: each ChatMessage becomes one row inflated from the layout id given to the
 * constructor, where type 0 shows the left bubble and type 1 the right one. The adapter keeps a
 * reference to the caller's list, so a message appears only after it is added to that list and
 * notifyDataSetChanged is called.
 */
package com.evlato.liuda.thirdPart.tuling;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<ChatMessage> {

    private Context context;
    private List<ChatMessage> items;
    private int layoutId = 0;

    public ChatAdapter(Context context, int resource, List<ChatMessage> objects) {
        super(context, resource, objects);
        this.context = context;
        // The list is held, not copied, so later additions by the owner are what getCount and
        // getView read.
        this.items = objects;
        this.layoutId = resource;

    }

    @Override
    public int getCount() {
        // Counts the held list directly, so the row count follows the caller's additions.
        return items.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, parent, false);

        ChatMessage msg = items.get(position);

        LinearLayout leftLayout = (LinearLayout) view.findViewById(R.id.left_layout);
        LinearLayout rightLayout = (LinearLayout) view.findViewById(R.id.right_layout);
        TextView robotTV = (TextView) view.findViewById(R.id.tv_left);
        TextView visitorTV = (TextView) view.findViewById(R.id.tv_right);

        // Both bubbles are capped at 62% of the screen width, e.g. a 1080-pixel screen gives
        // 669.6, which the int cast truncates to 669.
        robotTV.setMaxWidth((int) (UiDataHelper.screenWidth * 0.62));
        visitorTV.setMaxWidth((int) (UiDataHelper.screenWidth * 0.62));

        // Type 0 shows only the left layout and type 1 only the right; any other type sets neither
        // visibility nor text, so the row keeps whatever the layout declares.
        if(msg.getType() == 0){
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);

            robotTV.setText(msg.getText());
        }else if(msg.getType() == 1){
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);

            visitorTV.setText(msg.getText());
        }

        return view;
    }
}
