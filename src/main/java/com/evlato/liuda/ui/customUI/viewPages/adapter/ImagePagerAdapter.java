/*
 * A plain, non-looping PagerAdapter that shows one ImageView per ImageData entry. It loads either
 * a URL or a local resource and attaches the entry's click listener if it has one.
 */
package com.evlato.liuda.ui.customUI.viewPages.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.ImageData;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter{
    private Context context;
    private List<ImageData> images;

    public ImagePagerAdapter(Context context, List<ImageData> images) {
        this.context = context;
        this.images = images;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // Position indexes the list directly, since the count equals the list size; a null entry
        // yields an empty ImageView.
        ImageData imageData = images.get(position);
        if (imageData != null) {
            // Type 0 loads the bmiddle URL; any other type sets the rid drawable.
            if (imageData.type == 0) {
                ImageLoadCenter.getInstance().loadImageWithError(imageData.bmiddle, imageView, 0, 0);
            }else{
                imageView.setImageResource(imageData.rid);
            }
            if (imageData.clicListener != null) {
                imageView.setOnClickListener(imageData.clicListener);
            }
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged recreates all
        // of them.
        return POSITION_NONE;
    }
}
