/*
 * Shows the user's forwards in a pull-to-refresh list split into two tabs, each with its own
 * ForwardAdapter over one of MyForwardManager's result lists. Switching tabs sets the manager's
 * type (1 for the first tab, 2 for the second), swaps the list adapter and reloads page one.
 * Results arrive through onStrings, which refreshes currentAdapter, the empty view and the
 * progress bar. The activity listens to MyForwardManager only between onResume and onPause, and
 * onResume reloads from the first page. A header button opens link page "13" through
 * MainActivity.openLinkPage.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.points.MyForwardManager;
import com.evlato.liuda.control.app1.points.adapter.ForwardAdapter;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public class MyForwardActivity extends BaseSwipeBackActivity implements StringListener {

    private ProgressBar progressBar;
    private PullToRefreshListView listView;
    private WarningLayout emptyView;


    private ForwardAdapter sentAdapter;
    private ForwardAdapter failedAdapter;
    private ForwardAdapter currentAdapter;


    private CustomTabbar tabbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_forward);
        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("我转的");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        RightTitleButton button = TitleButtonFactory.getInstance().createRightTitleButton(this);
        button.setLabel("互推大厅");
        button.getBtnIcon().setVisibility(View.GONE);
        header.addRight(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MainActivity.openLinkPage(MyForwardActivity.this, "13");
            }
        });


        // Order matters here. initList comes before initAdapters because setAdapter uses listView,
        // and initEmpty and initAdapters come before initTabs because the tab listener hides the
        // empty view and swaps adapters.
        initEmpty();
        initList();
        initAdapters();
        initTabs();
        initProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("我转的");
        MobclickAgent.onResume(this);

        MyForwardManager.getInstance().addListener(this);

        // The progress bar stays visible until onStrings hides it.
        progressBar.setVisibility(View.VISIBLE);
        MyForwardManager.getInstance().refreshFirstPage();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我转的");
        MobclickAgent.onPause(this);

        MyForwardManager.getInstance().removeListener(this);

    }

    private void initAdapters() {
        // Both adapters are built once: type 1 results feed the first tab and type 2 results feed
        // the second.
        sentAdapter = new ForwardAdapter(this, R.layout.layout_item_points_my_forward, MyForwardManager.getInstance().getResultType1());
        failedAdapter = new ForwardAdapter(this, R.layout.layout_item_points_my_forward, MyForwardManager.getInstance().getResultType2());
        setAdapter(sentAdapter);
    }

    private void initProgress() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);

        // The item click only reports the event through VdsAgent; no screen is opened.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                MyForwardManager.getInstance().refreshFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                MyForwardManager.getInstance().loadNextPage();
            }
        });

    }

    private void initEmpty() {
        emptyView = (WarningLayout) findViewById(R.id.empty);
        emptyView.setIcon(R.drawable.train_icon_order);
        emptyView.setVisibility(View.INVISIBLE);
    }

    private void initTabs() {
        tabbar = (CustomTabbar) findViewById(R.id.statusTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        CustomTab tab = new CustomTab(this);
        tab.setTitle("转发成功");
        tabbar.addTab(tab);
        tab = new CustomTab(this);
        tab.setTitle("转发失败");
        tabbar.addTab(tab);

        // Tab 0 is paired with type 1 to match the default adapter. The "tab" extra is applied
        // after the listener is attached, so a requested tab goes through the same switch a tap
        // would, if setSelectId reports the change.
        tabbar.setSelectId(0);
        MyForwardManager.getInstance().setType(1);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {
                // The previous tab's empty state is hidden before switching, so it does not show
                // over the new list while it loads.
                hideEmpty();
                if (id == 0) {
                    MyForwardManager.getInstance().setType(1);
                    setAdapter(sentAdapter);
                } else if (id == 1) {
                    MyForwardManager.getInstance().setType(2);
                    setAdapter(failedAdapter);
                }

                MyForwardManager.getInstance().refreshFirstPage();

            }
        });
        Intent it = getIntent();
        if (it != null && it.hasExtra("tab")) {
            tabbar.setSelectId(it.getIntExtra("tab", 0));
        }
    }


    /**
     * currentAdapter tracks the adapter on screen, because onStrings and updateEmptyState refresh
     * and count only that one.
     */
    public void setAdapter(ForwardAdapter adapter) {
        currentAdapter = adapter;
        listView.setAdapter(adapter);
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.INVISIBLE);
    }

    private void updateEmptyState() {
        Log.d("MySendActivity", "show empty ?" + (currentAdapter.getCount() <= 0));
        if (currentAdapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        showEmptyText();
    }

    private void showEmptyText() {


        emptyView.setText("暂无数据");

        // Clearing the click listener makes the empty text inert after any earlier handler.
        emptyView.getText().setOnClickListener(null);
    }


    @Override
    public void onStrings(String... strings) {
        // Only the adapter on screen is notified. The hidden tab is reloaded from page one when it
        // is selected again.
        currentAdapter.notifyDataSetChanged();
        updateEmptyState();

        progressBar.setVisibility(View.INVISIBLE);
        // onRefreshComplete ends the pull indicator for both pull directions.
        listView.onRefreshComplete();
    }
}
