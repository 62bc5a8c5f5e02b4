// Stand-in for aspsine SwipeToLoadLayout's SwipeLoadMoreTrigger (SwipeToLoadLayout library, not served by Maven
// Central): implemented by the footer view, told when the load-more starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
