/*
 * Shows the user's point records under three tabs, all, income and expense, each backed by its own
 * adapter over one of PointListManager's three lists. Switching tabs tells the manager the current
 * type, binds the matching adapter and triggers a refresh. The manager reports back through
 * onStrings, which redraws whichever adapter is current and updates the empty message. The
 * callback is registered in onResume, which also triggers a refresh, and it is removed in onPause.
 */
package com.evlato.liuda.ui.screen.points;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.points.PointListManager;
import com.evlato.liuda.control.app1.points.adapter.PointListAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PointListActivity extends BaseSwipeBackActivity implements StringListener {
    private CustomTabbar initTabs;
    private PullToRefreshListView listView;
    private WarningLayout emptyLayout;
    private ProgressBar progressBar;
    /**
     * currentAdapter is the one bound to listView and the one that onStrings and updateEmptyState
     * read; it is set in onCreate before either of them can run.
     */
    private PointListAdapter allAdapter, incomeAdapter, expenseAdapter, currentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_list);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("积分记录");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        initTabs();
        this.progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        this.progressBar.setVisibility(View.INVISIBLE);
        this.emptyLayout = ((WarningLayout) findViewById(R.id.empty));
        this.emptyLayout.setVisibility(View.INVISIBLE);
        this.listView = ((PullToRefreshListView) findViewById(R.id.pull_refresh_list));
        // Pull-down reloads the current type from the start and pull-up loads more; both are
        // finished when onStrings calls onRefreshComplete.
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PointListManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PointListManager.getInstance().loadMore();
            }
        });
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Each adapter wraps a list owned by the manager, so data loaded there appears once that
        // adapter is notified; getListOne feeds the income tab and getListTwo the expense tab.
        this.allAdapter = new PointListAdapter(this, R.layout.item_point_list, PointListManager.getInstance().getListAll());
        this.incomeAdapter = new PointListAdapter(this, R.layout.item_point_list, PointListManager.getInstance().getListOne());
        this.expenseAdapter = new PointListAdapter(this, R.layout.item_point_list, PointListManager.getInstance().getListTwo());
        setAdapter(this.allAdapter);
        // The spinner stays visible from creation until the first onStrings callback hides it.
        this.progressBar.setVisibility(View.VISIBLE);
    }

    private void initTabs() {
        this.initTabs = ((CustomTabbar) findViewById(R.id.tabbar));
        this.initTabs.setSelectedColor(getResources().getColor(R.color.wqRed));
        this.initTabs.setUnselectColor(getResources().getColor(R.color.wqD));
        CustomTab allTab = new CustomTab(this);
        allTab.setTitle("全部");
        this.initTabs.addTab(allTab);
        CustomTab incomeTab = new CustomTab(this);
        incomeTab.setTitle("收入");
        this.initTabs.addTab(incomeTab);
        CustomTab expenseTab = new CustomTab(this);
        expenseTab.setTitle("支出");
        this.initTabs.addTab(expenseTab);
        // Tab 0 matches the allAdapter bound in onCreate, so the initial selection and the list
        // shown agree.
        this.initTabs.setSelectId(0);
        this.initTabs.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int tabIndex) {
                if (tabIndex == 0) {
                    // setCurrentType is called before refresh so the manager loads the type that
                    // matches the new tab; an index outside 0 to 2 changes neither, but still
                    // refreshes.
                    PointListManager.getInstance().setCurrentType(0);
                    PointListActivity.this.setAdapter(PointListActivity.this.allAdapter);
                } else if (tabIndex == 1) {
                    PointListManager.getInstance().setCurrentType(1);
                    PointListActivity.this.setAdapter(PointListActivity.this.incomeAdapter);
                } else if (tabIndex == 2) {
                    PointListManager.getInstance().setCurrentType(2);
                    PointListActivity.this.setAdapter(PointListActivity.this.expenseAdapter);
                }
                // This check uses the new adapter's cached data before the refresh returns, so the
                // empty message can change again in onStrings.
                PointListActivity.this.updateEmptyState();
                PointListManager.getInstance().refresh();
            }
        });
    }

    public void setAdapter(PointListAdapter adapter) {
        this.currentAdapter = adapter;
        this.listView.setAdapter(this.currentAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("积分记录");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Removed here and added again in onResume, so this screen is registered with the manager
        // only while it is in the foreground.
        PointListManager.getInstance().removeCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("积分记录");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        PointListManager.getInstance().addCallback(this);
        PointListManager.getInstance().refresh();
    }

    @Override
    public void onStrings(String... args) {
        // The arguments are ignored: every notification redraws the current adapter, whichever
        // type was updated.
        this.currentAdapter.notifyDataSetChanged();
        this.progressBar.setVisibility(View.INVISIBLE);
        this.listView.onRefreshComplete();
        updateEmptyState();
    }

    private void updateEmptyState() {
        // A count of zero shows the warning with "暂无数据"; otherwise the warning is hidden.
        if (this.currentAdapter.getCount() <= 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setText("暂无数据");
            return;
        }
        this.emptyLayout.setVisibility(View.INVISIBLE);
    }
}
