/*
 * The contract each order-detail state implements: setup, feedback refresh, button redraw and
 * teardown.
 */
package com.evlato.liuda.ui.screen.order.state;

public interface OrderState {
    public void start();
    public void refresh();
    public void updateView();
    public void stop();
}
