// Stand-in for SmartRefreshLayout's OnLoadMoreListener (old com.scwang.smartrefresh 1.x, not served by Maven
// Central): told when a pull up at the end of the content releases into a load-more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
