/*
 * Shows the order screen with three order lists (pending, accepted, abnormal), all backed by the
 * shared WTaskOrderListManager singleton, which this activity both drives and listens to. Either
 * tab control sets the manager's list type (1, 2 or 3), swaps in the matching adapter and calls
 * refresh. The manager later calls onStrings, which redraws the current adapter and clears the
 * loading and pull indicators. Pulling down refreshes and pulling up loads more for whichever type
 * is set. Tapping a row opens WTaskOrderDetailActivity with request code 1, and a RESULT_OK return
 * triggers another refresh.
 */
package com.evlato.liuda.ui.screen.wTask;

import android.content.Intent;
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

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.wtask.WTaskAccountInfoManager;
import com.evlato.liuda.control.app1.wtask.WTaskOrderListManager;
import com.evlato.liuda.control.app1.wtask.adapters.WTaskOrderAdapter;
import com.evlato.liuda.model.wTask.WTaskOrderData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.WtaskAccountButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WtaskAccountButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务大厅 接单结单和异常订单界面
 */
public class WTaskOrderActivity extends BaseSwipeBackActivity implements StringListener {

    private PullToRefreshListView orderList;
    private ProgressBar progressBar;    // 状态显示
    private WarningLayout emptyLayout;

    /**
     * The adapter currently bound to orderList. onStrings, updateEmptyState and item clicks all
     * read it, so it has to match the list type last set on the manager.
     */
    private WTaskOrderAdapter adapter;  // 绑定适配器获取数据

    /**
     * One adapter per tab, each built over the list the manager returns for that tab, so switching
     * tabs only rebinds and never rebuilds.
     */
    private WTaskOrderAdapter pendingAdapter;
    private WTaskOrderAdapter acceptedAdapter;
    private WTaskOrderAdapter abnormalAdapter;

    /**
     * Overwritten in onCreate with the "platid" extra, which is null when the starting intent
     * lacks it, and handed to the manager as its keyword.
     */
    private String platId = "";

    /**
     * Keeps the field and the list view in step; every tab switch goes through here.
     */
    public void setAdapter(WTaskOrderAdapter adapter) {
        this.adapter = adapter;
        orderList.setAdapter(this.adapter);
    }

    /*
        页面UI界面创建时回调函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtask_order);  // 加载UI资源文件


        Intent intent = getIntent();
        platId = intent.getStringExtra("platid");

        // 自定义标题栏
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.wtask_order_title);    // 更新标题

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> items = new ArrayList<>();
        items.add(backButton);
        header.setLeftItems(items);

        WtaskAccountButton accountButton = WtaskAccountButtonFactory.getInstance().createWtaskAccountButton(this);
        accountButton.setLabel("切换账号");
        header.addRight(accountButton);  // 添加账号切换按钮

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Both start hidden. The spinner is shown once the first load is requested below, and
        // updateEmptyState later decides whether the notice appears.
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setText("暂无订单");

        // This TabHost and the CustomTabbar further down offer the same three tabs, and each has
        // its own listener that maps its tab to the same list type and adapter.
        TabHost tabHost = (TabHost) findViewById(R.id.tabOrder);    // 订单切换界面
        tabHost.setup();    // tab标签栏
        tabHost.addTab(tabHost.newTabSpec("待处理").setIndicator("待处理").setContent(R.id.view1));
        tabHost.addTab(tabHost.newTabSpec("已接单").setIndicator("已接单").setContent(R.id.view2));
        tabHost.addTab(tabHost.newTabSpec("异常订单").setIndicator("异常订单").setContent(R.id.view3));

        tabHost.setCurrentTab(0);   // 设置待处理标签栏为默认选中项
        updateTabStyles(tabHost);

        // tab事件监听器
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabName) {

                updateTabStyles(tabHost);   // 更新标签样式
                Log.d("WTaskOrderActivity", "tab click : " + tabName);
                // Tab tags map to list types, e.g. "已接单" selects type 2 and acceptedAdapter. The
                // type is set before refresh so that the manager fetches that list.
                if (tabName.equals("待处理")) {
                    WTaskOrderListManager.getInstance().setListType(1);
                    setAdapter(pendingAdapter);   // 显示待处理内容
                } else if (tabName.equals("已接单")) {
                    WTaskOrderListManager.getInstance().setListType(2);
                    setAdapter(acceptedAdapter);   // 显示已接单内容
                } else if (tabName.equals("异常订单")) {
                    WTaskOrderListManager.getInstance().setListType(3);
                    setAdapter(abnormalAdapter);   // 显示异常订单内容
                }

                WTaskOrderListManager.getInstance().refresh();  // 刷新ListView列表
                // The spinner is shown only when the newly bound adapter is empty, so a tab that
                // already holds rows keeps showing them while it refreshes; onStrings hides the
                // spinner again.
                if (adapter.getCount() == 0) { // 还没具体内容时显示加载状态并 等待list刷新
                    progressBar.setVisibility(View.VISIBLE);
                }
                updateEmptyState();
            }
        });

        // 使用下拉刷新列表控件
        orderList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Both callbacks act on whatever list type was last set: pulling down reloads it, and
        // pulling up asks the manager for more rows.
        orderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskOrderListManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                WTaskOrderListManager.getInstance().loadMore();
            }
        });
        // 设置上下都可启用
        orderList.setMode(PullToRefreshBase.Mode.BOTH);

        //设置列表项的点击事件
        ((ListView) orderList.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row id, not the position, is cast to int and used as the index into the
                // current adapter.
                WTaskOrderData item = (WTaskOrderData) (adapter.getItem((int) id)); // 获取点击的订单对象
                // Creation time is in seconds. Multiplying by the long 1000L gives milliseconds in
                // long arithmetic, e.g. 1,600,000,000 becomes 1,600,000,000,000.
                Log.d("WTaskOrderActivity", "id:  " + id + "position : " + position + " click item 's getId : " + item.getId() + "    get createtime:" + TimeTools.formatDateTimeSeconds(item.getCreatetime() * 1000L) + "   price:" + item.getPrice());
                Intent intent = new Intent(WTaskOrderActivity.this, WTaskOrderDetailActivity.class);
                intent.putExtra("orderid", item.getId());   // 将订单的ID带过去
                intent.putExtra("userType", WTaskAccountInfoManager.getInstance().getAccountData().getUserType());// 将用户类型传递下去
                // Request code 1 is the value onActivityResult checks before refreshing.
                startActivityForResult(intent, 1);// 打开订单详细信息界面
            }
        });

        // Registered before the first refresh below so that its completion reaches onStrings;
        // onDestroy removes it.
        WTaskOrderListManager.getInstance().addListener(this);  // 接单和已结单列表管理添加监听器
        WTaskOrderListManager.getInstance().setKeyword(platId);

        // Created after the keyword is set. The three manager lists feed the tabs in the order
        // pending, accepted, error.
        pendingAdapter = new WTaskOrderAdapter(this, R.layout.list_item_wtask_order_layout, WTaskOrderListManager.getInstance().getWaitingOrders());
        acceptedAdapter = new WTaskOrderAdapter(this, R.layout.list_item_wtask_order_layout, WTaskOrderListManager.getInstance().getAcceptedOrders());
        abnormalAdapter = new WTaskOrderAdapter(this, R.layout.list_item_wtask_order_layout, WTaskOrderListManager.getInstance().getErrorOrders());

        setAdapter(pendingAdapter);   // 初始化适配器为待处理列表
        orderList.setAdapter(adapter);// 将适配器绑定到列表
        progressBar.setVisibility(View.VISIBLE);    // 列表未加载完之前显示加载动画

        // Matches the default tab 0 selected on both tab controls, so the first load is the
        // pending list.
        WTaskOrderListManager.getInstance().setListType(1);
        WTaskOrderListManager.getInstance().refresh();  // 刷新列表数据，获取待处理的订单

        /**
         * 增加自定义Custom Tab bar
         */
        final CustomTabbar tabbar = (CustomTabbar) findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.wqBlack));
        CustomTab pending = new CustomTab(this);
        pending.setTitle("待处理");
        tabbar.addTab(pending);

        CustomTab accept = new CustomTab(this);
        accept.setTitle("已接单");
        tabbar.addTab(accept);

        CustomTab abnormal = new CustomTab(this);
        abnormal.setTitle("异常订单");
        tabbar.addTab(abnormal);

        tabbar.setSelectId(0);
        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int tabId) {

                Log.d("WTaskOrderActivity", "custom tabbar selected id:" + tabbar.getId());
                Log.d("WTaskOrderActivity", "tab click : " + tabId);
                hideEmptyState();
                // Here the tab index maps to type index + 1, e.g. tabId 1 gives type 2 and
                // acceptedAdapter. Unlike the TabHost path, the empty notice is hidden first and
                // is only decided again when onStrings runs.
                if (tabId == 0) {
                    WTaskOrderListManager.getInstance().setListType(1);
                    setAdapter(pendingAdapter);   // 显示待处理内容
                } else if (tabId == 1) {
                    WTaskOrderListManager.getInstance().setListType(2);
                    setAdapter(acceptedAdapter);   // 显示已接单内容
                } else if (tabId == 2) {
                    WTaskOrderListManager.getInstance().setListType(3);
                    setAdapter(abnormalAdapter);   // 显示异常订单内容
                }

                WTaskOrderListManager.getInstance().refresh();  // 刷新ListView列表
                if (adapter.getCount() == 0) { // 还没具体内容时显示加载状态并 等待list刷新
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /*
        返回响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity. The method returns false for every key, so no key event is
        // reported as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /*
        订单详情页返回后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen started with code 1 that returns RESULT_OK reloads the current
        // list; any other result leaves it unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 此处的 RESULT_OK 是系统自定义得一个常量
            WTaskOrderListManager.getInstance().refresh();  // 刷新列表数据
        }
    }

    /*
        增加标题点击效果
     */
    private void updateTabStyles(TabHost tabHost) {

        // 当前标签背景着色
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).getBackground().setColorFilter(0xFFFF3E59, PorterDuff.Mode.MULTIPLY);

        // Only the current tab's background gets the multiply color filter above. The loop then
        // colors every tab title red when it is selected and black otherwise, and keeps each icon
        // visible with a matching selected state.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

            Log.d("WTaskOrderActivity", "tab is :" + tabHost.getTabWidget().getChildAt(i).toString());

            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); // 标签栏名称
            ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);   // 标签栏图标

            if (tabHost.getCurrentTab() == i) {//Selected Tab
                tv.setTextColor(getResources().getColor(R.color.wqRed));// 字体红色显示
                iv.setVisibility(View.VISIBLE);
                iv.setSelected(true);
            } else {//Unselected Tabs
                tv.setTextColor(getResources().getColor(R.color.wqBlack));// 字体黑色显示
                iv.setVisibility(View.VISIBLE);
                iv.setSelected(false);
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Analytics and push sessions are paused and resumed in step with this activity's
        // lifecycle.
        MobclickAgent.onPause(this);    // 友盟统计事件
        JPushInterface.onPause(this);   // 极光推送
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);   // 友盟统计事件
        JPushInterface.onResume(this);  // 极光推送功能
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The listener is removed before the fields below are cleared, so the manager cannot call
        // onStrings after they are null; onStrings dereferences adapter, progressBar and
        // orderList.
        WTaskOrderListManager.getInstance().removeListener(this);    // 移除监听器
        orderList = null;
        progressBar = null;
        adapter = null;   // 置为空，回收内存
        Log.d("WTaskOrderActivity", "WTaskOrder list on destroy....");
    }

    /**
     * 接口对象方法：监听列表刷新事件的处理回调函数
     *
     * @param args
     */
    @Override
    public void onStrings(String... args) {

        Log.d("WTaskOrderActivity", "update..........");
        // The args are not read. Any manager update, whether from refresh or loadMore, redraws the
        // currently bound adapter.
        adapter.notifyDataSetChanged();
        // 下拉列表刷新成功后恢复UI更新
        progressBar.setVisibility(View.INVISIBLE);
        // Ends the pull-to-refresh indicator for either pull direction.
        orderList.onRefreshComplete();
        updateEmptyState();
    }

    /*
        更新空状态的显示
     */
    private void updateEmptyState() {

        // An empty current list (count 0) shows the "暂无订单" notice, and any rows hide it.
        if (adapter.getCount() <= 0) { // 查看是数据否是空的
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /*
        Hide empty state
     */
    private void hideEmptyState() {
        emptyLayout.setVisibility(View.INVISIBLE);
    }
}
