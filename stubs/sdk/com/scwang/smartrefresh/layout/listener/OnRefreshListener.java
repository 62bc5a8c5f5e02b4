// Stand-in for SmartRefreshLayout's OnRefreshListener (old com.scwang.smartrefresh 1.x, not served by Maven
// Central): told when a pull down releases into a refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
