/*
 * Full-screen swipeable gallery. setImages builds an ImagePagerAdapter over a list of ImageData
 * and opens the ViewPager at a chosen page. Each page is a ZoomImageView loaded from that image's
 * bmiddle URL. Tapping any page, or pressing back while the panel holds focus, detaches the whole
 * panel from its parent view. initView runs after the layout is inflated because it finds the
 * pager and progress bar by id.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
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
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.bitmaps.ZoomImageView;

import java.util.List;

public class BigImagesPanel extends FrameLayout {

    private Context context;
    private PagerAdapter adapter;
    private ViewPager viewPager;

    public BigImagesPanel(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.big_images_layout, this);
        this.initView();
    }

    public BigImagesPanel(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.big_images_layout, this);
        this.context = context;
        this.initView();
    }

    private void initView() {
        viewPager = (ViewPager)this.findViewById(R.id.viewPager);
        // Puts a 16 dp gap between neighbouring pages, converted to pixels by SystemTools.
        viewPager.setPageMargin((int) SystemTools.dpToPx(16.0F));
        View progressBar = this.findViewById(R.id.progressBar);
        // The layout's progress bar is hidden here, and nothing in this class shows it again.
        progressBar.setVisibility(INVISIBLE);

        // Taking focus, including in touch mode, routes key events to this panel, which is how
        // onKeyDown sees the back key.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
    }


    /**
     * Each call replaces any earlier adapter with a new one that holds this list by reference.
     * ViewPager clamps startPos into range, so with 5 images a startPos of 7 opens the last image.
     */
    public void setImages(List<ImageData> images, int startPos) {
        adapter = new ImagePagerAdapter(context, images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPos);
    }

    public void removeFromParent() {
        ViewGroup parent = (ViewGroup)getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("BigImagesPanel", "onKeyDown: " +keyCode);
        // Back is consumed and detaches the panel. Every other key falls through to the default
        // FrameLayout handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeFromParent();
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only logs the key code and defers to the default handling.
        Log.d("BigImagesPanel", "onKeyUp: " +keyCode);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Exposes the pager so the owner can add page listeners or read the current item.
     */
    public ViewPager getVps() {
        return this.viewPager;
    }

    /**
     * A non-static inner class, so each page's click listener can reach the outer panel's
     * removeFromParent.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private Context context;
        private List<ImageData> images;

        public ImagePagerAdapter(Context context, List<ImageData> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the very ImageView it adds
            // to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // A fresh zoomable view is built each time ViewPager asks for a page. Pages that
            // ViewPager drops are removed in destroyItem, so views do not accumulate.
            ImageView imageView = new ZoomImageView(container.getContext());

            ImageData image = images.get(pos);
            // Loads the medium-size bmiddle URL with a placeholder shown until it arrives.
            ImageLoadCenter.getInstance().loadImageWithPlaceholder(image.bmiddle, imageView, 0);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Tapping any page closes the whole gallery, not just that page.
                    removeFromParent();
                }
            });

            container.addView(imageView);
            return imageView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Detaches the same view that instantiateItem returned for this position.
            container.removeView((View)object);
        }
    }
}
