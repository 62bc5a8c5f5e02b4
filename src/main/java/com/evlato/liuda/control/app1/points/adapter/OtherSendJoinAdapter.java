/*
 * Builds one row per OtherSendJoinData entry, showing its image, nick, description and a reward
 * line derived from points.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.model.points.OtherSendJoinData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class OtherSendJoinAdapter extends ArrayAdapter<OtherSendJoinData> {

    private Context context;
    private int layoutRes;
    private List<OtherSendJoinData> items;

    public OtherSendJoinAdapter(Context context, int resource, List<OtherSendJoinData> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated anew on every call, so no state from an earlier row carries over.
        View rowView = inflater.inflate(layoutRes, parent, false);

        OtherSendJoinData item = items.get(position);

        ImageView tvImage = (ImageView) rowView.findViewById(R.id.imageView1);
        ImageLoadCenter.getInstance().loadImageWithError(item.image, tvImage, 0, 0);

        TextView tvNick = (TextView) rowView.findViewById(R.id.tvNick);
        tvNick.setText(item.nick);

        TextView tvDesc = (TextView) rowView.findViewById(R.id.tvDesc);
        tvDesc.setText(item.desp);

        TextView tvJfb = (TextView) rowView.findViewById(R.id.tvJfb);

        tvJfb.setText(item.points);
        // A points value of exactly "0" shows a fixed label. Any other value becomes HTML: a
        // colored prefix, then the points, then a bracketed token. Html.fromHtml parses it, and
        // EmoticonManager.spanAllEmoticons then processes it with 14 and 14 as its size arguments.
        if (item.points.equals("0")) {
            tvJfb.setText("普通转发");
        } else {
            String s = StringTools.wrapColor("奖励", "#a0a0a0") + item.points
                    + "[积分币] ";
            CharSequence emSpan = EmoticonManager.getInstance().spanAllEmoticons(Html.fromHtml(s), 14, 14);
            tvJfb.setText(emSpan);
        }


        return rowView;
    }
}
