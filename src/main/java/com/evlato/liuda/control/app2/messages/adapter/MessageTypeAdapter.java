/*
 * Renders one row per message category, showing the item's time and title, a label and icon chosen
 * from its numeric type, and a red badge when it has unread items. getView inflates a new row for
 * every position and then fills it. The label comes from getTypeLabel and the icon from
 * setTypeIcon. Both use the same type codes, 1 to 3.
 */
package com.evlato.liuda.control.app2.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.messages.MessageData;

import java.util.List;

public class MessageTypeAdapter extends ArrayAdapter<MessageData> {
    private Context context;
    private int itemLayout;
    private List<MessageData> items;

    public MessageTypeAdapter(Context context, int resource, List<MessageData> objects) {
        super(context, resource, objects);

        this.context = context;
        items = objects;
        itemLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(itemLayout, parent, false);
        // position must be within the list's bounds, or get throws IndexOutOfBoundsException.
        MessageData item = items.get(position);

        TextView tvTime = itemView.findViewById(R.id.tvTime);
        TextView tvTitle = itemView.findViewById(R.id.tvTitle);
        tvTime.setText(item.time);
        tvTitle.setText(item.title);

        TextView tvName = itemView.findViewById(R.id.tvName);
        tvName.setText(getTypeLabel(item.type));

        TextView ivTips = itemView.findViewById(R.id.ivTips1);

        // Any non-zero total shows the badge, and only zero hides it. For example, a total of 5
        // shows a blank red badge scaled to 80 percent. INVISIBLE rather than GONE keeps the
        // badge's space, so rows with and without a badge line up the same way.
        if (item.total != 0) {
            // The text is only spaces, so the badge shows its red background without a count.
            ivTips.setText("   ");
            ivTips.setBackgroundResource(R.drawable.shap_tips_red);
            ivTips.setScaleX(0.8f);
            ivTips.setScaleY(0.8f);
            ivTips.setVisibility(View.VISIBLE);
        } else {
            ivTips.setVisibility(View.INVISIBLE);
        }

        ImageView ivIcon = itemView.findViewById(R.id.ivIcon);
        setTypeIcon(item.type, ivIcon);

        return itemView;
    }

    /**
     * Types 1, 2 and 3 each map to a fixed label. Any other value falls through to the default and
     * returns the empty string, so the name view appears blank instead of failing.
     */
    private String getTypeLabel(int type) {
        String label = "";
        switch (type) {
            case 1:
                label = "系统消息";
                break;
            case 2:
                label = "业务消息";
                break;
            case 3:
                label = "账户消息";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * For types other than 1 to 3, no image is set, and the view keeps whatever the layout gave
     * it.
     */
    private void setTypeIcon(int type, ImageView view) {
        switch (type) {
            case 1:
                view.setImageResource(R.drawable.icon_system_msg);
                break;
            case 2:
                view.setImageResource(R.drawable.icon_yewu_msg);
                break;
            case 3:
                view.setImageResource(R.drawable.icon_zhanghu_msg);
                break;
            default:
                break;
        }
    }

}
