/*
 * Shows the user's tasks, orders and read orders in one pull-to-refresh list, switching between
 * the three from a category tab bar in the header. Each category is backed by a singleton manager
 * (MyTaskWithStateManager, OrderListManager, ReadOrderManager). Each manager's lists back prebuilt
 * adapters, one per status sub-tab. Picking a sub-tab sets the manager's status, swaps that
 * adapter into the list and asks the manager to refresh. Managers answer through onStrings, which
 * updates the visible adapter, the empty-state view and the spinner. Listeners are added in
 * onResume and removed in onPause, and two guide overlays are drawn as bitmaps over the screen
 * once layout has run.
 */
package com.evlato.liuda.ui.screen.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.order.adapter.OrderAdapter;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.control.app1.order.OrderListManager;
import com.evlato.liuda.control.app1.task.adapter.MyTaskAdapter;
import com.evlato.liuda.control.app1.read.adapter.ReadOrderAdapter;
import com.evlato.liuda.control.app1.readmanager.ReadOrderManager;
import com.evlato.liuda.control.app1.task.MyTaskWithStateManager;
import com.evlato.liuda.control.app1.task.TaskStatusManager;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.ActionCodeMapper;
import com.evlato.liuda.control.PointerPosition;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.model.OrderData;
import com.evlato.liuda.model.ReadOrderData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.guide.NoviceGuideRequest;
import com.evlato.liuda.netWork.api.task.SpecialTaskShowRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.tabs.TabFactory;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButtonWithTips;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.masks.NewbieGuide;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.customUI.tabs.HeaderTab;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.newMedia.AddAccountNumActivity;
import com.evlato.liuda.ui.screen.tasks.MyTaskDetailWithStateActivity;
import com.evlato.liuda.ui.screen.tasks.TaskSquareActivity;
import com.evlato.liuda.ui.screen.tasks.ZSTaskActivity;
import com.evlato.liuda.ui.screen.tasks.readTask.ReadTaskAcceptActivity;
import com.evlato.liuda.ui.screen.tasks.readTask.ReadTaskDetailActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as DataCallback for Event2 events, through onData, and as StringListener for manager change
 * notices, through onStrings; the same instance registers with several managers, so onStrings
 * tells sources apart by its first argument.
 */
public class OrderListWithTaskActivity extends BaseActivity implements DataCallback, StringListener {

    private PullToRefreshListView listView;
    private ImageButton helpButton;
    private ImageButtonWithTips zsTaskButton;
    private ProgressBar progressBar;
    private Header header;
    private BackButton backButton;
    /**
     * Name of the launching screen, taken from the lastScreen extra; only the value
     * TaskSquareActivity changes behavior, in updateBackButton and onKeyDown.
     */
    private String lastScreen;
    private WarningLayout emptyLayout;
    private TextView historyText;
    private TextView historyTipsText;
    private ImageView bottomImage;
    private View.OnClickListener emptyClickListener;
    /**
     * At most one overlay is kept here; each show method removes the previous one before adding a
     * new one.
     */
    private NewbieGuide newbieGuide;
    /**
     * Assigned only in setTabbarVisible, always to previewTabbar; onResume and onStrings read its
     * selection, so it must be set before the first onResume.
     */
    private AdvCustomTabbar currentTabbar;


    /**
     * Adapter currently shown for the order category, one of the four order adapters below; the
     * item click and updateOrderEmptyState read it, so it has to match what the list shows while
     * orders are selected.
     */
    private OrderAdapter orderAdapter;
    private MyTaskAdapter taskAdapter;
    private ReadOrderAdapter cpmAdapter;
    /**
     * One adapter per order sub-tab, each bound once in onCreate to the list returned by the
     * matching OrderListManager cache getter; onStrings only calls notifyDataSetChanged on them
     * and never rebuilds them.
     */
    private OrderAdapter orderWaitingAdapter, orderHandlingAdapter, orderCompleteAdapter, orderErrorAdapter;
    private MyTaskAdapter taskWaitingAdapter, taskHandlingAdapter, taskCompleteAdapter, taskErrorAdapter;
    /**
     * One adapter per read-order list, each bound once in onCreate to a ReadOrderManager display
     * list.
     */
    private ReadOrderAdapter cpmWaitingAdapter, cpmQueueAdapter, cpmHandlingAdapter, cpmCompleteAdapter, cpmErrorAdapter;


    /**
     * Sub-tabs for the read-order category (category 2); tab index i selects ReadOrderManager
     * request type i + 1.
     */
    private CustomTabbar typeTabbar;
    /**
     * Sub-tabs for the order category (category 1); the tab index is used directly as the
     * OrderListManager order status.
     */
    private CustomTabbar orderTypeTabbar;
    /**
     * Sub-tabs for the task category (category 0); tab index i selects MyTaskWithStateManager
     * state i + 1.
     */
    private CustomTabbar taskTypeTabbar;
    /**
     * Category selector with tab ids 0 tasks, 1 orders and 2 read orders; inflated from the layout
     * but moved into the header's center during onCreate.
     */
    private AdvCustomTabbar previewTabbar;
    /**
     * Main navigation bar; besides navigation it is the post() target and the height source for
     * both guide overlays.
     */
    private AdvCustomTabbar menuTabbar;

    // tab图标。
    private int[] tabIcons = new int[]{R.drawable.tab_icon, R.drawable.tab_icon, R.drawable.tab_icon, R.drawable.tab_icon};


    public static final String[] eventTags = new String[]{
            ""
    };


    /**
     * Each of the three setters records the category's current adapter and makes it the list's
     * only adapter, so whichever setter ran last decides what the list displays.
     */
    public void setOrderAdapter(OrderAdapter orderAdapter) {
        this.orderAdapter = orderAdapter;
        listView.setAdapter(orderAdapter);
    }

    public void setTaskAdapter(MyTaskAdapter taskAdapter) {
        this.taskAdapter = taskAdapter;
        listView.setAdapter(taskAdapter);
    }

    public void setReadOrderAdapter(ReadOrderAdapter cpmAdapter) {
        this.cpmAdapter = cpmAdapter;
        listView.setAdapter(cpmAdapter);
    }

    /**
     * Builds the header, list, three adapter sets and four tab bars, then picks the starting
     * category. Adapters must exist before the tab listeners can swap them in. setTabbarVisible
     * must run before onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so the no-title feature and
        // the translucent status bar flag go in before super.onCreate and setContentView; only API
        // 19 and above get them.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_with_task);
        // Below API 19 the status bar is not translucent, so the layout's status_bar placeholder
        // image is removed from the layout.
        if (Build.VERSION.SDK_INT < 19) {
            ImageView statusBar = (ImageView) findViewById(R.id.status_bar);
            statusBar.setVisibility(View.GONE);
        }

        Log.d("OrderListActivity", "OrderListActivity on create....");

        header = (Header) findViewById(R.id.header);
        header.clearCenter();

        helpButton = new ImageButton(this, R.layout.layout_task_help_button);
        helpButton.getBtnLabel().setVisibility(View.GONE);
        header.addRight(helpButton);

        // Starts with its tip hidden; refreshZsTaskButton later sets the button's and the tip's
        // visibility from user data.
        zsTaskButton = new ImageButtonWithTips(this, R.layout.layout_task_zhuan_shu_button);
        header.addLeft(zsTaskButton);
        zsTaskButton.getTips().setVisibility(View.GONE);
        zsTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderListWithTaskActivity.this, ZSTaskActivity.class);
                startActivity(intent);
            }
        });

        // Defaults to an empty string so the equals checks in updateBackButton and onKeyDown have
        // a value when the extra is absent.
        lastScreen = "";
        if (getIntent().hasExtra("lastScreen")) {
            lastScreen = getIntent().getStringExtra("lastScreen");
        }

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);
        // Only a launch from TaskSquareActivity shows the back button; refreshZsTaskButton can
        // hide it again.
        updateBackButton();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);


        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setText("您暂时还没有待处理订单呦!");
        emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderListWithTaskActivity.this, TaskSquareActivity.class);
                startActivity(intent);
            }
        };
        // The empty-state text opens the task square; updateEmptyText reattaches or clears this
        // listener depending on the selected sub-tab.
        emptyLayout.getText().setOnClickListener(emptyClickListener);


        bottomImage = (ImageView) findViewById(R.id.bottom);
        bottomImage.setVisibility(View.INVISIBLE);

        historyText = (TextView) findViewById(R.id.tvOrderHistory);
        historyText.setVisibility(View.GONE);
        historyTipsText = (TextView) findViewById(R.id.tvHistoryTipsNum);
        historyTipsText.setVisibility(View.GONE);


        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull-down refreshes the selected category's manager. Pull-up loads more for orders and
        // read orders, while the task category refreshes in both directions. The refresh animation
        // is ended in onStrings when a manager reports back.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                AdvCustomTabbar tabbar = getPreviewTabbar();
                if (tabbar.getSelectId() == 0) {
                    MyTaskWithStateManager.getInstance().refresh();
                } else if (tabbar.getSelectId() == 1) {
                    OrderListManager.getInstance().refresh();
                } else if (tabbar.getSelectId() == 2) {
                    ReadOrderManager.getInstance().refresh();
                }
            }

            // 加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                AdvCustomTabbar tabbar = getPreviewTabbar();
                if (tabbar.getSelectId() == 0) {
                    MyTaskWithStateManager.getInstance().refresh();
                } else if (tabbar.getSelectId() == 1) {
                    OrderListManager.getInstance().loadMore();
                } else if (tabbar.getSelectId() == 2) {
                    ReadOrderManager.getInstance().loadMore();
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ((ListView) listView.getRefreshableView()).setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AdvCustomTabbar tabbar = getPreviewTabbar();

                if (tabbar.getSelectId() == 0) {
                    // task
                    Intent intent = new Intent(OrderListWithTaskActivity.this, MyTaskDetailWithStateActivity.class);
                    // Task rows are read from the manager's current list rather than from the
                    // adapter.
                    intent.putExtra("id", ((MyTaskData) MyTaskWithStateManager.getInstance().getCurrentList().get((int) l)).orderid);
                    startActivityForResult(intent, 1);
                } else if (tabbar.getSelectId() == 2) {
                    // 速阅订单

                    if (ReadOrderManager.getInstance().getRequestType()==1) {
                        // 待处理的订单
                        Intent intent = new Intent(OrderListWithTaskActivity.this, ReadTaskAcceptActivity.class);
                        intent.putExtra("id",((ReadOrderData) cpmAdapter.getItem((int) l)).id);
                        intent.putExtra("mediaid",((ReadOrderData) cpmAdapter.getItem((int) l)).mediaid);
                        intent.putExtra("taskid",((ReadOrderData) cpmAdapter.getItem((int) l)).taskid);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderListWithTaskActivity.this, ReadTaskDetailActivity.class);
                        intent.putExtra("id", ((ReadOrderData) cpmAdapter.getItem((int)l)).id);
                        // Request type 4, set by the last typeTabbar tab, also passes a tabStatus
                        // extra of "4".
                        if (ReadOrderManager.getInstance().getRequestType() == 4) {
                            intent.putExtra("tabStatus", "4");
                        }
                        startActivity(intent);
                    }


                } else {
                    // Category 1, and any id other than 0 or 2, is handled as an order.
                    OrderData od = (OrderData) orderAdapter.getItem((int) l);

                    Log.d("OrderListActivity", "" + l + "position : " + i + " click item 's name : " + od.taskname + "    plattype:" + od.plattype);

                    // The order id goes to OrderDetailManager before the detail screen starts,
                    // instead of being sent as an extra.
                    OrderDetailManager.getInstance().setOrderId(((OrderData) orderAdapter.getItem((int) l)).id);


                    Intent intent = null;
                    // ActionCodeMapper turns the platform type into a code; only codes 0, 2, 4 and
                    // 5 have a detail screen here, and any other code leaves intent null, so the
                    // click opens nothing.
                    switch (ActionCodeMapper.mapCode(od.plattype)) {
                        case 0:
                            intent = new Intent(OrderListWithTaskActivity.this, SinaOrderDetailActivity.class);
                            break;
                        case 5:
                            intent = new Intent(OrderListWithTaskActivity.this, ToutiaoOrderDetailActivity.class);
                            break;
                        case 4:
                            intent = new Intent(OrderListWithTaskActivity.this, PyqOrderDetailActivity.class);
                            break;
                        case 2:
                            intent = new Intent(OrderListWithTaskActivity.this, GzhOrderDetailActivity.class);
                            break;
                    }
                    if (intent != null)
                        startActivityForResult(intent, 1);

                }
            }
        });

        // Order adapters follow the order sub-tab order, index 0 to 3, each wrapping one
        // OrderListManager cache.
        orderWaitingAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getAllOrdersCache());
        orderHandlingAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getUnpaidOrdersCache());
        orderCompleteAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getPaidOrdersCache());
        orderErrorAdapter = new OrderAdapter(this, R.layout.list_item_order_list, OrderListManager.getInstance().getRefundedOrdersCache());

        setOrderAdapter(orderWaitingAdapter);

        taskWaitingAdapter = new MyTaskAdapter(this, R.layout.list_item_task, MyTaskWithStateManager.getInstance().getDisplayList1());
        taskHandlingAdapter = new MyTaskAdapter(this, R.layout.list_item_task, MyTaskWithStateManager.getInstance().getDisplayList2());
        taskCompleteAdapter = new MyTaskAdapter(this, R.layout.list_item_task, MyTaskWithStateManager.getInstance().getDisplayList3());
        taskErrorAdapter = new MyTaskAdapter(this, R.layout.list_item_task, MyTaskWithStateManager.getInstance().getDisplayList4());

        setTaskAdapter(taskWaitingAdapter);

        cpmWaitingAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getDisplayList1());
        cpmQueueAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getPendingDisplayList());
        cpmHandlingAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getDisplayList2());
        cpmCompleteAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getDisplayList3());
        cpmErrorAdapter = new ReadOrderAdapter(this, R.layout.list_item_cpm_order, ReadOrderManager.getInstance().getDisplayList4());
        setReadOrderAdapter(cpmWaitingAdapter);

        // The three setters above each replaced the list's adapter; this puts the order adapter
        // back to match category 1, selected further down, while taskAdapter and cpmAdapter keep
        // pointing at their waiting adapters.
        listView.setAdapter(orderAdapter);

        // The spinner stays up until the first manager callback reaches onStrings.
        progressBar.setVisibility(View.VISIBLE);


        previewTabbar = (AdvCustomTabbar) findViewById(R.id.tabbarWithYudujia);
        previewTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        previewTabbar.setUnselectColor(getResources().getColor(R.color.wqWhite));

        // Builds the category tabs before any change listener is attached to the bar.
        refreshHeaderTabs();

        // Moves the category bar out of its layout container into the header's center and hides
        // the emptied container; the bar stays hidden until setTabbarVisible runs at the end of
        // onCreate.
        ViewGroup parent = (ViewGroup) previewTabbar.getParent();
        if (parent != null) {
            parent.removeView(previewTabbar);
            parent.setVisibility(View.GONE);
            header.addCenter(previewTabbar);
            previewTabbar.setVisibility(View.GONE);
        }


        typeTabbar = (CustomTabbar) findViewById(R.id.ydjTypeTabbar);
        typeTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        typeTabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));
        // Read-order sub-tabs get a fixed 100dp width each, while the other two sub-tab bars use
        // plain addTab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) SystemTools.dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomTab tab = new CustomTab(this);
        tab.setTitle("待接单");
        typeTabbar.addTabWithParams(tab, params);
        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("进行中");
        typeTabbar.addTabWithParams(tab2, params);
        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle("已完成");
        typeTabbar.addTabWithParams(tab3, params);

        CustomTab tab4 = new CustomTab(this);
        tab4.setTitle("异常");
        typeTabbar.addTabWithParams(tab4, params);
        typeTabbar.setSelectId(0);
        // Maps tab i to request type i + 1 and the matching adapter, then refreshes. The spinner
        // appears only when the newly shown adapter has no rows, so cached rows stay visible
        // without it; onStrings hides it again.
        typeTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int tabId) {
                hideEmptyViews();

                if (tabId == 0) {
                    ReadOrderManager.getInstance().setRequestType(1);
                    setReadOrderAdapter(cpmWaitingAdapter);
                } else if (tabId == 1) {
                    ReadOrderManager.getInstance().setRequestType(2);
                    setReadOrderAdapter(cpmHandlingAdapter);
                } else if (tabId == 2) {
                    ReadOrderManager.getInstance().setRequestType(3);
                    setReadOrderAdapter(cpmCompleteAdapter);
                } else if (tabId == 3) {
                    ReadOrderManager.getInstance().setRequestType(4);
                    setReadOrderAdapter(cpmErrorAdapter);
                }
                ReadOrderManager.getInstance().refresh();

                if (cpmAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }


            }
        });
        // Hidden until showTab selects category 2.
        typeTabbar.setVisibility(View.GONE);


        taskTypeTabbar = (CustomTabbar) findViewById(R.id.taskTypeTabbar);
        taskTypeTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        taskTypeTabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));
        CustomTab taskTab1 = new CustomTab(this);
        taskTab1.setTitle(getString(R.string.task_tab_waiting));
        taskTypeTabbar.addTab(taskTab1);

        CustomTab taskTab2 = new CustomTab(this);
        taskTab2.setTitle(getString(R.string.task_tab_handling));
        taskTypeTabbar.addTab(taskTab2);

        CustomTab taskTab3 = new CustomTab(this);
        taskTab3.setTitle(getString(R.string.task_tab_complete));
        taskTypeTabbar.addTab(taskTab3);

        CustomTab taskTab4 = new CustomTab(this);
        taskTab4.setTitle(getString(R.string.task_tab_error));
        taskTypeTabbar.addTab(taskTab4);

        // Starts on the second task tab; when the task category is shown, showTab reselects from
        // the manager's state.
        taskTypeTabbar.setSelectId(1);
        // Tab i sets task state i + 1; for example the third tab sets state 3 and shows
        // taskCompleteAdapter. The refresh and spinner rule matches the read-order bar.
        taskTypeTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int tabId) {
                Log.d("OrderListActivity", "custom tabbar selected id:" + taskTypeTabbar.getId());
                Log.d("OrderListActivity", "tab click : " + tabId);
                hideEmptyViews();
                if (tabId == 0) {
                    MyTaskWithStateManager.getInstance().setState(1);
                    setTaskAdapter(taskWaitingAdapter);
                } else if (tabId == 1) {
                    MyTaskWithStateManager.getInstance().setState(2);
                    setTaskAdapter(taskHandlingAdapter);
                } else if (tabId == 2) {
                    MyTaskWithStateManager.getInstance().setState(3);
                    setTaskAdapter(taskCompleteAdapter);
                } else if (tabId == 3) {
                    MyTaskWithStateManager.getInstance().setState(4);
                    setTaskAdapter(taskErrorAdapter);
                }

                MyTaskWithStateManager.getInstance().refresh();

                if (taskAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });


        orderTypeTabbar = (CustomTabbar) findViewById(R.id.orderTypeTabbar);
        orderTypeTabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        orderTypeTabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));
        CustomTab orderTab1 = new CustomTab(this);
        orderTab1.setTitle(getString(R.string.order_tab_waiting));
        orderTypeTabbar.addTab(orderTab1);

        CustomTab orderTab2 = new CustomTab(this);
        orderTab2.setTitle(getString(R.string.order_tab_handling));
        orderTypeTabbar.addTab(orderTab2);

        CustomTab orderTab3 = new CustomTab(this);
        orderTab3.setTitle(getString(R.string.order_tab_complete));
        orderTypeTabbar.addTab(orderTab3);

        CustomTab orderTab4 = new CustomTab(this);
        orderTab4.setTitle(getString(R.string.order_tab_error));
        orderTypeTabbar.addTab(orderTab4);

        orderTypeTabbar.setSelectId(0);
        // Here the tab index and the order status are the same number, 0 to 3, unlike the task and
        // read-order bars, which add one.
        orderTypeTabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int tabId) {
                Log.d("OrderListActivity", "custom tabbar selected id:" + orderTypeTabbar.getId());
                Log.d("OrderListActivity", "tab click : " + tabId);
                hideEmptyViews();
                if (tabId == 0) {
                    OrderListManager.getInstance().setOrderStatus(0);
                    setOrderAdapter(orderWaitingAdapter);
                } else if (tabId == 1) {
                    OrderListManager.getInstance().setOrderStatus(1);
                    setOrderAdapter(orderHandlingAdapter);
                } else if (tabId == 2) {
                    OrderListManager.getInstance().setOrderStatus(2);
                    setOrderAdapter(orderCompleteAdapter);
                } else if (tabId == 3) {
                    OrderListManager.getInstance().setOrderStatus(3);
                    setOrderAdapter(orderErrorAdapter);
                }

                OrderListManager.getInstance().refresh();

                if (orderAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        orderTypeTabbar.setVisibility(View.GONE);


        // Every category switch goes through showTab, which toggles the sub-tab bars and header
        // buttons.
        previewTabbar.setOnTabChangedListener(new AdvCustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int tabId) {
                showTab(tabId);
            }
        });

        // An int extra named tab picks the starting category; category 1 is the default.
        if (getIntent().hasExtra("tab")) {
            previewTabbar.setSelectId(getIntent().getIntExtra("tab", 1));
        } else {
            previewTabbar.setSelectId(1);
        }

        // The 1 marks this screen's slot in the main navigation bar; onResume reselects that slot.
        menuTabbar = TabbarConfigurator.configureMainTabbar(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 1);
        NavigationInfoManager.getInstance().setTabbar(menuTabbar);


        // A blank user token closes the screen, but finish() does not return, so the rest of
        // onCreate still runs.
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())) {
            finish();
        }
        checkNewbieGuide();

        refreshZsTaskButton();
        ReadOrderManager.getInstance().onPause();
        // Must run before onResume, because it assigns currentTabbar, which onResume reads.
        setTabbarVisible(true);
    }

    /**
     * Adjusts the header and sub-tab bars for a category. Tasks select sub-tab state minus one, so
     * state 2 selects the second tab. Orders select the tab equal to the order status. Read orders
     * reset to the first sub-tab and show the history text. The help button's click is rebound
     * last.
     */
    private void showTab(int tabId) {

        if (tabId == 0) {
            this.taskTypeTabbar.setVisibility(View.VISIBLE);
            this.orderTypeTabbar.setVisibility(View.GONE);
            this.taskTypeTabbar.setSelectId(MyTaskWithStateManager.getInstance().getState() - 1);

            helpButton.setVisibility(View.GONE);

            typeTabbar.setVisibility(View.GONE);
            historyText.setVisibility(View.GONE);
            historyTipsText.setVisibility(View.GONE);
            // For tasks, zsTaskButton visibility is left to refreshZsTaskButton, which reads user
            // data; the order and read-order branches hide it outright.
            refreshZsTaskButton();

        } else if (tabId == 1) {
            this.taskTypeTabbar.setVisibility(View.GONE);
            this.orderTypeTabbar.setVisibility(View.VISIBLE);

            this.orderTypeTabbar.setSelectId(OrderListManager.getInstance().getOrderStatus());

            helpButton.setVisibility(View.VISIBLE);
            zsTaskButton.setVisibility(View.GONE);

            typeTabbar.setVisibility(View.GONE);
            historyText.setVisibility(View.GONE);
            historyTipsText.setVisibility(View.GONE);

        } else if (tabId == 2) {
            this.taskTypeTabbar.setVisibility(View.GONE);
            this.orderTypeTabbar.setVisibility(View.GONE);
            helpButton.setVisibility(View.VISIBLE);
            zsTaskButton.setVisibility(View.GONE);

            typeTabbar.setVisibility(View.VISIBLE);
            typeTabbar.setSelectId(0);
            historyText.setVisibility(View.VISIBLE);
            // The count badge beside the history text is shown only when the waiting count is
            // above zero.
            if (UserInfoManager.getInstance().getUserData().getZsTaskWaiting() > 0) {
                historyTipsText.setVisibility(View.VISIBLE);
                historyTipsText.setText("" + UserInfoManager.getInstance().getUserData().getZsTaskWaiting());
            }
        }
        bindHelpButton(tabId);
    }

    /**
     * Tasks get no help action; orders add an alert view with empty texts to the content; read
     * orders open a bundled HTML page through MainActivity.openLinkPage. Any other id keeps the
     * previous listener.
     */
    private void bindHelpButton(int tabId) {
        if (tabId == 0) {
            helpButton.setOnClickListener(null);
        } else if (tabId == 1) {
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(OrderListWithTaskActivity.this, "one button sytle");
                    alert.setTexts("", "");
                    addContentView(alert, alert.getLayoutParams());
                }
            });
        } else if (tabId == 2) {
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("OrderListActivity", "click cpm help button ...");
                    MainActivity.openLinkPage(OrderListWithTaskActivity.this, "20001", "file:///android_asset/localHtml/zhuanshu20170330.html", "专属订单说明", "0");
                }
            });
        }
    }

    /**
     * Both branches act on previewTabbar, and currentTabbar is pointed at it first.
     */
    private void setTabbarVisible(boolean visible) {
        this.currentTabbar = this.previewTabbar;
        if (visible) {
            this.previewTabbar.setVisibility(View.VISIBLE);
        } else {
            this.previewTabbar.setVisibility(View.GONE);
        }
    }

    private void updateBackButton() {
        if (lastScreen.equals("TaskSquareActivity")) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of onResume: detaches from every manager, event tag and status store it registered
     * with, so no callbacks reach the list while paused; overridePendingTransition(0, 0) turns off
     * the transition animation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("OrderListActivity", "on pause...");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        overridePendingTransition(0, 0);

        OrderListManager.getInstance().removeListener(this);
        MyTaskWithStateManager.getInstance().removeListener(this);
        ReadOrderManager.getInstance().removeListener(this);
        com.evlato.liuda.event.EventBridge.unregister(eventTags, this);
        TaskStatusManager.getInstance().getStatusStore().removeListener(this);
    }

    /**
     * Registers for callbacks, refreshes the selected category so the list updates through
     * onStrings, then queues the user-info request and the task-status reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("OrderListActivity", "on resume...");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        com.evlato.liuda.event.EventBridge.register(eventTags, this);

        // Keeps the main navigation bar on this screen's slot when coming back from another
        // screen.
        menuTabbar.setSelectId(1);

        OrderListManager.getInstance().addListener(this);
        MyTaskWithStateManager.getInstance().addListener(this);

        ReadOrderManager.getInstance().addListener(this);

        TaskStatusManager.getInstance().getStatusStore().addListener(this);

        // Reads currentTabbar, which exists only because onCreate called setTabbarVisible; without
        // that call this line would fail.
        if (currentTabbar.getSelectId() == 0) {
            MyTaskWithStateManager.getInstance().refresh();
        } else if (currentTabbar.getSelectId() == 1) {
            OrderListManager.getInstance().refresh();
        } else if (currentTabbar.getSelectId() == 2) {
            ReadOrderManager.getInstance().refresh();
        }

        requestUserInfo();
        reloadTaskStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("OrderListActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);

    }


    /**
     * Back finishes the screen only when it was launched from the task square; otherwise
     * MainActivity.openLinkPage is called with "5".
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastScreen.equals("TaskSquareActivity")) {
                this.finish();
            } else {

                MainActivity.openLinkPage(this, "5");
            }
        }

        return false;
    }

    /**
     * Clears the navigation manager's reference to this screen's menu bar and drops the list,
     * spinner and order adapter references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NavigationInfoManager.getInstance().setTabbar((AdvCustomTabbar) null);
        listView = null;
        progressBar = null;
        orderAdapter = null;

        Log.d("OrderListActivity", "OrderListActivity on destroy....");
    }


    //数据改变回调
    @Override
    public void onStrings(String... strings) {
        if (strings.length > 0) {
            String manager = strings[0];
            Log.d("OrderListActivity", "当前订单类型标签：" + manager);
            if (manager.equals("OrderListManager")) {
                // 任务或订单更新了。
                if (currentTabbar.getSelectId() == 1) {
                    orderAdapter.notifyDataSetChanged();
                    updateOrderEmptyState();
                }
            } else if (manager.equals("ReadOrderManager")) {
                Log.d("OrderListActivity", "param 1: " + strings[1]);
                // Read-order notices carry a second string that tells list changes from show
                // changes.
                if (strings[1].equals("list change")) {
                    if (currentTabbar.getSelectId() == 2) {
                        cpmAdapter.notifyDataSetChanged();
                        updateCpmEmptyState();
                    }
                } else if (strings[1].equals("show change")) {
                    if (ReadOrderManager.getInstance().getShowStatus() != 1) {
                        setTabbarVisible(false);
                    } else {
                        setTabbarVisible(true);
                    }
                }

            } else if (manager.equals("TaskStatusManager")) {
                refreshHeaderTabs();
            } else {
                // Any source name not matched above lands here and is treated as a task update.
                if (currentTabbar.getSelectId() == 0) {
                    taskAdapter.notifyDataSetChanged();
                    updateTaskEmptyState();
                }
            }
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
        }
    }

    /**
     * 更新预览
     */
    private void refreshHeaderTabs() {
        this.previewTabbar.clearTabs();
        switch (TaskStatusManager.getInstance().getStatus()) {
            case "0":
                HeaderTab taskTab = TabFactory.createHeaderTab(this, R.layout.layout_head_tab_bar_left, "直派", 0, "");
                this.previewTabbar.addTabWithId(taskTab, 1);

                HeaderTab yudujiaTab = TabFactory.createHeaderTab(this, R.layout.layout_head_tab_bar_right, "预读价", 0, "");
                this.previewTabbar.addTabWithId(yudujiaTab, 2);

                break;
            case "1":
            case "2":
                HeaderTab taskTab2 = TabFactory.createHeaderTab(this, R.layout.layout_head_tab_bar_left, "任务", 0, "");
                this.previewTabbar.addTabWithId(taskTab2, 0);

                HeaderTab polymerizationTab = TabFactory.createHeaderTab(this, R.layout.layout_head_tab_bar_center, "直派", 0, "");
                this.previewTabbar.addTabWithId(polymerizationTab, 1);

                HeaderTab yudujiaTab2 = TabFactory.createHeaderTab(this, R.layout.layout_head_tab_bar_right, "预读价", 0, "");
                this.previewTabbar.addTabWithId(yudujiaTab2, 2);
                break;
        }
        this.previewTabbar.setSelectId(1);
    }

    /**
     * Orders show both the empty text and the bottom image when the adapter has no rows;
     * updateEmptyText then adjusts both for the selected sub-tab.
     */
    private void updateOrderEmptyState() {
        Log.d("OrderListActivity", "show empty ?" + (orderAdapter.getCount() <= 0));

        if (orderAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);
        }
        updateEmptyText();
    }

    /**
     * Tasks never show the bottom image, empty or not.
     */
    private void updateTaskEmptyState() {
        if (taskAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        bottomImage.setVisibility(View.INVISIBLE);
        updateEmptyText();
    }

    private void updateCpmEmptyState() {
        Log.d("OrderListActivity", "" + cpmAdapter.getCount() + "show empty ?" + (cpmAdapter.getCount() <= 0));

        if (cpmAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);
        }
        updateEmptyText();
    }

    /**
     * Picks the empty message by category and sub-tab. The first two task sub-tabs and the first
     * order sub-tab keep the click to the task square. The first order and first read-order
     * sub-tabs keep the bottom image, each with its own picture. Other sub-tabs of those two
     * categories hide the image and show a generic text with no click.
     */
    private void updateEmptyText() {
        AdvCustomTabbar tabbar = getPreviewTabbar();
        if (tabbar.getSelectId() == 0) {

            Log.d("OrderListActivity", "" + taskTypeTabbar.getSelectId());


            if (taskTypeTabbar.getSelectId() == 0) {
                emptyLayout.setText("您暂时还没有待发布订单呦!");
                emptyLayout.getText().setOnClickListener(emptyClickListener);

            } else if (taskTypeTabbar.getSelectId() == 1) {
                emptyLayout.setText("您暂时还没有进行中订单呦!");
                emptyLayout.getText().setOnClickListener(emptyClickListener);
            } else {
                emptyLayout.setText("暂无订单");
                emptyLayout.getText().setOnClickListener(null);
            }

        } else if (tabbar.getSelectId() == 1) {


            Log.d("OrderListActivity", "" + orderTypeTabbar.getSelectId());


            if (orderTypeTabbar.getSelectId() == 0) {
                emptyLayout.setText("您暂时还没有待处理订单呦!");
                emptyLayout.getText().setOnClickListener(emptyClickListener);
                bottomImage.setImageResource(R.drawable.train_ztc_order);
            } else {
                emptyLayout.setText("暂无订单");
                emptyLayout.getText().setOnClickListener(null);
                bottomImage.setVisibility(View.INVISIBLE);
            }
        } else if (tabbar.getSelectId() == 2) {
            Log.d("OrderListActivity", "" + orderTypeTabbar.getSelectId());


            // Read orders branch on typeTabbar; the order bar's selection is only logged.
            if (typeTabbar.getSelectId() == 0) {
                emptyLayout.setText("您暂时还没有待处理订单呦!");
                emptyLayout.getText().setOnClickListener(null);
                bottomImage.setImageResource(R.drawable.train_cpm_order);
            } else {
                emptyLayout.setText("暂无订单");
                emptyLayout.getText().setOnClickListener(null);
                bottomImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs on every sub-tab change, so the previous list's empty state is not shown while the new
     * list loads.
     */
    private void hideEmptyViews() {
        emptyLayout.setVisibility(View.INVISIBLE);
        bottomImage.setVisibility(View.INVISIBLE);
    }

    public void onClickBottom(View view) {
        Intent intent = new Intent(this, AddAccountNumActivity.class);
        startActivity(intent);
    }


    /********************************************************************************************************
     * 事件
     ********************************************************************************************************/
    @Override
    public void onData(Event2 event) {
        // Reacts to two Event2 types; any other type is ignored.
        switch (event.type) {
            case "newbie info change":
                onNewbieInfoChanged();
                break;
            case "zs task show change":
                refreshZsTaskButton();
                break;
        }
    }

    /**
     * With getZsTaskShow equal to 1, the button is made visible only on the task category and the
     * back button is hidden on every category. On other categories the button keeps its current
     * visibility. Any other value hides the button. The tip always gets the waiting count as text
     * but shows only above zero: 3 shows "3", 0 hides it.
     */
    private void refreshZsTaskButton() {
        if (UserInfoManager.getInstance().getUserData().getZsTaskShow() == 1) {
            if (getPreviewTabbar().getSelectId() == 0) {
                zsTaskButton.setVisibility(View.VISIBLE);
            }
            backButton.setVisibility(View.GONE);
        } else {
            zsTaskButton.setVisibility(View.GONE);
        }

        zsTaskButton.setTipsContent("" + UserInfoManager.getInstance().getUserData().getZsTaskWaiting());

        if (UserInfoManager.getInstance().getUserData().getZsTaskWaiting() > 0) {
            zsTaskButton.getTips().setVisibility(View.VISIBLE);
        } else {
            zsTaskButton.getTips().setVisibility(View.GONE);
        }
    }

    private void onNewbieInfoChanged() {
        checkNewbieGuide();
    }

    /**
     * The first guide wins: while getShowNewbie5 is true it is shown, otherwise the second guide
     * is checked. Posting to the menu bar runs the overlay once the bar has been laid out, so its
     * height is not read during onCreate.
     */
    private void checkNewbieGuide() {

        if (!UserInfoManager.getInstance().getUserData().getShowNewbie5()) {
            checkZsTaskGuide();
        } else {
            menuTabbar.post(new Runnable() {
                @Override
                public void run() {
                    showNewbieGuide();
                }
            });
        }

    }

    /**
     * Shows the second guide only when the newbieZSTask key is not stored, the getZsTaskShow flag
     * is not 0 and the task category is selected.
     */
    private void checkZsTaskGuide() {
        if (!LocalShareManager.getInstance().hasData("newbieZSTask")) {
            if (UserInfoManager.getInstance().getUserData().getZsTaskShow() == 0) {
                return;
            }
            if (getPreviewTabbar().getSelectId() != 0) {
                return;
            }

            menuTabbar.post(new Runnable() {
                @Override
                public void run() {
                    showZsTaskGuide();
                }
            });
        }
    }

    /**
     * Replaces any existing overlay. The dimmed base is offsetX by offsetY from PointerPosition.
     * The white highlight is a quarter of offsetX wide and as tall as the menu bar, passed with x
     * = offsetX / 4 and y = offsetY minus the menu bar height. The cast to int happens before the
     * division, so an offsetX of 1081.0 gives 270.
     */
    private void showNewbieGuide() {
        if (newbieGuide != null) {
            newbieGuide.remove();
        }

        Bitmap tabbar = Bitmap.createBitmap((int) PointerPosition.getInstance().offsetX / 4, menuTabbar.getHeight(), Bitmap.Config.ARGB_8888);

        Bitmap base = Bitmap.createBitmap((int) PointerPosition.getInstance().offsetX, (int) PointerPosition.getInstance().offsetY, Bitmap.Config.ARGB_8888);
        tabbar.eraseColor(Color.WHITE);
        base.eraseColor(0x55000000);


        Bitmap mainIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.order_tishi_task);

        Matrix matrix = new Matrix();

        //获取缩放比例(针对宽度)
        float scale = (float) (PointerPosition.getInstance().offsetX) / (float) mainIcon.getWidth();
        matrix.setScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(mainIcon, 0, 0, mainIcon.getWidth(), mainIcon.getHeight(), matrix, false);


        Log.d("OrderListActivity", "menuBar getY:" + menuTabbar.getY() + "menuBar height:" + menuTabbar.getHeight());

        newbieGuide = new NewbieGuide(this, base, tabbar, (int) PointerPosition.getInstance().offsetX / 4, (int) (PointerPosition.getInstance().offsetY - menuTabbar.getHeight()), resizeBmp, 0, (int) (PointerPosition.getInstance().offsetY - menuTabbar.getHeight() - resizeBmp.getHeight()));
        addContentView(newbieGuide, newbieGuide.getLayoutParams());
        // Tapping clears the flag locally, queues the request in requestNewbieReward and opens
        // HomeV5Activity; the overlay is not removed here.
        newbieGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoManager.getInstance().getUserData().setShowNewbie5(false);

                requestNewbieReward();

                Intent intent = new Intent(OrderListWithTaskActivity.this, HomeV5Activity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * Builds the same kind of overlay as showNewbieGuide, with a darker base and a 25dp-radius
     * circle in the highlight bitmap's top-left corner. Positions come from the header: the
     * highlight goes 8dp in and 8dp below the header top. The hint image goes 46dp in, 5dp above
     * the header's bottom edge. Two PorterDuff modes are also passed to NewbieGuide.
     */
    private void showZsTaskGuide() {
        if (newbieGuide != null) {
            newbieGuide.remove();
        }

        Bitmap tabbar = Bitmap.createBitmap((int) PointerPosition.getInstance().offsetX / 4, menuTabbar.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tabbar);
        Paint paint = new Paint();
        paint.setColor(0x55ffffff);

        canvas.drawCircle(SystemTools.dpToPx(25), SystemTools.dpToPx(25), SystemTools.dpToPx(25), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawBitmap(tabbar, new Matrix(), null);
        Bitmap base = Bitmap.createBitmap((int) PointerPosition.getInstance().offsetX, (int) PointerPosition.getInstance().offsetY, Bitmap.Config.ARGB_8888);

        base.eraseColor(0xaa000000);

        Bitmap mainIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.tishi_zhuan_shu);

        Matrix matrix = new Matrix();

        //获取缩放比例(针对宽度)
        float scale = (float) (SystemTools.dpToPx(246)) / (float) mainIcon.getWidth();
        matrix.setScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(mainIcon, 0, 0, mainIcon.getWidth(), mainIcon.getHeight(), matrix, false);


        Log.d("OrderListActivity", "menuBar getY:" + menuTabbar.getY() + "menuBar height:" + menuTabbar.getHeight());

        newbieGuide = new NewbieGuide(this, base, tabbar,(int) SystemTools.dpToPx(8), (int) (header.getY() + SystemTools.dpToPx(8)), resizeBmp, (int) SystemTools.dpToPx(46), (int) (header.getY() + header.getHeight() - SystemTools.dpToPx(5)), PorterDuff.Mode.ADD, PorterDuff.Mode.XOR);
        addContentView(newbieGuide, newbieGuide.getLayoutParams());
        // Tapping hides the overlay and stores newbieZSTask, which makes checkZsTaskGuide return
        // early from then on.
        newbieGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newbieGuide.setVisibility(View.GONE);
                LocalShareManager.getInstance().saveObject("newbieZSTask", 1);
            }
        });


    }

    /**
     * Queues a NoviceGuideRequest built with 2 on the shared HttpManager; nothing in this class
     * reads its response.
     */
    private void requestNewbieReward() {
        RequestPackage request = NoviceGuideRequest.build(2);
        HttpManager.getInstance().addRequest(request);
    }

    private void requestUserInfo() {
        RequestPackage request = SpecialTaskShowRequest.createSpecialTaskShow();
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * A TaskStatusManager notice arriving in onStrings rebuilds the category tabs from the status.
     */
    private void reloadTaskStatus() {
        TaskStatusManager.getInstance().requestStatus();
    }

    private AdvCustomTabbar getPreviewTabbar() {
        return previewTabbar;
    }

    /**
     * Sends the read-order request type minus one as status: type 3, set by the third typeTabbar
     * tab, sends 2, which is that tab's index.
     */
    public void onClickHistory(View view) {

        Log.d("OrderListActivity", "clicked history order button");

        Intent intent = new Intent(this, ZSTaskActivity.class);
        intent.putExtra("status", ReadOrderManager.getInstance().getRequestType() - 1);
        startActivity(intent);
    }
}
