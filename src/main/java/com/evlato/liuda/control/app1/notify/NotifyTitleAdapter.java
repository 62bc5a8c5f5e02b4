/*
 * Builds rows for one message kind, showing a title, the content and a relative time. The title's
 * colour follows the read flag, and its text follows titleType, unless the item carries a
 * non-blank title of its own.
 */
package com.evlato.liuda.control.app1.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.NotifyData;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

/**
 * 通知标题适配器
 * */
public class NotifyTitleAdapter extends ArrayAdapter<NotifyData> {
    private List<NotifyData> notifyList;
    private Context context;
    private int layoutId;
    /**
     * Decides the title text in getView; "system" and "integral" get fixed labels, "order" reuses
     * the content, and any other value keeps the layout's own title.
     */
    private String titleType = "";

    public NotifyTitleAdapter(Context context, int id, List<NotifyData> list, String titleType) {
        super(context, id, list);

        this.context = context;
        this.notifyList = list;
        this.layoutId = id;
        this.titleType = titleType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for each position, so hiding tv_content for order rows cannot
        // affect another item.
        View rowView = inflater.inflate(this.layoutId, parent, false);

        NotifyData data = this.notifyList.get(position);
        TextView tv_title = (TextView) rowView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) rowView.findViewById(R.id.tv_content);
        tv_content.setText(data.content);
        TextView tv_date = (TextView) rowView.findViewById(R.id.tv_date);
        tv_date.setText(TimeTools.formatRelativeTime(data.createtime * 1000L));

        // Read items (isread 1) get one title colour, and every other value gets the other.
        if (data.isread == 1) {
            tv_title.setTextColor((int)0xffa0a0a0);
        } else {
            tv_title.setTextColor((int)0xff3c3c3c);
        }
        // For "order" the content view is hidden and the content text moves into the title
        // instead.
        switch (titleType){
            case "system": tv_title.setText("系统消息");break;
            case "integral": tv_title.setText("互推消息");break;
            case "order":
                tv_content.setVisibility(View.GONE);
                tv_title.setText(data.content);
                break;
        }
        // A non-blank data.title overrides the title chosen above for every kind, while an order
        // row's content stays hidden.
        if(!StringTools.isBlank(data.title)){
            tv_title.setText(data.title);
        }
        return rowView;
    }
}
