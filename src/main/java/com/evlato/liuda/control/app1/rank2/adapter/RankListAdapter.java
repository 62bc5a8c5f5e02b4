/*
 * Binds each RankData in a list to a row inflated from the given layout, showing its title,
 * description, a relative time and a picture loaded through ImageLoadCenter. The layout must
 * contain tv_title, tv_introduce, tv_date and iv_img, because getView looks up all four views for
 * every position.
 */
package com.evlato.liuda.control.app1.rank2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.rank.RankData;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class RankListAdapter extends ArrayAdapter<RankData> {


    private Context context;
    /**
     * Same list handed to the ArrayAdapter superclass; getView indexes into it by position, so it
     * must hold every position the adapter reports.
     */
    private List<RankData> rankList;
    private int layoutResId;


    public RankListAdapter(Context context, int layoutResId,
                           List<RankData> rankList) {
        super(context, layoutResId, rankList);
        this.context = context;
        this.rankList = rankList;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the parent list view adds the returned row itself.
        View view = inflater.inflate(layoutResId, parent, false);
        RankData data = rankList.get(position);


        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);

        tv_title.setText(data.title);
        tv_introduce.setText(data.desc);
        tv_date.setText(TimeTools.formatRelativeTime(data.time));
        ImageLoadCenter.getInstance().loadImageWithError(data.pic, iv_img, 0, 0);

        return view;
    }
}
