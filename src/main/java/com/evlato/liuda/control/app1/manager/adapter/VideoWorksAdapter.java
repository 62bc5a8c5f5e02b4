/*
 * Renders video works as list rows, each with a prefixed title and a cover image that
 * ImageLoadCenter loads from HttpManager.bgpBaseUrl joined to the item's pic path.
 */
package com.evlato.liuda.control.app1.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.VideoWorksData;
import com.evlato.liuda.netWork.HttpManager;

import java.util.List;

/**
 * 视频作品adapter
 */
public class VideoWorksAdapter extends ArrayAdapter<VideoWorksData> {
    private Context context;

    //数据和布局资源resId
    private List<VideoWorksData> items;
    private int layoutResId;
    /**
     * titleView and picView are overwritten on every getView call and point at the last row drawn.
     */
    private TextView titleView;
    private ImageView picView;

    public VideoWorksAdapter(Context context, int layoutResId, List<VideoWorksData> items) {
        super(context, layoutResId, items);//父类构造
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each position gets a newly inflated row.
        View rowView = inflater.inflate(layoutResId, parent, false);//false不附加在parent上
        // get data item for this position

        final VideoWorksData item = items.get(position);
        titleView = (TextView) rowView.findViewById(R.id.tv_title);
        titleView.setText("作品名称：" + item.title);
        picView = (ImageView) rowView.findViewById(R.id.iv_pic);
        // The URL is plain concatenation with no separator added: a pic value of "a.jpg" becomes
        // bgpBaseUrl followed directly by "a.jpg", so either the base or the path must carry the
        // slash.
        ImageLoadCenter.getInstance().loadImageWithError(HttpManager.bgpBaseUrl + item.pic, picView, 0, 0);


        return rowView;
    }
}
