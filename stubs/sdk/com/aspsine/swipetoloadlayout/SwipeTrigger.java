// Stand-in for aspsine SwipeToLoadLayout's SwipeTrigger (SwipeToLoadLayout library, not served by Maven
// Central): the steps a header or footer view is told of while it is pulled, released and put back.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    /** y is the pull distance: positive for the header pulled down, negative for the footer pulled up. */
    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
