/*
 * Lifecycle that the detail screen's order states implement: start, resume, refresh, then release.
 */
package com.evlato.liuda.ui.screen.order.state2;

public interface OrderState {
    public void start();
    public void resume();
    public void refresh();
    public void release();
}
