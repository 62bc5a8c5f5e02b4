/*
 * Builds each row of a list of participants in a submission. getView inflates a fresh row for
 * every position and fills the avatar from image, the nickname from nick and the description from
 * desp of the MySendJoinData at that position. It reads the same list passed to ArrayAdapter, so
 * edits to that list appear once the adapter is notified.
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
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.points.MySendJoinData;

import java.util.List;

/**
 * 投稿参与者数据适配器
 */
public class SendJoinAdapter extends ArrayAdapter<MySendJoinData> {
    private Context context;
    private List<MySendJoinData> items;
    private int layoutResId;

    public SendJoinAdapter(Context context, int layoutResId, List<MySendJoinData> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    /**
     * Views are not recycled: every call inflates a new row from layoutResId, so nothing from an
     * earlier item stays on it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //每次都重新加载view
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(layoutResId, parent, false);

        //加载数据
        final MySendJoinData data = (MySendJoinData) items.get(position);

        // 加载头像
        ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
        ImageLoadCenter.getInstance().loadImageWithError(data.image, iv, 0, 0);

        // 加载文本
        TextView tvNick = (TextView) convertView.findViewById(R.id.tvNick);
        tvNick.setText(data.nick);

        TextView tvDesp = (TextView) convertView.findViewById(R.id.tvDesc);
        tvDesp.setText(data.desp);

        return convertView;
    }
}
