/*
 * A passive state with no timer. refresh reloads the feedback area and updateView only hides the
 * button group, while start and stop do nothing.
 */
package com.evlato.liuda.ui.screen.order.state;

import com.evlato.liuda.ui.screen.order.GzhOrderDetailActivity;

public class OrderStateBasic implements OrderState {
    private GzhOrderDetailActivity activity;

    public OrderStateBasic(GzhOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {

    }

    @Override
    public void refresh() {
        activity.clearFeedback();
        activity.showFeedbackInfo();
    }

    @Override
    public void updateView() {
        activity.hideButtonGroup();
    }

    @Override
    public void stop() {

    }

}
