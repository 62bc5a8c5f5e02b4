// Stand-in for SmartRefreshLayout's RefreshLayout interface (old com.scwang.smartrefresh 1.x, not served by Maven
// Central): what the listeners and headers are handed. SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * This interface has only four methods here; the library's interface has many more.
 */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
