// Stand-in for aspsine SwipeToLoadLayout's OnRefreshListener (SwipeToLoadLayout library, not served by Maven
// Central): told when a pull down at the top of the target releases into a refresh.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
