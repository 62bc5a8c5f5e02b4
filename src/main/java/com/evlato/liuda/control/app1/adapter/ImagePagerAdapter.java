/*
 * Shows a list of images as swipeable pages, each a centre-cropped thumbnail. Tapping a page
 * covers the current activity with a BigImagesPanel opened at that image, and tapping the panel
 * removes it again. Pages are built in instantiateItem and removed in destroyItem, and both use
 * the page view itself as the key object.
 */
package com.evlato.liuda.control.app1.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageData> images;

    public ImagePagerAdapter(Context context, List<ImageData> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout
                .layout_home_vps_image, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadCenter.getInstance().loadImageWithError(images.get(position).thumbnail, imageView,
                0, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // position is captured when the page is created, so the panel opens at this page's
                // index into the same list.
                showBigImages(images, position);
            }
        });

        // The view must be added to the container here and returned, because isViewFromObject
        // matches pages by identity with this returned object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void showBigImages(List<ImageData> images, int index) {
        // context must be an Activity, since the cast on the next line adds the panel to that
        // activity's content as a full-screen overlay.
        final BigImagesPanel bp = new BigImagesPanel(context);
        ((Activity) context).addContentView(bp, new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bp.setImages(images, index);
        bp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                bp.removeFromParent();
            }
        });
    }

}
