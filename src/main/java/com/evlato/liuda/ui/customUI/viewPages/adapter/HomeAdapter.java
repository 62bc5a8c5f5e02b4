/*
 * Feeds the banner carousel with a PagerAdapter that repeats a PageData list a million times over,
 * so swiping appears endless. instantiateItem inflates one of three image layouts picked by style
 * and fills the image from a local resource or a loaded URL. It also attaches a click handler that
 * opens a page through MainActivity.openLinkPage and records an analytics event. The list is held
 * by reference, and ViewPageSwitcher builds a fresh adapter whenever its data changes.
 */
package com.evlato.liuda.ui.customUI.viewPages.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.PageData;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class HomeAdapter extends PagerAdapter {
    private Context context;


    private List<PageData> pages;
    /**
     * Defaults to 0, the plain image layout; only the three-argument constructor changes it.
     */
    private int style = 0;


    public HomeAdapter(Context context, List<PageData> pages) {
        this.context = context;
        this.pages = pages;
    }

    public HomeAdapter(Context context, List<PageData> pages, int style) {
        this.context = context;
        this.pages = pages;
        this.style = style;
        Log.d("HomeAdapter", "style :"+style);
    }

    @Override
    public int getCount() {
        // Reports a million copies of the list so the pager can keep moving in one direction; an
        // empty list gives a count of 0.
        return pages.size() * 1000000;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        ImageView imageView = null;
                Log.d("HomeAdapter", "instantiateItem style :"+style);
        // 0: plain image, 1: rounded image, 2: rounded image with r8 corners
        if (style == 0) {
            view = inflater.inflate(R.layout.layout_home_vps_image, container, false);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        } else if (style == 1) {
            Log.d("HomeAdapter", "style is ROUNDED_STYLE");
            view = inflater.inflate(R.layout.layout_home_vps_image_rounded, container, false);
            imageView = (RoundedImageView) view.findViewById(R.id.imageView);
        } else if (style == 2) {
            view = inflater.inflate(R.layout.layout_home_vps_image_rounded_r8, container, false);
            imageView = (RoundedImageView) view.findViewById(R.id.imageView);
        }

        // Folds the inflated position back into the list: with five pages, position 2000003 gives
        // index 3.
        final int index = position % pages.size();
        final PageData pageData = pages.get(index);
        // A positive picId takes priority and is set as a local drawable; otherwise the pic URL is
        // loaded through ImageLoadCenter.
        if (pageData.picId > 0){
            imageView.setImageResource(pageData.picId);
        }else{
            ImageLoadCenter.getInstance().loadImageWithError(pageData.pic, imageView, 0, 0);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onClick(this, view);
                Log.d("home adapter", pageData.linkpage);
                String linkId = pageData.linkpage;
                String id = pageData.linkId;
                // The linkpage code picks which PageData fields go to openLinkPage: 101 and 102
                // pass webLink and title, 22 passes webLink, 30 passes linkId, webLink, title and
                // pic, and 21, 103 and every other code pass linkId.
                if (linkId.equals("101") || linkId.equals("102")){
                    MainActivity.openLinkPage(context, linkId, pageData.webLink, pageData.title);
                }else if (linkId.equals("21")){
                    MainActivity.openLinkPage(context, linkId, pageData.linkId);
                }else if (linkId.equals("22")){
                    MainActivity.openLinkPage(context, linkId, pageData.webLink);
                }else if (linkId.equals("103")){
                    MainActivity.openLinkPage(context, linkId, pageData.linkId);
                }else if (linkId.equals("30")) {
                    MainActivity.openLinkPage(context, linkId, pageData.linkId,
                            pageData.webLink, pageData.title, pageData.pic);
                }else{
                    MainActivity.openLinkPage(context, linkId, pageData.linkId);
                }

                // Every banner click, whatever its code, is also counted as the
                // android_banner_click event in JAnalytics.
                CountEvent event = new CountEvent("android_banner_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are rebuilt on demand, so a destroyed view is simply removed from the pager.
        container.removeView((View) object);
    }
}
