/*
 * Fills a row's view holder for an order whose review is still pending. The status text comes from
 * statusname, no tips are shown, and the details area shows refuse_reason on the first content
 * line.
 */
package com.evlato.liuda.control.app2.offers.adapters.review;

import android.content.Context;
import android.view.View;

import com.evlato.liuda.control.app2.offers.adapters.ReviewedOrderAdapter.ReviewedOrderViewHolder;
import com.evlato.liuda.model.app2.offers.ReviewedOrder;

public class PendingReviewView implements ReviewStateView {
    private Context context;
    private ReviewedOrderViewHolder views;
    private ReviewedOrder order;

    public PendingReviewView(Context context, ReviewedOrderViewHolder views, ReviewedOrder order) {
        this.context = context;
        this.views = views;
        this.order = order;
    }

    @Override
    public void showResultIcon() {
        views.statusView.setVisibility(View.VISIBLE);
        views.statusView.setText(order.statusname);
    }

    @Override
    public void showStatusTips() {
        //do nothing
    }

    /**
     * Only contentLayout and content1View are made visible here; bottomLayout is left as it is,
     * unlike the details of the other states.
     */
    @Override
    public void showDetails() {
        views.contentLayout.setVisibility(View.VISIBLE);
        views.content1View.setVisibility(View.VISIBLE);
        views.content1View.setText(order.refuse_reason);
    }

}
