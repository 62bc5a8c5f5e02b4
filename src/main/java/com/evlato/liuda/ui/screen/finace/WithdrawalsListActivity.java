/*
 * Shows withdrawal records in four status tabs, each with its own WithdrawalsAdapter over a list
 * taken once from WithdrawalsListManager. Both a TabHost and a CustomTabbar select a tab, and each
 * maps it to a manager type code (1, 2, 4 and 3 in tab order), swaps the adapter and asks the
 * manager to refresh. The manager answers through onStrings, which redraws the current adapter,
 * hides the progress bar, ends the pull-to-refresh gesture and updates the empty message. Pulling
 * down refreshes and pulling up loads more for the current type.
 */
package com.evlato.liuda.ui.screen.finace;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.income.adapter.WithdrawalsAdapter;
import com.evlato.liuda.control.app1.finance.WithdrawalsListManager;
import com.evlato.liuda.model.WithdrawalsData;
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

public class WithdrawalsListActivity extends BaseSwipeBackActivity implements StringListener {
    private PullToRefreshListView listView;

    /**
     * Always the adapter currently set on listView. onStrings, updateEmptyView and item clicks all
     * act on it, so it must only change through setAdapter.
     */
    private WithdrawalsAdapter adapter;
    private WithdrawalsAdapter applyingAdapter;
    private WithdrawalsAdapter passedAdapter;
    private WithdrawalsAdapter completedAdapter;
    private WithdrawalsAdapter rejectedAdapter;

    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdrawals_list);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.withdraw_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> buttons = new ArrayList<>();
        buttons.add(backButton);
        header.setLeftItems(buttons);
        // The back button finishes this screen directly.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar and the empty layout start hidden. The progress bar is shown once the
        // first refresh is requested.
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setVisibility(View.INVISIBLE);

        TabHost tabHost = (TabHost) findViewById(R.id.tabOrder);
        tabHost.setup();

        // Each tab's tag equals its indicator text, and onTabChanged below matches on these tags,
        // so renaming a tab means changing both places.
        tabHost.addTab(tabHost.newTabSpec("申请中")
                .setIndicator("申请中")
                .setContent(R.id.view1));

        tabHost.addTab(tabHost.newTabSpec("已通过")
                .setIndicator("已通过")
                .setContent(R.id.view2));

        tabHost.addTab(tabHost.newTabSpec("已完成")
                .setIndicator("已完成")
                .setContent(R.id.view3));

        tabHost.addTab(tabHost.newTabSpec("未通过")
                .setIndicator("未通过")
                .setContent(R.id.view4));

        // The first tab is selected before any change listener is attached, so this causes no
        // refresh. The first load is requested further down.
        tabHost.setCurrentTab(0);
        updateTabStyles(tabHost);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                updateTabStyles(tabHost);
                Log.d("WithdrawalsListActivity", "tab click : " + s);
                // The third tab sends type 4 and the fourth sends type 3, so type codes do not
                // follow tab order.
                if (s.equals("申请中")) {
                    WithdrawalsListManager.getInstance().setCurrentType(1);
                    setAdapter(applyingAdapter);
                } else if (s.equals("已通过")) {
                    WithdrawalsListManager.getInstance().setCurrentType(2);
                    setAdapter(passedAdapter);
                } else if (s.equals("已完成")) {
                    WithdrawalsListManager.getInstance().setCurrentType(4);
                    setAdapter(completedAdapter);
                } else if (s.equals("未通过")) {
                    WithdrawalsListManager.getInstance().setCurrentType(3);
                    setAdapter(rejectedAdapter);
                }

                // Runs on the newly set adapter before the refresh answers, so the empty message
                // reflects whatever that list already holds.
                updateEmptyView();

                WithdrawalsListManager.getInstance().refresh();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                WithdrawalsListManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                WithdrawalsListManager.getInstance().loadMore();
            }

        });
        // BOTH turns on pull-down refresh and pull-up load-more together.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ListView innerListView = listView.getRefreshableView();

        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // Looks the item up in the current adapter by row id rather than by position, and
                // only logs it.
                WithdrawalsData data = (WithdrawalsData) adapter.getItem((int) l);
                Log.d("WithdrawalsListActivity", "id:  " + l + "position : " + i + " click item 's getId : " + data.getId() + "    getAuditstatus:"+data.getAuditstatus());
            }
        });

        WithdrawalsListManager.getInstance().addListener(this);

        // Each adapter is built once over the list the manager returns for its status. onStrings
        // only calls notifyDataSetChanged and never rebuilds them.
        applyingAdapter = new WithdrawalsAdapter(this, R.layout.list_item_withdrawals_list, WithdrawalsListManager.getInstance().getPendingDisplayList());
        passedAdapter = new WithdrawalsAdapter(this, R.layout.list_item_withdrawals_list, WithdrawalsListManager.getInstance().getApprovedDisplayList());
        completedAdapter = new WithdrawalsAdapter(this, R.layout.list_item_withdrawals_list, WithdrawalsListManager.getInstance().getPaidDisplayList());
        rejectedAdapter = new WithdrawalsAdapter(this, R.layout.list_item_withdrawals_list, WithdrawalsListManager.getInstance().getProcessingDisplayList());

        setAdapter(applyingAdapter);
        progressBar.setVisibility(View.VISIBLE);

        // Type 1 matches tab 0, the tab shown at start.
        WithdrawalsListManager.getInstance().setCurrentType(1);
        WithdrawalsListManager.getInstance().refresh();


        // A second tab control with the same four titles. Its change listener maps by index to the
        // same type codes and adapters as the TabHost listener.
        CustomTabbar tabbar = (CustomTabbar) findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        CustomTab tab = new CustomTab(this);
        tab.setTitle("申请中");

        tabbar.addTab(tab);

        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("已通过");

        tabbar.addTab(tab2);

        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle("已完成");

        tabbar.addTab(tab3);

        CustomTab tab4 = new CustomTab(this);
        tab4.setTitle("未通过");

        tabbar.addTab(tab4);

        tabbar.setSelectId(0);

        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {

                // Logs the tabbar's view id, not the selected index. The index is logged on the
                // next line.
                Log.d("WithdrawalsListActivity", "custom tabbar selected id:" + tabbar.getId());
                Log.d("WithdrawalsListActivity", "tab click : " + id);
                if (id == 0) {
                    WithdrawalsListManager.getInstance().setCurrentType(1);
                    setAdapter(applyingAdapter);
                } else if (id == 1) {
                    WithdrawalsListManager.getInstance().setCurrentType(2);
                    setAdapter(passedAdapter);
                } else if (id == 2) {
                    WithdrawalsListManager.getInstance().setCurrentType(4);
                    setAdapter(completedAdapter);
                } else if (id == 3) {
                    WithdrawalsListManager.getInstance().setCurrentType(3);
                    setAdapter(rejectedAdapter);
                }

                updateEmptyView();

                WithdrawalsListManager.getInstance().refresh();
            }
        });
    }

    /**
     * Updates the field and the list view together, so later callbacks act on the list the user
     * sees.
     */
    public void setAdapter(WithdrawalsAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    private void updateTabStyles(TabHost tabHost) {
        // Tints only the current tab's background with a MULTIPLY filter. The loop then colours
        // each title red or black and marks only the current tab's icon as selected, while all
        // icons stay visible.
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).getBackground().setColorFilter(0xffff3e59, PorterDuff.Mode.MULTIPLY);
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            Log.d("WithdrawalsListActivity", "tab is :" + tabHost.getTabWidget().getChildAt(i).toString());
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColor(R.color.wqRed));
                iv.setVisibility(View.VISIBLE);
                iv.setSelected(true);
            } else {
                tv.setTextColor(getResources().getColor(R.color.wqBlack));//unselected
                iv.setVisibility(View.VISIBLE);
                iv.setSelected(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "提现列表");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "提现列表");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling onStrings on this screen after it is gone.
        WithdrawalsListManager.getInstance().removeListener(this);
        listView = null;
        progressBar = null;
        adapter = null;
        Log.d("WithdrawalsListActivity", "withdrawals list on destroy....");
    }

    @Override
    public void onStrings(String... ss) {
        // Ignores the passed strings and redraws whichever adapter is current, whatever the
        // refresh was for.
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Shows a general empty message, and uses a message about pending withdrawals when the
        // current type is 1.
        if (adapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setText("您还没有相关提现信息");
            if(WithdrawalsListManager.getInstance().getCurrentType() == 1){
                emptyLayout.setText("您还没有申请中提现信息");
            }
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. False is returned for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
