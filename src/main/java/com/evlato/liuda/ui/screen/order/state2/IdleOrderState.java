/*
 * Timer-free state: resume clears and reshows the activity's feedback, refresh only hides the
 * button group, and start and release do nothing.
 */
package com.evlato.liuda.ui.screen.order.state2;

import com.evlato.liuda.ui.screen.order.GzhYdjDetailActivity;

public class IdleOrderState implements OrderState {
    private GzhYdjDetailActivity activity;

    public IdleOrderState(GzhYdjDetailActivity activity) {
        this.activity = activity;
    }

    public void start() {

    }

    public void resume() {
        activity.clearFeedback();
        activity.showFeedback();
    }

    public void refresh() {
        activity.hideButtonGroup();
    }

    public void release() {

    }
}
