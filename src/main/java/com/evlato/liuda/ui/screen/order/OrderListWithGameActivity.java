/*
 * Shows the signed-in user's orders in one pull-to-refresh list, split into four kinds: 直派 and 专属
 * orders, 原创 orders and 游戏充值记录. A top tab bar forwards its index to selectMenuItem, which sets
 * orderType and shows the matching status tab bar. Each status tab swaps a prebuilt adapter into
 * the shared list and asks its singleton manager to reload. The managers report back through
 * onStrings, which redraws the list only when the report matches the current orderType, then
 * updates the empty view and ends the refresh animation. Listeners are registered in onResume and
 * removed in onPause, so updates arrive only while the screen is in front.
 */
package com.evlato.liuda.ui.screen.order;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ActionCodeMapper;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.manager.PassMediaCountManager;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.order.GameCostManager;
import com.evlato.liuda.control.app1.order.GzhYdjDetailManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.control.app1.order.OrderListManager;
import com.evlato.liuda.control.app1.order.YcDetailManager;
import com.evlato.liuda.control.app1.order.YcOrderManager;
import com.evlato.liuda.control.app1.order.adapter.GameCostAdapter;
import com.evlato.liuda.control.app1.order.adapter.OrderAdapter;
import com.evlato.liuda.control.app1.order.adapter.SelectListAdapter;
import com.evlato.liuda.control.app1.order.adapter.YcOrderAdapter;
import com.evlato.liuda.control.app1.readmanager.ReadOrderManager;
import com.evlato.liuda.control.app1.read.adapter.ReadOrderAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.model.GameCostData;
import com.evlato.liuda.model.OrderData;
import com.evlato.liuda.model.ReadOrderData;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.model.YcOrderData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.tabs.TabFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.layouts.orders.NewTitleLayout;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTab;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.AddAccountNumActivity;
import com.evlato.liuda.ui.screen.tasks.readTask.ReadTaskAcceptActivity;
import com.evlato.liuda.ui.screen.tasks.readTask.ReadTaskDetailActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a DataCallback, receiving EventBridge events in onData, and as a StringListener,
 * receiving manager reports in onStrings.
 */
public class OrderListWithGameActivity extends BaseSwipeBackActivity implements DataCallback, StringListener {

    private static final String TAG = "OrderListActivity";

    private WarningLayout emptyLayout;
    private ImageView bottomImage;
    private CustomTabbar orderTypeTabbar;
    private OrderAdapter orderAdapter;
    private PullToRefreshListView orderListView;
    private ProgressBar progressBar;
    /**
     * Current order kind, taken from the selected menu item's id: 1 直派, 2 专属, 3 原创, 4 游戏充值记录.
     * Every refresh, load-more, click and empty-text branch in this class switches on it.
     */
    private int orderType = 1;
    private ReadOrderAdapter readOrderAdapter;
    private GameCostAdapter gameCostAdapter;

    private NewTitleLayout titleLayout;
    private PullToRefreshListView menuListView;
    private SelectListAdapter menuAdapter;
    private LinearLayout menuContainer;
    /**
     * Backing list of menuAdapter; buildMenuItems fills it and selectMenuItem reads it by
     * position, so its order decides which kind a top tab index opens.
     */
    private List<SelectListData> menuItems = new ArrayList<>();

    /**
     * Event names this activity registers with EventBridge while resumed; onData handles the
     * single entry by redrawing the tab badges.
     */
    public static final String[] orderTipEvents = new String[]{
            "order tip change"
    };
    private AdvCustomTabbar orderTabbar;
    /**
     * These three status tab bars and orderTypeTabbar all start GONE; showOrderListForTab makes at
     * most one of them visible for the chosen kind, and the game-cost kind shows none.
     */
    private CustomTabbar ycTypeTabbar;
    private CustomTabbar ydjTypeTabbar;

    /**
     * Built once in initAdapters, one per status tab of the 直派 kind; status changes swap the
     * adapter rather than its data, and orderAdapter points at whichever one the list shows.
     */
    private OrderAdapter waitingOrderAdapter;
    private OrderAdapter handlingOrderAdapter;
    private OrderAdapter completeOrderAdapter;
    private OrderAdapter errorOrderAdapter;

    /**
     * Read-order adapters over ReadOrderManager's lists, picked by the 专属 status tabs;
     * readOrderAdapter holds the one in use.
     */
    private ReadOrderAdapter cpmWaitingAdapter;
    private ReadOrderAdapter cpmListAdapter;
    private ReadOrderAdapter cpmHandlingAdapter;
    private ReadOrderAdapter cpmCompleteAdapter;
    private ReadOrderAdapter cpmErrorAdapter;

    /**
     * The first four serve the 原创 status tabs; ycOrderAdapter is the one currently on screen and
     * is what click and empty-state code read.
     */
    private YcOrderAdapter ycWaitingAdapter;
    private YcOrderAdapter ycHandlingAdapter;
    private YcOrderAdapter ycCompleteAdapter;
    private YcOrderAdapter ycErrorAdapter;
    private YcOrderAdapter ycOrderAdapter;
    /**
     * Private preferences file; it stores, per username, the server time the expired-authorization
     * dialog was last shown.
     */
    private SharedPreferences preferences;
    /**
     * Latest count from PassMediaCountManager, set in onStrings and placed into the dialog text.
     */
    private int expiredAuthCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_with_game);
        NewHeader header = (NewHeader) findViewById(R.id.header);

        header.setTitle("我的订单");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        // The title view is added to the header but stays hidden; selectMenuItem still writes the
        // chosen kind's name into it, and buildMenuItems compares against that title.
        titleLayout = new NewTitleLayout(this);
        header.addCenter(titleLayout);
        titleLayout.setTitle("我的订单");
        // The click handler only reports the click to the analytics agent and changes nothing on
        // screen.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        titleLayout.setVisibility(View.GONE);

        // The order matters: initListView must run before initAdapters because each adapter setter
        // calls orderListView.setAdapter. The sub tab bars must exist before a top tab selection
        // can reach showOrderListForTab.
        initOrderTabbar();

        initMenu();
        initListView();
        initAdapters();

        initYcTypeTabbar();
        initYdjTypeTabbar();
        initOrderTypeTabbar();
        // menuContainer was set GONE in initMenu, so this call takes the build branch and fills
        // menuItems. That must happen before selectDefaultTab, because selectMenuItem reads items
        // by position.
        toggleMenu();

        selectDefaultTab();

        // Mode 0 is Context.MODE_PRIVATE.
        preferences = getSharedPreferences("weiq_sp", 0);
        // The count comes back through onStrings under the name PassMediaCountManager, where it
        // may open the expired-authorization dialog.
        PassMediaCountManager.getInstance().sendCountRequest();
        // With no stored token the activity closes itself after setup; the requests started above
        // still go out.
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())) {
            finish();
        }
    }

    /**
     * Picks the tab the link asked for (extra "tab", links 18 and 24: 1 直派, 2 专属, as the older
     * OrderListWithTaskActivity numbers them after its task tab 0), else the first order kind
     * with untreated orders, else the first tab. Example: cpt 0, cpcm 3, original 5 selects tab 1.
     */
    private void selectDefaultTab() {
        if (getIntent().hasExtra("tab")) {
            orderTabbar.setSelectId(getIntent().getIntExtra("tab", 1) - 1);
        } else if (NavigationInfoManager.getInstance().getCptUntreated() > 0) {
            orderTabbar.setSelectId(0);
        } else if (NavigationInfoManager.getInstance().getCpcmUntreated() > 0) {
            orderTabbar.setSelectId(1);
        } else if (NavigationInfoManager.getInstance().getOriginalUntreated() > 0) {
            orderTabbar.setSelectId(2);
        } else {
            orderTabbar.setSelectId(0);
        }
    }

    /**
     * Builds the three top tabs at indexes 0 to 2. A tab change passes its index to
     * selectMenuItem, which uses it as a position in menuItems. With all four menu items present,
     * index 0 maps to id 1, index 1 to id 2 and index 2 to id 3, so each tab opens the kind of the
     * same name.
     */
    private void initOrderTabbar() {
        orderTabbar = (AdvCustomTabbar) findViewById(R.id.orderTabbar);

        orderTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        orderTabbar.setUnselectColor(getResources().getColor(R.color.wqD2));

        AdvCustomTab tab1 = TabFactory.createTabWithId(this, 1, R.layout.layout_order_menu_with_icon_tips);
        tab1.setTitle("直派订单");
        tab1.setIcon(R.drawable.icon_cpt);
        orderTabbar.addTab(tab1);

        AdvCustomTab tab2 = TabFactory.createTabWithId(this, 1, R.layout.layout_order_menu_with_icon_tips);
        tab2.setTitle("专属订单");
        tab2.setIcon(R.drawable.icon_cpm);
        orderTabbar.addTab(tab2);

        AdvCustomTab tab3 = TabFactory.createTabWithId(this, 1, R.layout.layout_order_menu_with_icon_tips);
        tab3.setTitle("原创订单");
        tab3.setIcon(R.drawable.icon_yuan_chuang);
        orderTabbar.addTab(tab3);


        orderTabbar.setSelectId(0);
        orderTabbar.setOnTabChangedListener(new AdvCustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {
                Log.d(TAG, "custom tabbar selected id:" + orderTypeTabbar.getId());
                Log.d(TAG, "tab click : " + id);
                selectMenuItem(id);
            }
        });
        // Shows the untreated counts NavigationInfoManager holds at this moment; later updates
        // arrive through onData.
        updateTabTips();
    }

    /**
     * Writes each of the three untreated counts as a badge on its tab, by fixed index 0, 1 and 2.
     * Only counts above zero are written, so a badge already set is left as it is when its count
     * reaches zero.
     */
    private void updateTabTips() {
        Log.d(TAG, "show order tips....!");
        if (NavigationInfoManager.getInstance().getCptUntreated() > 0) {
            AdvCustomTab tab1 = orderTabbar.getTabs().get(0);
            tab1.setTips("" + NavigationInfoManager.getInstance().getCptUntreated());
        }

        if (NavigationInfoManager.getInstance().getCpcmUntreated() > 0) {
            AdvCustomTab tab2 = orderTabbar.getTabs().get(1);
            tab2.setTips("" + NavigationInfoManager.getInstance().getCpcmUntreated());
        }

        if (NavigationInfoManager.getInstance().getOriginalUntreated() > 0) {
            AdvCustomTab tab3 = orderTabbar.getTabs().get(2);
            tab3.setTips("" + NavigationInfoManager.getInstance().getOriginalUntreated());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "on pause...");
        JAnalyticsInterface.onPageEnd(this, "我的订单");
        MobclickAgent.onPageEnd("我的订单");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Zero for both resources turns off the transition animation.
        overridePendingTransition(0, 0);

        // Removing every manager listener stops onStrings from touching views while the activity
        // is not in front; onResume adds the same set back.
        OrderListManager.getInstance().removeListener(this);
        ReadOrderManager.getInstance().removeListener(this);
        GameCostManager.getInstance().removeListener(this);
        YcOrderManager.getInstance().removeListener(this);
        PassMediaCountManager.getInstance().removeListener(this);

        EventBridge.unregister(orderTipEvents, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "on resume...");

        JAnalyticsInterface.onPageStart(this, "我的订单");
        MobclickAgent.onPageStart("我的订单");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // Mirrors onPause: the activity registers with all five managers and with EventBridge
        // before any reload starts, so their replies reach onStrings and onData.
        OrderListManager.getInstance().addListener(this);
        ReadOrderManager.getInstance().addListener(this);
        GameCostManager.getInstance().addListener(this);
        YcOrderManager.getInstance().addListener(this);
        PassMediaCountManager.getInstance().addListener(this);

        EventBridge.register(orderTipEvents, this);
        // Refreshes the untreated counts; the "order tip change" event then redraws the badges.
        NavigationInfoManager.getInstance().requestTabbarData();

        // Reloads only the list of the kind now shown. Game cost uses reload, and the other kinds
        // use refresh.
        if (orderType == 1) {
            OrderListManager.getInstance().refresh();
        } else if (orderType == 2) {
            ReadOrderManager.getInstance().refresh();
        } else if (orderType == 3) {
            YcOrderManager.getInstance().refresh();
        } else if (orderType == 4) {
            GameCostManager.getInstance().reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "requestCode :" + requestCode + "    resultCode" + resultCode);
    }

    /**
     * Shows the status tab bar for the chosen kind, resets it to its first tab and reports the
     * choice to analytics. Kind 4 has no status tabs and reloads the game-cost list directly.
     */
    private void showOrderListForTab(int id) {
        Log.d(TAG, "tab id: " + id);
        if (id == 1) {
            orderTypeTabbar.setVisibility(View.VISIBLE);
            // The saved status is selected first, and then the selection is reset to tab 0 two
            // lines later.
            orderTypeTabbar.setSelectId(OrderListManager.getInstance().getOrderStatus());

            ycTypeTabbar.setVisibility(View.GONE);
            ydjTypeTabbar.setVisibility(View.GONE);
            orderTypeTabbar.setSelectId(0);

            JAnalyticsInterface.onEvent(this, new CountEvent("personalcenter_myorders_nominated_click"));
        } else if (id == 2) {
            orderTypeTabbar.setVisibility(View.GONE);
            ycTypeTabbar.setVisibility(View.GONE);
            ydjTypeTabbar.setVisibility(View.VISIBLE);
            ydjTypeTabbar.setSelectId(0);

            JAnalyticsInterface.onEvent(this, new CountEvent("personalcenter_myorders_exclusive_click"));
        } else if (id == 3) {
            orderTypeTabbar.setVisibility(View.GONE);
            ycTypeTabbar.setVisibility(View.VISIBLE);
            ydjTypeTabbar.setVisibility(View.GONE);
            ycTypeTabbar.setSelectId(0);

            JAnalyticsInterface.onEvent(this, new CountEvent("personalcenter_myorders_original_click"));
        } else if (id == 4) {
            orderTypeTabbar.setVisibility(View.GONE);
            ycTypeTabbar.setVisibility(View.GONE);
            ydjTypeTabbar.setVisibility(View.GONE);
            refreshGameCostList();
        }
    }

    /**
     * Hides any old empty view, shows the game-cost adapter and starts a reload. The spinner
     * appears only when no rows are cached, so returning to a loaded list shows it at once.
     */
    private void refreshGameCostList() {
        hideEmptyState();
        setGameCostAdapter(gameCostAdapter);
        GameCostManager.getInstance().reload();
        if (gameCostAdapter.getCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the progress bar, the empty view, the bottom image and the shared pull-to-refresh
     * list. A pull down reloads the current kind, and a pull up loads its next page. Both also
     * refresh the tab badge counts.
     */
    private void initListView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setText("您暂时还没有待处理订单呦!");

        bottomImage = (ImageView) findViewById(R.id.bottom);
        bottomImage.setVisibility(View.INVISIBLE);


        orderListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        //set Listener
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (orderType == 1) {
                    OrderListManager.getInstance().refresh();
                } else if (orderType == 2) {
                    ReadOrderManager.getInstance().refresh();
                } else if (orderType == 3) {
                    YcOrderManager.getInstance().refresh();
                } else if (orderType == 4) {
                    GameCostManager.getInstance().reload();
                }
                NavigationInfoManager.getInstance().requestTabbarData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (orderType == 1) {
                    OrderListManager.getInstance().loadMore();
                } else if (orderType == 2) {
                    ReadOrderManager.getInstance().loadMore();
                } else if (orderType == 3) {
                    YcOrderManager.getInstance().loadMore();
                } else if (orderType == 4) {
                    GameCostManager.getInstance().loadNextPage();
                }

                NavigationInfoManager.getInstance().requestTabbarData();
            }
        });

        // BOTH enables pull down for refresh and pull up for the next page; onStrings calls
        // onRefreshComplete to end either gesture.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);

        ((ListView) orderListView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // Game-cost rows open their detail screen with the record id as the "id" extra.
                if (orderType == 4) {
                    Intent i = new Intent(OrderListWithGameActivity.this, GameCostDetailActivity.class);
                    i.putExtra("id", gameCostAdapter.getItem((int) id).id);
                    startActivity(i);
                } else if (orderType == 3) {
                    // For 原创 rows the order id goes into the YcDetailManager singleton rather than
                    // the Intent, so YcOrderActivity must read it from there.
                    YcOrderData item = ycOrderAdapter.getItem((int) id);
                    YcDetailManager.getInstance().setOrderId(ycOrderAdapter.getItem((int) id).id);

                    Intent i = new Intent(OrderListWithGameActivity.this, YcOrderActivity.class);
                    startActivity(i);
                }
                else if(orderType == 2){
                    // ordertype picks the screen. "1" is a read task and "2" is a GzhYdj order.
                    // Any other value starts nothing.
                    String type = readOrderAdapter.getItem((int)id).ordertype;
                    String subType = readOrderAdapter.getItem((int)id).type;
                    if(type.equals("1")){
                        // Request type 1 is the 待接单 status tab. There, subtype "4" opens the
                        // detail screen with the id alone. Every other subtype opens the accept
                        // screen with id, mediaid and taskid.
                        if(ReadOrderManager.getInstance().getRequestType() == 1){
                            Intent i = null;
                            if(subType.equals("4")){
                                i = new Intent(OrderListWithGameActivity.this, ReadTaskDetailActivity.class);
                                i.putExtra("id", readOrderAdapter.getItem((int)id).id);
                            }
                            else{
                                i = new Intent(OrderListWithGameActivity.this, ReadTaskAcceptActivity.class);
                                i.putExtra("id", readOrderAdapter.getItem((int) id).id);
                                i.putExtra("mediaid", readOrderAdapter.getItem((int) id).mediaid);
                                i.putExtra("taskid", readOrderAdapter.getItem((int) id).taskid);
                            }
                            startActivity(i);
                        }
                        else{
                            // Outside the waiting tab, read tasks always open the detail screen.
                            // Request type 4, the 异常 tab, also passes tabStatus "4".
                            Intent i = new Intent(OrderListWithGameActivity.this, ReadTaskDetailActivity.class);
                            i.putExtra("id", readOrderAdapter.getItem((int) id).id);
                            if(ReadOrderManager.getInstance().getRequestType() == 4){
                                i.putExtra("tabStatus", "4");
                            }
                            startActivity(i);
                        }
                    }
                    else if(type.equals("2")){
                        GzhYdjDetailManager.getInstance().setOrderId(readOrderAdapter.getItem((int) id).id);
                        Intent i = new Intent(OrderListWithGameActivity.this, GzhYdjDetailActivity.class);
                        startActivityForResult(i, 1);
                    }
                } else {
                    // 直派 rows: the order id goes to OrderDetailManager. The platform code from
                    // ActionCodeMapper picks the detail screen: 0 Sina, 2 Gzh, 4 Pyq, 5 Toutiao
                    // and 23 Taobao. Other codes open nothing.
                    OrderData item = orderAdapter.getItem((int) id);
                    Log.d(TAG, "id:  " + id + "position : " + position + " click item 's name : " + item.taskname + "    plattype:" + item.plattype);
                    OrderDetailManager.getInstance().setOrderId(orderAdapter.getItem((int) id).id);

                    Intent intent = null;
                    switch (ActionCodeMapper.mapCode(item.plattype)) {
                        case 0:

                            intent = new Intent(OrderListWithGameActivity.this, SinaOrderDetailActivity.class);
                            break;
                        case 2:

                            intent = new Intent(OrderListWithGameActivity.this, GzhOrderDetailActivity.class);
                            break;
                        case 4:

                            intent = new Intent(OrderListWithGameActivity.this, PyqOrderDetailActivity.class);
                            break;
                        case 5:

                            intent = new Intent(OrderListWithGameActivity.this, ToutiaoOrderDetailActivity.class);
                            break;
                        case 23:
                            intent = new Intent(OrderListWithGameActivity.this, TaobaoOrderDetailActivity.class);
                            break;
                        default:
                            intent = null;
                            break;
                    }
                    if (intent != null) {
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        // orderAdapter has not been assigned yet at this point; initAdapters replaces this with
        // the real adapters right after.
        orderListView.setAdapter(orderAdapter);
        // The spinner stays up until the first manager report reaches onStrings.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Creates every adapter once over the lists its manager returns, so a manager update plus
     * notifyDataSetChanged redraws without a new adapter. Each setter replaces the list's adapter.
     * The last call therefore decides what shows until a tab is chosen: the 原创 waiting adapter.
     */
    private void initAdapters() {
        waitingOrderAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getAllOrdersCache());
        handlingOrderAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getUnpaidOrdersCache());
        completeOrderAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getPaidOrdersCache());
        errorOrderAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getRefundedOrdersCache());
        setOrderAdapter(waitingOrderAdapter);

        cpmWaitingAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getDisplayList1());
        cpmListAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getPendingDisplayList());
        cpmHandlingAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getDisplayList2());
        cpmCompleteAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getDisplayList3());
        cpmErrorAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getDisplayList4());
        setReadOrderAdapter(cpmWaitingAdapter);

        gameCostAdapter = new GameCostAdapter(this, R.layout.list_item_order_list, GameCostManager.getInstance().getCosts());
        setGameCostAdapter(gameCostAdapter);

        ycWaitingAdapter = new YcOrderAdapter(this, R.layout.list_item_yc_order, YcOrderManager.getInstance().getStatus1Orders());
        ycHandlingAdapter = new YcOrderAdapter(this, R.layout.list_item_yc_order, YcOrderManager.getInstance().getStatus2Orders());
        ycCompleteAdapter = new YcOrderAdapter(this, R.layout.list_item_yc_order, YcOrderManager.getInstance().getStatus3Orders());
        ycErrorAdapter = new YcOrderAdapter(this, R.layout.list_item_yc_order, YcOrderManager.getInstance().getStatus4Orders());
        setYcOrderAdapter(ycWaitingAdapter);
    }

    /**
     * The four 直派 status tabs map index 0 to 3 straight to OrderListManager status 0 to 3. Each
     * change swaps in the adapter for that status, reloads it and refreshes the badge counts.
     */
    private void initOrderTypeTabbar() {
        orderTypeTabbar = (CustomTabbar) findViewById(R.id.orderTypeTabbar);

        orderTypeTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        orderTypeTabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        CustomTab tab1 = new CustomTab(this);
        tab1.setTitle(getString(R.string.order_tab_waiting));
        orderTypeTabbar.addTab(tab1);

        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle(getString(R.string.order_tab_handling));
        orderTypeTabbar.addTab(tab2);

        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle(getString(R.string.order_tab_complete));
        orderTypeTabbar.addTab(tab3);

        CustomTab tab4 = new CustomTab(this);
        tab4.setTitle(getString(R.string.order_tab_error));
        orderTypeTabbar.addTab(tab4);

        orderTypeTabbar.setSelectId(0);
        orderTypeTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {
                Log.d(TAG, "custom tabbar selected id:" + orderTypeTabbar.getId());
                Log.d(TAG, "tab click : " + id);
                hideEmptyState();

                if (id == 0) {
                    OrderListManager.getInstance().setOrderStatus(0);
                    setOrderAdapter(waitingOrderAdapter);
                } else if (id == 1) {
                    OrderListManager.getInstance().setOrderStatus(1);
                    setOrderAdapter(handlingOrderAdapter);
                } else if (id == 2) {
                    OrderListManager.getInstance().setOrderStatus(2);
                    setOrderAdapter(completeOrderAdapter);
                } else if (id == 3) {
                    OrderListManager.getInstance().setOrderStatus(3);
                    setOrderAdapter(errorOrderAdapter);
                }

                OrderListManager.getInstance().refresh();
                NavigationInfoManager.getInstance().requestTabbarData();
                // The spinner is shown only if the swapped-in adapter has no rows yet; cached rows
                // appear at once while the reload runs.
                if (orderAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);

                }

            }
        });

        orderTypeTabbar.setVisibility(View.GONE);
    }

    /**
     * 原创 status tabs are offset by one. Index 0 sets YcOrderManager status 1 and index 3 sets
     * status 4. Unlike the other status bars, this listener does not refresh the badge counts.
     */
    private void initYcTypeTabbar() {
        ycTypeTabbar = (CustomTabbar) findViewById(R.id.ycTypeTabbar);

        ycTypeTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        ycTypeTabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        CustomTab tab1 = new CustomTab(this);
        tab1.setTitle("待接单");
        ycTypeTabbar.addTab(tab1);

        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("进行中");
        ycTypeTabbar.addTab(tab2);

        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle("已完成");
        ycTypeTabbar.addTab(tab3);

        CustomTab tab4 = new CustomTab(this);
        tab4.setTitle("异常");
        ycTypeTabbar.addTab(tab4);

        ycTypeTabbar.setSelectId(0);
        ycTypeTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {
                Log.d(TAG, "custom tabbar selected id:" + orderTypeTabbar.getId());
                Log.d(TAG, "tab click : " + id);
                hideEmptyState();

                if (id == 0) {
                    YcOrderManager.getInstance().setOrderStatus(1);
                    setYcOrderAdapter(ycWaitingAdapter);
                } else if (id == 1) {
                    YcOrderManager.getInstance().setOrderStatus(2);
                    setYcOrderAdapter(ycHandlingAdapter);
                } else if (id == 2) {
                    YcOrderManager.getInstance().setOrderStatus(3);
                    setYcOrderAdapter(ycCompleteAdapter);
                } else if (id == 3) {
                    YcOrderManager.getInstance().setOrderStatus(4);
                    setYcOrderAdapter(ycErrorAdapter);
                }

                YcOrderManager.getInstance().refresh();
                if (ycOrderAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        ycTypeTabbar.setVisibility(View.GONE);
    }

    /**
     * 专属 status tabs map index 0 to 3 to ReadOrderManager request types 1 to 4. The click handler
     * and updateEmptyText read that request type or this bar's selection.
     */
    private void initYdjTypeTabbar() {
        ydjTypeTabbar = (CustomTabbar) findViewById(R.id.ydjTypeTabbar);

        ydjTypeTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        ydjTypeTabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams((int) SystemTools.dpToPx(100.0F), LinearLayout.LayoutParams.WRAP_CONTENT);

        CustomTab tab1 = new CustomTab(this);
        tab1.setTitle("待接单");
        ydjTypeTabbar.addTab(tab1);

        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("进行中");
        ydjTypeTabbar.addTab(tab2);

        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle("已完成");
        ydjTypeTabbar.addTab(tab3);

        CustomTab tab4 = new CustomTab(this);
        tab4.setTitle("异常");
        ydjTypeTabbar.addTab(tab4);

        ydjTypeTabbar.setSelectId(0);
        ydjTypeTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {

                hideEmptyState();

                if (id == 0) {
                    ReadOrderManager.getInstance().setRequestType(1);
                    setReadOrderAdapter(cpmWaitingAdapter);
                } else if (id == 1) {
                    ReadOrderManager.getInstance().setRequestType(2);
                    setReadOrderAdapter(cpmHandlingAdapter);
                } else if (id == 2) {
                    ReadOrderManager.getInstance().setRequestType(3);
                    setReadOrderAdapter(cpmCompleteAdapter);

                } else if (id == 3) {
                    ReadOrderManager.getInstance().setRequestType(4);
                    setReadOrderAdapter(cpmErrorAdapter);
                }

                ReadOrderManager.getInstance().refresh();
                NavigationInfoManager.getInstance().requestTabbarData();
                if (readOrderAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        ydjTypeTabbar.setVisibility(View.GONE);
    }

    /**
     * Alternates the menu between VISIBLE and INVISIBLE. The items are rebuilt only on the way to
     * VISIBLE, so the list reflects the title at that moment.
     */
    private void toggleMenu() {
        if (menuContainer.getVisibility() == View.VISIBLE) {
            menuContainer.setVisibility(View.INVISIBLE);
        } else {
            buildMenuItems();
            menuContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu starts GONE. Its list allows only pull from end, and a row click passes the row id
     * to selectMenuItem as a position.
     */
    private void initMenu() {
        menuContainer = (LinearLayout) findViewById(R.id.menuContainer);
        menuListView = (PullToRefreshListView) findViewById(R.id.pl_refresh_menu);
        menuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        menuAdapter = new SelectListAdapter(this, R.layout.list_item_order_menu, menuItems);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                selectMenuItem((int) id);
            }
        });
        menuContainer.setVisibility(View.GONE);
    }

    /**
     * id is a position in menuAdapter, not a kind id; the kind comes from the item's own id.
     * Example: with all four items present, position 2 holds id 3, so orderType becomes 3 and the
     * 原创 status bar is shown. Clears every selection flag first, so exactly one item ends up
     * selected.
     */
    private void selectMenuItem(int id) {
        Log.d("orderlist", "menu change: " + id);
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            SelectListData item = menuAdapter.getItem(i);
            item.setSelected(false);
        }
        SelectListData selectedItem = menuAdapter.getItem(id);
        Log.d("orderactivity", "menu item: " + selectedItem.getId() + " / " + selectedItem.getName());
        selectedItem.setSelected(true);
        menuAdapter.notifyDataSetChanged();
        menuContainer.setVisibility(View.GONE);
        titleLayout.setTitle(selectedItem.getName());

        orderType = selectedItem.getId();

        showOrderListForTab(orderType);
    }

    /**
     * Rebuilds the four kinds with ids 1 to 4 in fixed order, skipping any whose name equals the
     * current title. From onCreate the title is still 我的订单, so all four are kept at positions 0 to
     * 3. Once a kind's name is the title, a rebuild leaves three items and shifts the later
     * positions down by one.
     */
    private void buildMenuItems() {
        List<SelectListData> items = new ArrayList<>();

        SelectListData data1 = new SelectListData();
        data1.setName(wrapText("直派订单"));
        data1.setId(1);
        items.add(data1);

        SelectListData data2 = new SelectListData();
        data2.setName(wrapText("专属订单"));
        data2.setId(2);
        items.add(data2);

        SelectListData data3 = new SelectListData();
        data3.setName(wrapText("原创订单"));
        data3.setId(3);
        items.add(data3);

        SelectListData data4 = new SelectListData();
        data4.setName(wrapText("游戏充值记录"));
        data4.setId(4);
        items.add(data4);

        // Clears and refills in place because menuAdapter was built over this same list object.
        menuItems.clear();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getName().equals(titleLayout.getTitle())) {
                menuItems.add(items.get(i));
            }
        }
    }

    /**
     * Returns its argument unchanged, so names compare equal to titles set from them.
     */
    private String wrapText(String text) {
        return text;
    }


    /**
     * Each setter records the adapter as current for its kind and installs it on the shared list.
     * Later notify and empty-state calls act on what was set here.
     */
    public void setOrderAdapter(OrderAdapter adapter) {
        orderAdapter = adapter;
        orderListView.setAdapter(adapter);
    }

    public void setReadOrderAdapter(ReadOrderAdapter adapter) {
        readOrderAdapter = adapter;
        orderListView.setAdapter(adapter);
    }

    public void setGameCostAdapter(GameCostAdapter adapter) {
        gameCostAdapter = adapter;
        orderListView.setAdapter(gameCostAdapter);
    }

    public void setYcOrderAdapter(YcOrderAdapter adapter) {
        ycOrderAdapter = adapter;
        orderListView.setAdapter(ycOrderAdapter);
    }

    /**
     * params[0] names the reporting manager. A report redraws only when its manager matches
     * orderType, so a late reply for another kind leaves the visible list alone. Any non-empty
     * report hides the spinner and ends the pull animation.
     */
    @Override
    public void onStrings(String... params) {
        if (params.length > 0) {
            //接收到数据刷新之后会 停止刷新的动画
            String managerName = params[0];

            Log.d(TAG, "当前订单类型标签：" + managerName);
            Log.d(TAG, "orderType: " + orderType);

            if (managerName.equals("OrderListManager")) {
                if (orderType == 1) {
                    orderAdapter.notifyDataSetChanged();
                    refreshOrderEmptyState();
                }
            } else if (managerName.equals("ReadOrderManager")) {
                Log.d(TAG, "param 1: " + params[1]);
                // Reports from ReadOrderManager carry a second value. Only "list change" redraws;
                // "show change" is accepted and ignored.
                if (params[1].equals("list change")) {
                    if (orderType == 2) {
                        readOrderAdapter.notifyDataSetChanged();
                        refreshReadOrderEmptyState();
                    }
                } else if (params[1].equals("show change")) {
                }
            } else if (managerName.equals("YcOrderManager")) {
                if (orderType == 3) {

                    ycOrderAdapter.notifyDataSetChanged();
                    refreshYcOrderEmptyState();
                }
            } else if (managerName.equals("GameCostManager")) {
                if (orderType == 4) {
                    gameCostAdapter.notifyDataSetChanged();
                    refreshGameCostEmptyState();
                }
            } else if (managerName.equals("PassMediaCountManager")) {
                // The dialog opens only when the count is above zero and more than 86,400,000 ms,
                // one day, has passed since the stored time for this username. Example: stored
                // 1,000 and server time 86,402,000 gives 86,401,000, so it shows. A missing entry
                // reads as 0.
                expiredAuthCount = PassMediaCountManager.getInstance().getCount();

                // remind about expired authorizations at most once a day
                if(expiredAuthCount > 0
                        && ServerTimeManager.getInstance().getServerTime() - preferences.getLong("lastTimeInOrder"+ UserInfoManager.getInstance().getUserData().getUsername(), 0L) > 86400000L){
                    showExpiredAuthDialog();
                }
            }

            progressBar.setVisibility(View.INVISIBLE);
            orderListView.onRefreshComplete();
        }
    }

    /**
     * Stores the current server time under the user's key before showing anything, so further
     * count reports within a day do not open a second dialog. The second button reads 先接单 when 直派
     * or 专属 untreated orders exist, else 知道了.
     */
    private void showExpiredAuthDialog() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastTimeInOrder"+UserInfoManager.getInstance().getUserData().getUsername(), ServerTimeManager.getInstance().getServerTime()).commit();

        DialogData params = new DialogData();
        params.title = "温馨提示";
        params.content = "您有"+expiredAuthCount+"个微博账号授权过期，为保证正常发布，请尽快进行授权！";
        params.btnLabel1 = "前往授权";
        if(NavigationInfoManager.getInstance().getCpcmUntreated() > 0 || NavigationInfoManager.getInstance().getCptUntreated() > 0){
            params.btnLabel2 = "先接单";
        }
        else{
            params.btnLabel2 = "知道了";
        }

        final CommonDialog dialog = CommonDialog.newInstance(params);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);

        // Sets an opaque ARGB text colour for the dialog.
        dialog.setTextColor(0xFFFFA400);

        FragmentManager fragmentManager = getFragmentManager();
        // DialogFragments are shown through VdsAgent so the analytics agent sees them; anything
        // else is shown directly.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, "CommonDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
        }
        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // Opens the page for link code 12 through MainActivity and closes this screen.
                MainActivity.openLinkPage(OrderListWithGameActivity.this,"12");
                OrderListWithGameActivity.this.finish();
            }
        });
        dialog.setButton2Listener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Each empty-state method checks the count of its kind's current adapter to show or hide the
     * empty view with the bottom image. It then lets updateEmptyText set the text, which may hide
     * the image again.
     */
    private void refreshOrderEmptyState() {
        Log.d(TAG, "show empty ?" + (orderAdapter.getCount() <= 0));
        if (orderAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);
        }
        updateEmptyText();
    }

    private void refreshGameCostEmptyState() {
        Log.d(TAG, "show empty ?" + (gameCostAdapter.getCount() <= 0));
        if (gameCostAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);
        }
        updateEmptyText();
    }

    private void refreshReadOrderEmptyState() {
        Log.d(TAG, readOrderAdapter.getCount() + "show empty ?" + (readOrderAdapter.getCount() <= 0));
        if (readOrderAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);
        }
        updateEmptyText();
    }

    private void refreshYcOrderEmptyState() {
        Log.d(TAG, ycOrderAdapter.getCount() + "show empty ?" + (ycOrderAdapter.getCount() <= 0));
        if (ycOrderAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);
        }
        updateEmptyText();
    }

    private void hideEmptyState() {
        emptyLayout.setVisibility(View.INVISIBLE);
        bottomImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Chooses the empty text by kind and status tab. Only the first status tab of kinds 1 and 2
     * shows the encouraging text and a picture in the bottom image. Every other case shows a plain
     * message, clears the text's click listener and hides the bottom image.
     */
    private void updateEmptyText() {
        if (orderType == 1) {
            Log.d(TAG, "" + orderTypeTabbar.getSelectId());
            if (orderTypeTabbar.getSelectId() == 0) {
                emptyLayout.setText("您暂时还没有待处理订单呦!");
                bottomImage.setImageResource(R.drawable.train_ztc_order);
            } else {
                emptyLayout.setText("暂无订单");
                emptyLayout.getText().setOnClickListener(null);
                bottomImage.setVisibility(View.INVISIBLE);
            }
        } else if (orderType == 2) {
            Log.d(TAG, "" + orderTypeTabbar.getSelectId());
            // The 专属 case checks ydjTypeTabbar, the bar visible for that kind.
            if (ydjTypeTabbar.getSelectId() == 0) {
                emptyLayout.setText("您暂时还没有待处理订单呦!");
                emptyLayout.getText().setOnClickListener(null);
                bottomImage.setImageResource(R.drawable.train_cpm_order);
            } else {
                emptyLayout.setText("暂无订单");
                emptyLayout.getText().setOnClickListener(null);
                bottomImage.setVisibility(View.INVISIBLE);
            }
        } else if (orderType == 3) {
            emptyLayout.setText("暂无订单");
            emptyLayout.getText().setOnClickListener(null);
            bottomImage.setVisibility(View.INVISIBLE);
        }
        else if(orderType == 4){
            emptyLayout.setText("暂无充值记录");
            emptyLayout.getText().setOnClickListener(null);
            bottomImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public with a View parameter, which is the form a layout click handler takes. It opens the
     * screen for adding an account.
     */
    public void onClickBottom(View v) {
        startActivity(new Intent(this, AddAccountNumActivity.class));
    }


    /**
     * Only "order tip change" is acted on, by redrawing the tab badges from NavigationInfoManager;
     * other event types are ignored.
     */
    @Override
    public void onData(Event2 e) {
        Log.d(TAG, "event");
        switch (e.type) {
            case "order tip change":
                updateTabTips();
                break;
            default:
                break;
        }
    }
}
