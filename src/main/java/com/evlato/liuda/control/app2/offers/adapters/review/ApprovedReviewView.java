/*
 * Fills one row's view holder for an order whose review passed, as one ReviewStateView strategy.
 * The constructor keeps the context, holder and order, and each show method reads order fields and
 * writes them into holder widgets. None of the three methods hides a widget, so anything already
 * visible on the holder stays visible.
 */
package com.evlato.liuda.control.app2.offers.adapters.review;

import android.content.Context;
import android.view.View;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.offers.adapters.ReviewedOrderAdapter.ReviewedOrderViewHolder;
import com.evlato.liuda.model.app2.offers.ReviewedOrder;
import com.evlato.liuda.utils.StringTools;

public class ApprovedReviewView implements ReviewStateView {
    private Context context;
    private ReviewedOrderViewHolder views;
    private ReviewedOrder order;

    public ApprovedReviewView(Context context, ReviewedOrderViewHolder views, ReviewedOrder order) {
        this.context = context;
        this.views = views;
        this.order = order;
    }

    /**
     * Shows the status icon and loads the passed-review drawable through the stored context's
     * resources.
     */
    @Override
    public void showResultIcon() {
        views.statusIconView.setVisibility(View.VISIBLE);
        views.statusIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.shenhetongguo));
    }

    /**
     * evaluate_status picks the display: "0" shows star_tips colored through StringTools, "1"
     * shows the star widget with the parsed star count, and "2" shows star_tips as plain text. Any
     * other value shows nothing, and a null value makes the switch throw NullPointerException.
     */
    @Override
    public void showStatusTips() {
        switch (order.evaluate_status) {
            case "0":
                views.starTextView.setVisibility(View.VISIBLE);
                StringTools.setHtmlText(views.starTextView, StringTools.wrapColor(order.star_tips, "#FFABB1C0"));
                break;
            case "1":
                views.starView.setVisibility(View.VISIBLE);
                // If star is not an integer, for example "4.5" or "", parseInt throws and the
                // exception is dropped. The star view is still visible, but setComment is never
                // called.
                try {
                    views.starView.setComment(Integer.parseInt(order.star));
                } catch (Exception ex) {
                }
                break;
            case "2":
                views.starTextView.setVisibility(View.VISIBLE);
                views.starTextView.setText(order.star_tips);
                break;
        }
    }

    /**
     * appeal_status must not be null, because equals is called on it.
     */
    @Override
    public void showDetails() {
        //申诉状态为"2"时展示仲裁信息，否则有评价内容时展示评价
        if (order.appeal_status.equals("2")) {
            views.bottomLayout.setVisibility(View.VISIBLE);
            views.zhongcaiLayout.setVisibility(View.VISIBLE);
            views.zc1View.setText(order.refuse_reason);
            views.zc2View.setText(order.appeal);
            views.zc3View.setText(order.appeal_handle);
        } else if (!StringTools.isBlank(order.evaluation_content)) {
            views.bottomLayout.setVisibility(View.VISIBLE);
            views.contentLayout.setVisibility(View.VISIBLE);
            views.content1View.setVisibility(View.VISIBLE);
            views.content1View.setText(order.evaluation_content);
        }
    }
}
