// Stand-in for SmartRefreshLayout's RefreshState (old com.scwang.smartrefresh 1.x, not served by Maven Central):
// the states a SmartRefreshLayout passes through while pulled, refreshing and loading more.
package com.scwang.smartrefresh.layout.constant;

/**
 * There are fewer states here than in the library's enum, which also has LoadFinish and others.
 */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, PullUpToLoad, ReleaseToLoad, Loading
}
