/*
 * A state with no timer that hides the button group and shows the accept and refuse buttons
 * instead. refresh only clears feedback. stop drops the activity reference, so refresh and
 * updateView belong before stop.
 */
package com.evlato.liuda.ui.screen.order.state;

import com.evlato.liuda.ui.screen.order.GzhOrderDetailActivity;

public class OrderStateClosing implements OrderState{
    private GzhOrderDetailActivity activity;

    public OrderStateClosing(GzhOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {

    }

    @Override
    public void refresh() {
        activity.clearFeedback();
    }

    @Override
    public void updateView() {
        activity.hideButtonGroup();
        activity.showAcceptRefuseButtons();
    }

    @Override
    public void stop() {
        activity = null;
    }

}
