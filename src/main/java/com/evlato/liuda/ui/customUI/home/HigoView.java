/*
 * Shows the home page's strip of top Higo products as a one-row grid with a "more" entry. The
 * grid's adapter reads the item list from HigoTopShowManager. While attached to a window, this
 * view is registered as that manager's listener and re-sizes the grid whenever the manager reports
 * a change. A click opens either the product list or one product's detail page, and each click
 * logs a named analytics event.
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.adapter.ProductCompactAdapter;
import com.evlato.liuda.control.app1.higo.HigoTopShowManager;
import com.evlato.liuda.model.HigoProduct;
import com.evlato.liuda.ui.screen.higo.HiGoDetailActivity;
import com.evlato.liuda.ui.screen.higo.HigoProductActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.StringTools;

/**
 * Description : 首页--Higo商品view
 */

public class HigoView extends LinearLayout implements StringListener {
    /**
     * Kept for the click listeners, which start activities from it.
     */
    private Context context;
    private GridView productGrid;
    private ProductCompactAdapter adapter;
    private LinearLayout moreLayout;

    public HigoView(Context context) {
        super(context);
        // init looks up child views with findViewById, so the layout must be inflated into this
        // view first.
        LayoutInflater.from(context).inflate(R.layout.layout_higo_home_view, this);
        init(context);
    }

    public HigoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_higo_home_view, this);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        productGrid = (GridView) findViewById(R.id.fine_list);
        moreLayout = (LinearLayout) findViewById(R.id.ll_fine_media);

        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HigoProductActivity.class);
                context.startActivity(intent);

                CountEvent countEvent = new CountEvent("home_homehigo_more_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
        // refresh never passes a new list to the adapter; it only calls notifyDataSetChanged, so
        // the grid shows whatever the list given here holds at that time.
        adapter = new ProductCompactAdapter(context, R.layout.list_item_higo_top_show, HigoTopShowManager.getInstance().getTopItems());
        productGrid.setAdapter(adapter);
        // If items are already loaded, the grid is sized now; if there are none, sizing waits for
        // the manager's notification after attach.
        if (HigoTopShowManager.getInstance().getTopItems().size() > 0) {
            refresh();
        }

        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewParent, View view, int position, long id) {
                // The row id is used as the index into the adapter.
                HigoProduct product = adapter.getItem((int) id);
                // A product with a blank id opens the full product list instead of a detail page.
                if (StringTools.isBlank(product.id)) {
                    Intent intent = new Intent(context, HigoProductActivity.class);
                    context.startActivity(intent);

                    CountEvent countEvent = new CountEvent("home_homehigo_pickturemore_click");
                    JAnalyticsInterface.onEvent(context, countEvent);
                } else {
                    Intent intent = new Intent(context, HiGoDetailActivity.class);
                    intent.putExtra("id", product.id);
                    intent.putExtra("merchant_id", product.merchant_id);
                    context.startActivity(intent);

                    // The event name counts from one, so id 0 logs home_homehigo_pickture1_click.
                    CountEvent countEvent = new CountEvent("home_homehigo_pickture" + (id + 1) + "_click");
                    JAnalyticsInterface.onEvent(context, countEvent);
                }
            }
        });
    }

    @Override
    public void onStrings(String... params) {
        // Only a notification whose first string is HigoTopShowManager triggers a re-layout;
        // others, and calls with no strings, are ignored.
        if (params.length > 0 && params[0].equals("HigoTopShowManager")) {
            refresh();
        }
    }

    /**
     * Sizes the grid so every item fits in one row. For count 3 the width is 3*100 + 3*10 + 5 =
     * 335dp, with height MATCH_PARENT and 3 columns. A count of 0 hides the more layout
     * instead.
     */
    private void refresh() {
        int count = HigoTopShowManager.getInstance().getTopItems().size();
        if (count == 0) {
            moreLayout.setVisibility(GONE);
        } else {
            moreLayout.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params = new LayoutParams((int) SystemTools.dpToPx(count * 100 + count * 10 + 5), LayoutParams.MATCH_PARENT);
            productGrid.setLayoutParams(params);
            productGrid.setNumColumns(count);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The grid is not re-sized on attach. A change made while detached shows only after the
        // next notification.
        HigoTopShowManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener here stops notifications reaching this view after it leaves the
        // window.
        HigoTopShowManager.getInstance().removeListener(this);
    }
}
