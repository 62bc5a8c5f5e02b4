/*
 * Forwards each of the three show calls to whatever delegate setDelegate last stored. Before any
 * delegate is set, or after null is set, every call does nothing.
 */
package com.evlato.liuda.control.app2.offers.adapters.review;

public class DelegatingReviewStateView implements ReviewStateView {
    private ReviewStateView delegate;

    @Override
    public void showResultIcon() {
        if (delegate != null) delegate.showResultIcon();
    }

    @Override
    public void showStatusTips() {
        if (delegate != null) delegate.showStatusTips();
    }

    @Override
    public void showDetails() {
        if (delegate != null) delegate.showDetails();
    }

    public void setDelegate(ReviewStateView delegate) {
        this.delegate = delegate;
    }
}
