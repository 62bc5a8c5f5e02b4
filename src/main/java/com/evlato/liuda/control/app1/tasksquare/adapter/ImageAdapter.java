/*
 * Shows a list of ImageData in a RecyclerView, one row per item. Each row is inflated from the
 * given layout resource, and the item's square image is loaded into its ivPic view.
 */
package com.evlato.liuda.control.app1.tasksquare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.utils.LogUtils;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<ImageData> images;
    private int layoutRes;

    /**
     * The list is kept by reference, so changes to it show up once the adapter is notified.
     */
    public ImageAdapter(Context context, int layoutRes, List<ImageData> images)
    {
        this.context = context;
        this.images = images;
        this.layoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied to
        // it.
        View v = LayoutInflater.from(context).inflate(layoutRes, null, false);
        RecyclerView.ViewHolder vh = new ImageViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position)
    {
        ImageViewHolder holder = (ImageViewHolder) holder1;

        ImageData data = images.get(position);

        // Only the square field of each item is read.
        String image = data.square;

        LogUtils.logWarning("WeiboAdapter", "view init !!!");
        ImageLoadCenter.getInstance().loadPlainImage(image, holder.picView);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return images != null ? images.size() : 0;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder
    {
        ImageView picView;

        /**
         * Views are looked up once per holder; binding only reuses them.
         */
        public ImageViewHolder(View v)
        {
            super(v);
            bindViews(v);
        }

        public void bindViews(View v)
        {
            picView = v.findViewById(R.id.ivPic);

            // The width is set once per holder, when it is created, so every row shares
            // UiDataHelper.screenWidth.
            picView.getLayoutParams().width = UiDataHelper.screenWidth;
        }
    }

}
