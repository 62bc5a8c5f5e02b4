/*
 * Three display steps, result icon, status tips and details, that each implementation fills in for
 * one review state of an order.
 */
package com.evlato.liuda.control.app2.offers.adapters.review;

public interface ReviewStateView {
    void showResultIcon();
    void showStatusTips();
    void showDetails();
}
