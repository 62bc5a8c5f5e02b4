/*
 * Callbacks each order-detail state implements: setup, confirmation display and button refresh.
 */
package com.evlato.liuda.ui.screen.order.state3;

public interface PyqStateHandler
{
    void onInit();
    void onConfirmed();
    void onRefresh();
}
