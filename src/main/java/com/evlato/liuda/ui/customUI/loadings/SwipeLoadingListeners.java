/*
 * Forwards listener and state calls to the one SwipeLoadingLayout given at construction. This lets
 * callers wire refresh, load-more and load-more-completion handling without holding the layout
 * itself. Every method is a direct pass-through.
 */
package com.evlato.liuda.ui.customUI.loadings;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;

public class SwipeLoadingListeners {
    /**
     * The field is final, so each instance controls exactly one layout for its whole life.
     */
    private final SwipeLoadingLayout loadingLayout;

    public SwipeLoadingListeners(SwipeLoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public void setRefreshListener(OnRefreshListener onRefreshListener) {
        loadingLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        loadingLayout.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * The layout holds a single listener and calls it after its onLoadMoreComplete() step. A new listener replaces
     * the old one.
     */
    public void setMoreCompleteListener(SwipeLoadingLayout.OnMoreCompleteListener moreCompleteListener) {
        loadingLayout.setOnMoreCompleteListener(moreCompleteListener);
    }

    public void setRefreshing(boolean isRefreshing) {
        loadingLayout.setRefreshing(isRefreshing);
    }

    public void setLoadingMore(boolean state) {
        // The flag is passed straight through, and the layout decides what starting or ending
        // load-more does.
        loadingLayout.setLoadingMore(state);
    }

}
