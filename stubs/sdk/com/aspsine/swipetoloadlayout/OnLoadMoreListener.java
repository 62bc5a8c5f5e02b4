// Stand-in for aspsine SwipeToLoadLayout's OnLoadMoreListener (SwipeToLoadLayout library, not served by Maven
// Central): told when a pull up at the end of the target releases into a load-more.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
