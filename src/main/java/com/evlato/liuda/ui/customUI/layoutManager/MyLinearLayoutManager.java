/*
 * Stops horizontal drag scrolling while the held RecyclerView is settling: scrollHorizontallyBy
 * then consumes no distance. Subclasses must assign recyclerView before any scroll reaches it.
 */
package com.evlato.liuda.ui.customUI.layoutManager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager{

    protected RecyclerView recyclerView;

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            return 0;
        } else {
            return super.scrollHorizontallyBy(dx, recycler, state);
        }
    }

    protected MyLinearLayoutManager() {
        super(null);
    }
}
