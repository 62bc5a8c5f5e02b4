/*
 * Supplies ViewPager pages as ImageViews for an endless-looking carousel: getCount multiplies the
 * list size by a million and instantiateItem maps each position back to a list entry with modulo.
 * Each image comes from a local drawable when picId is positive, otherwise from page.pic through
 * ImageLoadCenter. Tapping an image posts a LinkPageEvent on EventBridge chosen from the page's
 * linkpage and linkId.
 */
package com.evlato.liuda.ui.app2.customUi.viewPage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class PageAdapter extends PagerAdapter {
    private Context context;
    private List<PageData> pages;

    public PageAdapter(Context context, List<PageData> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // An empty list gives a count of 0, so the pager creates no items.
        return pages.size()*1000000;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Position 1000002 with 3 pages maps to entry 0.
        int index = position%pages.size();

        final PageData page = pages.get(index);


        if(page.picId > 0){
            imageView.setImageResource(page.picId);
        }else{
            ImageLoadCenter.getInstance().loadImageWithError(page.pic,imageView,0,0);
        }

        // This replaces the FIT_XY set above, so the image is finally cropped to fill the page.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Log.d("home adapter", String.valueOf(page.linkpage));
                String linkpage = page.linkpage;
                String linkId = page.linkId;
                // A null, blank or 99 linkpage makes the tap do nothing, and the null test comes
                // first so equals is never called on null; 101 and 102 both post 101 with title
                // and web link; any other value posts linkpage alone, or with linkId when that is
                // not blank.
                if(linkpage == null || linkpage.equals("99") || StringTools.isBlank(linkpage)){

                }else if(linkpage.equals("102") || linkpage.equals("101")){
                    EventBridge.post(new LinkPageEvent("shwo page", "101", page.title, page.webLink));
                }else{
                    if(StringTools.isBlank(linkId)){
                        EventBridge.post(new LinkPageEvent("shwo page", linkpage));
                    }else{
                        EventBridge.post(new LinkPageEvent("shwo page", linkpage, linkId));
                    }
                }
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

}
