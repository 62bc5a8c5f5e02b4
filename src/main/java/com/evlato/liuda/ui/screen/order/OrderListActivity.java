/*
 * Lists orders in four status groups: waiting, handling, complete and error. Each group has its
 * own OrderAdapter over a cache list held by OrderListManager; switching group sets the manager's
 * order status (0 to 3), puts that adapter into the pull-to-refresh list and calls refresh.
 * Results come back through onStrings, since the activity is an OrderListManager listener from
 * onCreate until onDestroy; it redraws the current adapter, hides the progress bar, ends the pull
 * refresh and updates the empty view. Two tab widgets drive the same switch, a TabHost keyed by
 * tab text and a CustomTabbar keyed by index. Tapping an order opens a detail screen chosen by
 * platform, and an OK result triggers a refresh.
 */
package com.evlato.liuda.ui.screen.order;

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
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ActionCodeMapper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.control.app1.order.OrderListManager;
import com.evlato.liuda.control.app1.order.adapter.OrderAdapter;
import com.evlato.liuda.model.OrderData;
import com.evlato.liuda.ui.common.HomeButtonFactory;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.HomeButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.newMedia.AddAccountNumActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements StringListener {

    private PullToRefreshListView listView;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;
    /**
     * Shown together with emptyLayout whenever the current list is empty; onClickBottom is the
     * handler that leads on from it.
     */
    private ImageView bottomImage;

    private OrderAdapter waitingAdapter;
    private OrderAdapter handlingAdapter;
    private OrderAdapter completeAdapter;
    private OrderAdapter errorAdapter;


    /**
     * Whichever of the four adapters is on screen; onStrings, updateEmptyState and item clicks all
     * read this one.
     */
    private OrderAdapter currentAdapter;

    private int[] tabIcons = new int[]{
            R.drawable.tab_icon,
            R.drawable.tab_icon,
            R.drawable.tab_icon,
            R.drawable.tab_icon};
    private AdvCustomTabbar menuBar;


    /**
     * listView must already be assigned; in onCreate this is first called after findViewById for
     * the list.
     */
    public void setCurrentAdapter(OrderAdapter adapter) {
        currentAdapter = adapter;
        listView.setAdapter(currentAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("OrderListActivity", "OrderListActivity on create....");

        setContentView(R.layout.activity_order_list);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.order_list_title);
        HomeButton homeButton = HomeButtonFactory.getInstance().createHomeButton(this);
        List<View> views = new ArrayList<View>();
        views.add(homeButton);
        header.setLeftItems(views);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setText("暂无订单");
        bottomImage = (ImageView) findViewById(R.id.bottom);
        bottomImage.setVisibility(View.INVISIBLE);

        TabHost tabHost = (TabHost) findViewById(R.id.tabOrder);
        tabHost.setup();

        TabHost.TabSpec spec1 = tabHost.newTabSpec(getString(R.string.order_tab_waiting)).
                setIndicator(getString(R.string.order_tab_waiting)).setContent(R.id.view1);
        // Each tab's tag equals its indicator text, and onTabChanged compares that tag against the
        // same string resources.
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.order_tab_handling)).
                setIndicator(getString(R.string.order_tab_handling)).setContent(R.id.view2);
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec(getString(R.string.order_tab_complete)).
                setIndicator(getString(R.string.order_tab_complete)).setContent(R.id.view3);
        tabHost.addTab(spec3);

        TabHost.TabSpec spec4 = tabHost.newTabSpec(getString(R.string.order_tab_error)).
                setIndicator(getString(R.string.order_tab_error)).setContent(R.id.view4);
        tabHost.addTab(spec4);

        // The change listener is attached only below, so selecting tab 0 here fires no callback,
        // which matters because listView and the adapters do not exist yet.
        tabHost.setCurrentTab(0);


        highlightTab(tabHost);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                highlightTab(tabHost);
                Log.d("OrderListActivity", "tab click : " + s);

                // Tag to status mapping: waiting 0, handling 1, complete 2, error 3. Example:
                // tapping "handling" sets status 1 and shows handlingAdapter. A tag matching none
                // of the strings leaves status and adapter unchanged, but refresh still runs.
                if (s.equals(getString(R.string.order_tab_waiting))) {
                    OrderListManager.getInstance().setOrderStatus(0);
                    setCurrentAdapter(waitingAdapter);
                } else if (s.equals(getString(R.string.order_tab_handling))) {
                    OrderListManager.getInstance().setOrderStatus(1);
                    setCurrentAdapter(handlingAdapter);
                } else if (s.equals(getString(R.string.order_tab_complete))) {
                    OrderListManager.getInstance().setOrderStatus(2);
                    setCurrentAdapter(completeAdapter);
                } else if (s.equals(getString(R.string.order_tab_error))) {
                    OrderListManager.getInstance().setOrderStatus(3);
                    setCurrentAdapter(errorAdapter);
                }
                OrderListManager.getInstance().refresh();
                // The progress bar only shows when the chosen list has nothing cached yet;
                // onStrings hides it when results arrive.
                if (currentAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                updateEmptyState();
            }
        });


        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> adapterPullToRefreshBase) {
                OrderListManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> adapterPullToRefreshBase) {
                OrderListManager.getInstance().loadMore();
            }
        });
        // BOTH enables pulling in either direction: pulling down calls refresh and pulling up
        // calls loadMore on the manager.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ((ListView) listView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);

                // The item is looked up by the row id l, not the position i, so this relies on
                // OrderAdapter ids being indexes into its data.
                OrderData orderData = (OrderData) currentAdapter.getItem((int) l);
                Log.d("OrderListActivity", "id:  " + l + "position : " + i + " click item 's name : " + orderData.taskname + "    plattype:" + orderData.plattype);
                // The order id is stored in OrderDetailManager before a screen is chosen, so it is
                // set even when no detail screen opens.
                OrderDetailManager.getInstance().setOrderId(((OrderData) currentAdapter.getItem((int) l)).id);
                Intent intent = null;
                // Only mapped codes 0, 2, 4 and 5 have a detail screen; any other code leaves
                // intent null and the tap does nothing more.
                int platId = ActionCodeMapper.mapCode(orderData.plattype);
                switch (platId) {
                    case 0:
                        intent = new Intent(OrderListActivity.this, SinaOrderDetailActivity.class);
                        break;
                    case 2:
                        intent = new Intent(OrderListActivity.this, GzhOrderDetailActivity.class);
                        break;
                    case 4:
                        intent = new Intent(OrderListActivity.this, PyqOrderDetailActivity.class);
                        break;
                    case 5:
                        intent = new Intent(OrderListActivity.this, ToutiaoOrderDetailActivity.class);
                        break;
                    default:
                        break;
                }

                if (intent != null) {
                    // Request code 1; onActivityResult refreshes on RESULT_OK without checking the
                    // request code.
                    startActivityForResult(intent, 1);
                }
            }
        });


        // Registered before the first refresh below, so its results reach onStrings; removed again
        // in onDestroy.
        OrderListManager.getInstance().addListener(this);

        // Adapter to cache pairing: waiting uses all orders, handling unpaid, complete paid and
        // error refunded.
        waitingAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getAllOrdersCache());
        handlingAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getUnpaidOrdersCache());
        completeAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getPaidOrdersCache());
        errorAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getRefundedOrdersCache());

        setCurrentAdapter(waitingAdapter);

        listView.setAdapter(currentAdapter);
        progressBar.setVisibility(View.VISIBLE);

        // Status 0 matches waitingAdapter, so the first refresh fills the list that is on screen.
        OrderListManager.getInstance().setOrderStatus(0);
        OrderListManager.getInstance().refresh();

        // A second tab bar with the same four titles, where index 0 to 3 maps straight to status 0
        // to 3.
        final CustomTabbar tabbar = (CustomTabbar) findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));
        CustomTab ct1 = new CustomTab(this);
        ct1.setTitle(getString(R.string.order_tab_waiting));
        tabbar.addTab(ct1);

        CustomTab ct2 = new CustomTab(this);
        ct2.setTitle(getString(R.string.order_tab_handling));
        tabbar.addTab(ct2);

        CustomTab ct3 = new CustomTab(this);
        ct3.setTitle(getString(R.string.order_tab_complete));
        tabbar.addTab(ct3);

        CustomTab ct4 = new CustomTab(this);
        ct4.setTitle(getString(R.string.order_tab_error));
        tabbar.addTab(ct4);

        tabbar.setSelectId(0);

        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int i) {
                Log.d("OrderListActivity", "custom tabbar selected id:" + tabbar.getId());
                Log.d("OrderListActivity", "tab click : " + i);

                if (i == 0) {
                    OrderListManager.getInstance().setOrderStatus(0);
                    setCurrentAdapter(waitingAdapter);
                } else if (i == 1) {
                    OrderListManager.getInstance().setOrderStatus(1);
                    setCurrentAdapter(handlingAdapter);
                } else if (i == 2) {
                    OrderListManager.getInstance().setOrderStatus(2);
                    setCurrentAdapter(completeAdapter);
                } else if (i == 3) {
                    OrderListManager.getInstance().setOrderStatus(3);
                    setCurrentAdapter(errorAdapter);
                }

                // Unlike the TabHost listener, this one does not call updateEmptyState here; the
                // empty view only updates when onStrings runs.
                OrderListManager.getInstance().refresh();
                if (currentAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        menuBar = (AdvCustomTabbar) findViewById(R.id.menuBar);
        menuBar = TabbarConfigurator.configureMainTabbar(this, menuBar, 1);
        /**
         *  将tabbar保存
         */
        NavigationInfoManager.getInstance().setTabbar(menuBar);


        // finish() does not stop what has already started, so by now the listener is registered
        // and the first refresh is under way.
        if(StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())){
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The analytics and push SDK pause calls here pair with their resume calls in onResume.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            OrderListManager.getInstance().refresh();
        }

        Log.d("OrderListActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
    }

    private void highlightTab(TabHost tabs) {
        // Only the current tab's background gets the multiply filter; the loop below recolours the
        // title text of every tab.
        tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).getBackground().setColorFilter(0xFFFF3E59, PorterDuff.Mode.MULTIPLY);

        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {

            Log.d("OrderListActivity", "tab is :" + tabs.getTabWidget().getChildAt(i).toString());
            // Each child is read as a tab indicator holding title and icon views; a null from
            // either lookup would throw on the calls below.
            TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            ImageView iconView = (ImageView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);

            if (tabs.getCurrentTab() == i) {
                tv.setTextColor(this.getResources().getColor(R.color.wqRed));
                iconView.setVisibility(View.VISIBLE);
                iconView.setSelected(true);

            } else {
                tv.setTextColor(this.getResources().getColor(R.color.wqBlack));
                iconView.setVisibility(View.VISIBLE);
                iconView.setSelected(false);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the link page with code "5". Returning false reports every key, back
        // included, as unhandled.
        if (keyCode == event.KEYCODE_BACK) {

            MainActivity.openLinkPage(OrderListActivity.this, "5");
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared tab bar stored in onCreate, then unregisters, so the manager stops
        // calling onStrings before the fields below are nulled, since onStrings would throw on
        // them.
        NavigationInfoManager.getInstance().setTabbar((AdvCustomTabbar) null);
        OrderListManager.getInstance().removeListener(this);

        listView = null;
        progressBar = null;
        currentAdapter = null;

        Log.d("OrderListActivity", "OrderListActivity on destroy....");
    }

    @Override
    public void onStrings(String... str) {
        // The arguments are not read. Only the current adapter is notified; the others redraw from
        // their caches when setCurrentAdapter installs them.
        currentAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();
        updateEmptyState();
    }

    private void updateEmptyState() {
        // A count of zero shows both the empty layout and the bottom image; any rows hide both.
        if (currentAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);

            bottomImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens AddAccountNumActivity and finishes this screen, so going back from there does not
     * return to the order list.
     */
    public void onClickBottom(View v) {
        Intent i = new Intent(this, AddAccountNumActivity.class);
        startActivity(i);

        finish();
    }
}
