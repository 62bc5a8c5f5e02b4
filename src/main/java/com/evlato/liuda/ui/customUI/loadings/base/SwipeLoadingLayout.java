/*
 * A SwipeToLoadLayout that holds at most one completion listener and calls it from
 * onLoadMoreComplete. Each setter call replaces the listener, and null clears it.
 * SwipeLoadingListeners sets it through setOnMoreCompleteListener.
 */
package com.evlato.liuda.ui.customUI.loadings.base;

import android.content.Context;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

/**
 * Adds one optional listener that is called after the superclass's onLoadMoreComplete() step.
 */
public class SwipeLoadingLayout extends SwipeToLoadLayout {
    protected OnMoreCompleteListener moreCompleteListener;

    public SwipeLoadingLayout(Context context) {
        super(context);
    }

    public SwipeLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMoreCompleteListener(OnMoreCompleteListener moreCompleteListener) {
        this.moreCompleteListener = moreCompleteListener;
    }

    @Override
    protected void onLoadMoreComplete() {
        // The superclass step runs first, so the listener sees the layout after its own load-more
        // completion work.
        super.onLoadMoreComplete();
        // A null listener, whether never set or cleared, just skips the callback.
        if (moreCompleteListener != null) {
            moreCompleteListener.onComplete();
        }
    }

    public interface OnMoreCompleteListener{

        void onComplete();
    }
}
