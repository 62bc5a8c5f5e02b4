/*
 * Builds one list row per case. It inflates the row layout, starts loading the case picture, sizes
 * the picture from the screen width when that is known, and fills the title, the read count and up
 * to three tag labels. The row's small progress bar is hidden once the picture load ends, whether
 * it succeeds or fails.
 */
package com.evlato.liuda.control.app2.cases.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.app2.cases.CaseData;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CaseAdapter extends ArrayAdapter<CaseData> {
    private Context context;
    /**
     * The list given to the constructor, read by position in getView.
     */
    private List<CaseData> items;
    private int layoutResId;

    public CaseAdapter(Context context, int layoutResourceId, List<CaseData> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View v = inflater.inflate(layoutResId, parent, false);

        CaseData data = this.items.get(position);

        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBarSmall);

        ImageView logo = (ImageView)v.findViewById(R.id.ivImage);
        // Both callbacks only hide the progress bar, whatever the outcome of the load.
        ImageLoadCenter.getInstance().loadVolleyImage(data.pic, logo, 0, 0, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        });

        float width, height;
        // 尺寸断点，当指定后生效
        if (UiDataHelper.screenWidth != 0) {
            // Full screen width, with height 0.4 of it: 1080 gives 1080 by 432. The params type
            // expects the image to sit inside a RelativeLayout. When screenWidth is 0, the
            // layout's own size is kept.
            width = UiDataHelper.screenWidth;
            height = width * 0.4f;
            logo.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) height));
            LogUtils.logWarning("CaseAdapter", "pic width and height:" + width + "/" + height);
        }
        TextView title = (TextView) v.findViewById(R.id.tvName);
        title.setText(data.taskname);

        TextView read = (TextView) v.findViewById(R.id.tvReadNum);
        read.setText(data.pageview);

        List<TextView> tvTags = new ArrayList<>();
        tvTags.add((TextView) v.findViewById(R.id.tvTag1));
        tvTags.add((TextView) v.findViewById(R.id.tvTag2));
        tvTags.add((TextView) v.findViewById(R.id.tvTag3));

        if (data.tag != null) {
            // Fills at most three labels. Extra tags are dropped, and unused labels keep the text
            // from the layout.
            for (int i = 0; i < data.tag.size() && i < 3; i++) {
                tvTags.get(i).setText(data.tag.get(i));
            }
        }

        ImageView tag = (ImageView) v.findViewById(R.id.ivTag);

        // INVISIBLE hides the tag icon but keeps its space in the row.
        if (data.tag.size() <= 0) {
            tag.setVisibility(View.INVISIBLE);
        } else {
            tag.setVisibility(View.VISIBLE);
        }

        Log.d("CaseAdapter", data.taskname + "/" + data.pic + "/" + data.url);

        return v;
    }


}
