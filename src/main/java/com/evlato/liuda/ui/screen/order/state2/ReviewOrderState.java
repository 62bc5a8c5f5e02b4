/*
 * Order awaiting an accept or refuse decision, with no timer. resume clears the feedback, refresh
 * hides the button group and then shows the activity's accept and refuse buttons, and release only
 * drops the activity reference.
 */
package com.evlato.liuda.ui.screen.order.state2;

import com.evlato.liuda.ui.screen.order.GzhYdjDetailActivity;

public class ReviewOrderState implements OrderState {
    private GzhYdjDetailActivity activity;


    public ReviewOrderState(GzhYdjDetailActivity activity) {
        this.activity = activity;
    }

    public void start() {
    }

    @Override
    public void resume() {
        activity.clearFeedback();
    }

    @Override
    public void refresh() {
        activity.hideButtonGroup();
        activity.showAcceptRefuseButtons();
    }

    @Override
    public void release() {
        activity = null;
    }
}
