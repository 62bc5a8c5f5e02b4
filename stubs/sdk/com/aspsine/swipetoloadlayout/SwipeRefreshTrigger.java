// Stand-in for aspsine SwipeToLoadLayout's SwipeRefreshTrigger (SwipeToLoadLayout library, not served by Maven
// Central): implemented by the header view, told when the refresh starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
