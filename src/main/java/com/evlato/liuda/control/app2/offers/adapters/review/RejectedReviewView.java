/*
 * Fills a row's view holder for an order whose review failed. The icon uses the failed-review
 * drawable and the tips always show appeal_name. appeal_status decides how much of the appeal
 * history the details show, and each method only makes widgets visible or sets their content.
 */
package com.evlato.liuda.control.app2.offers.adapters.review;

import android.content.Context;
import android.view.View;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.offers.adapters.ReviewedOrderAdapter.ReviewedOrderViewHolder;
import com.evlato.liuda.model.app2.offers.ReviewedOrder;

public class RejectedReviewView implements ReviewStateView {
    private Context context;
    private ReviewedOrderViewHolder views;
    private ReviewedOrder order;

    public RejectedReviewView(Context context, ReviewedOrderViewHolder views, ReviewedOrder order) {
        this.context = context;
        this.views = views;
        this.order = order;
    }

    @Override
    public void showResultIcon() {
        views.statusIconView.setVisibility(View.VISIBLE);
        views.statusIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.shenheweitongguo));
    }

    /**
     * appeal_name is shown whatever appeal_status holds. If appeal_status is null, the switch
     * after the text is set throws NullPointerException.
     */
    @Override
    public void showStatusTips() {
        views.starTextView.setVisibility(View.VISIBLE);
        views.starTextView.setText(order.appeal_name);
        switch (order.appeal_status) {
            case "0":
                break;
            case "1":
                break;
            case "2":
                break;
        }
    }

    /**
     * Details grow with appeal_status. "0" shows only refuse_reason. "1" adds appeal on the second
     * content line. "2" switches to zhongcaiLayout and shows refuse_reason, appeal and
     * appeal_handle there. Any other value shows no details.
     */
    @Override
    public void showDetails() {
        switch (order.appeal_status) {
            case "0":
                views.bottomLayout.setVisibility(View.VISIBLE);
                views.contentLayout.setVisibility(View.VISIBLE);
                views.content1View.setText(order.refuse_reason);
                views.content1View.setVisibility(View.VISIBLE);
                break;
            case "1":
                views.bottomLayout.setVisibility(View.VISIBLE);
                views.contentLayout.setVisibility(View.VISIBLE);
                views.content1View.setText(order.refuse_reason);
                views.content2View.setText(order.appeal);
                views.content1View.setVisibility(View.VISIBLE);
                views.content2View.setVisibility(View.VISIBLE);
                break;
            case "2":
                views.bottomLayout.setVisibility(View.VISIBLE);
                views.zhongcaiLayout.setVisibility(View.VISIBLE);
                views.zc1View.setText(order.refuse_reason);
                views.zc2View.setText(order.appeal);
                views.zc3View.setText(order.appeal_handle);
                break;
        }
    }
}
