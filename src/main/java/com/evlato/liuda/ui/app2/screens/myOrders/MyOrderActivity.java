/*
 * Shows the user's orders in a pull-to-refresh list, with a three-tab bar that opens filter menus
 * for promotion plan, order type and order status. The chosen filters are stored in the
 * MyOrdersManager singleton and applied by its refresh and loadNextPage calls. Results come back
 * as named notifications through onStrings, and replies to the requests in REQUEST_NAMES come back
 * through onResponse. onResume registers the listeners only when the user token is not blank, and
 * onPause removes them. Back navigation either finishes the screen or posts a LinkPageEvent,
 * depending on the price and flag extras.
 */
package com.evlato.liuda.ui.app2.screens.myOrders;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.OrderInfoModule;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.control.app2.myOrders.adapter.MyOrderAdapter;
import com.evlato.liuda.control.app2.myOrders.adapter.SelectListAdapter;
import com.evlato.liuda.control.app2.orders.MyOrdersManager;
import com.evlato.liuda.control.app2.promotion.MyPromotionManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.common.SelectListData;
import com.evlato.liuda.model.app2.myOrders.MyOrderData;
import com.evlato.liuda.model.app2.myOrders.OrderStatus;
import com.evlato.liuda.model.app2.myOrders.OrderType;
import com.evlato.liuda.model.app2.myPromotions.MyPromotionData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.app2.customUi.tabs.CustomTabOrder;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.app2.screens.pay.PayActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单（案例）页面
 */
public class MyOrderActivity extends AppCompatActivity implements ResponseListener, StringListener {

    /**
     * onResponse switches on these same strings, so they must match exactly. onResume and onPause
     * register and unregister the whole array with HttpManager.
     */
    public static final String[] REQUEST_NAMES = new String[]{
            "buy case req",
            "order delete req"
    };
    /**
     * Mode.BOTH is set later: pulling down calls refresh and pulling up calls loadNextPage on
     * MyOrdersManager.
     */
    private PullToRefreshListView orderListView;//需要注册点击事件
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;
    private MyOrderAdapter orderAdapter;
    private BackButton backButton;
    /**
     * Read from the launching intent. A non-empty price or a non-null flag changes what both back
     * paths do.
     */
    private String price;
    private String flag;
    private CustomTabbar tabbar;
    // Id of the tab whose menu is open, -1 when the menu is closed (the tab bar's last selected id).
    private int menuTabId = -1;
    private LinearLayout menuContainer;
    /**
     * One list view is shared by all three menus. showMenu swaps in the adapter of the menu being
     * opened.
     */
    private PullToRefreshListView menuListView;
    //菜单适配器
    private SelectListAdapter currentMenuAdapter;
    //推广计划菜单
    private SelectListAdapter promotionMenuAdapter;
    /**
     * The fill methods clear and refill these lists in place, so the adapters built on them see
     * new contents after notifyDataSetChanged.
     */
    private List<SelectListData> promotionItems = new ArrayList<>();
    //订单类型菜单
    private SelectListAdapter typeMenuAdapter;
    private List<SelectListData> typeItems = new ArrayList<>();
    //订单状态菜单
    private SelectListAdapter statusMenuAdapter;
    private List<SelectListData> statusItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requestWindowFeature must run before setContentView below, or the window rejects the
            // feature request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //设置根视图
        setContentView(R.layout.activity_my_order);

        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        flag = intent.getStringExtra("flag");

        //Header
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("我的任务");
        //返回按钮
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-empty price or any flag, this only posts the event and leaves the
                // activity open. The hardware back key in onKeyDown finishes and also posts.
                if ((null!=price && !price.equals("")) || flag!=null) {
                    //带有价格或标记进入时，抛出一个事件
                    EventBridge.post(new LinkPageEvent("shwo page", "1"));
                } else {
                    finish();
                }
            }
        });

        //条件选择菜单栏
        tabbar = (CustomTabbar) findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(getResources().getColor(R.color.wqD));
        tabbar.setUnselectColor(getResources().getColor(R.color.wqD));
        //推广计划菜单
        CustomTab tab1 = new CustomTabOrder(this);
        tab1.setTitle("全部计划");
        // Tab titles start from the filters already held by MyOrdersManager, so a choice made on
        // an earlier visit is shown again. The promotion tab reads getStatusFilter and the status
        // tab reads getKeyword, the same getters whose setters updateTabTitles calls.
        MyPromotionData item = MyPromotionManager.getInstance().findById(MyOrdersManager.getInstance().getStatusFilter());
        if (null!=item){
            tab1.setTitle(item.name);
        }
        tab1.setId(0);
        tabbar.addTab(tab1);
        //订单类型菜单
        CustomTab tab2 = new CustomTabOrder(this);
        tab2.setTitle("全部类型");
        OrderType item2 = (OrderInfoModule.getInstance().findOrderType(MyOrdersManager.getInstance().getTypeFilter()));
        if (null!=item2){
            tab2.setTitle(item2.name);
        }
        tab2.setId(1);
        tabbar.addTab(tab2);
        //订单状态菜单
        CustomTab tab3 = new CustomTabOrder(this);
        tab3.setTitle("全部状态");
        OrderStatus item3 = (OrderInfoModule.getInstance().findOrderStatus(MyOrdersManager.getInstance().getKeyword()));
        if (null!=item3){
            tab3.setTitle(item3.name);
        }
        tab3.setId(2);
        tabbar.addTab(tab3);
        // -1 leaves every tab unhighlighted, matching menuTabId's closed value.
        tabbar.setSelectId(-1);

        tabbar.setClickItemListener(new CustomTabbar.ClickItemListener() {
            @Override
            public void onItemClick(CustomTab item) {
                Log.d("MyOrderActivity", "on click tab : " + item.getTitle() + " / id:" + item.getId());
                // Clicking the tab whose menu is open closes it. Clicking another tab swaps the
                // menu contents directly, without hiding first.
                if (menuTabId == item.getId()) {
                    hideMenu();
                } else {
                    menuTabId = item.getId();
                    switch (item.getId()) {
                        case 0:
                            // Only the promotion menu can page, so it allows pull-up to load more
                            // plans. The type and status menus have pulling disabled.
                            menuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            showMenu(promotionMenuAdapter);
                            break;
                        case 1:
                            menuListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            showMenu(typeMenuAdapter);
                            break;
                        case 2:
                            menuListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            showMenu(statusMenuAdapter);
                            break;
                        default:
                            break;
                    }

                }
            }
        });


        //orderListView
        orderListView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        //符合平台类型和状态的订单点击进入详情页
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is used as the index into orderAdapter.
                MyOrderData mod = (MyOrderData) orderAdapter.getItem((int)id);
                // Detail opens only for plattype "20", "21" or "22" with a state other than 0, 7,
                // 20, 22 and 23. For example, plattype "21" with state 5 opens the detail page,
                // while the same row with state 7 ignores the tap.
                if ((mod.plattype.equals("20") || mod.plattype.equals("21") || mod.plattype.equals("22"))
                        && ((mod.state != 0 && mod.state != 20 && mod.state != 22
                            && mod.state != 23 && mod.state != 7))
                        ) {
                    Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("taskid", mod.id);
                    startActivity(intent);
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Results arrive later through onStrings as "MyOrdersMananger", which calls
                // refreshOrderList and ends this pull.
                MyOrdersManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyOrdersManager.getInstance().loadNextPage();
            }
        });
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);

        //适配器
        orderAdapter = new MyOrderAdapter(MyOrderActivity.this,
                R.layout.list_item_my_orders,
                MyOrdersManager.getInstance().getOrders());
        orderListView.setAdapter(orderAdapter);
        //progressBar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner stays hidden unless onResume finds no orders yet.
        progressBar.setVisibility(View.INVISIBLE);
        //emptyLayout
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.icon_case_empty);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringTools.wrapColor("暂无数据","#a9a9a9"));
        //menuContainer
        menuContainer = (LinearLayout) findViewById(R.id.menuContainer);
        //ListView
        menuListView = (PullToRefreshListView) findViewById(R.id.pl_refresh_menu);
        menuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //菜单适配器
        //推广计划菜单
        fillPromotionItems();
        promotionMenuAdapter = new SelectListAdapter(this, R.layout.list_item_order_menu, promotionItems);
        //订单类型菜单
        fillTypeItems();
        typeMenuAdapter = new SelectListAdapter(this, R.layout.list_item_order_menu, typeItems);
        //订单状态菜单
        fillStatusItems();
        statusMenuAdapter = new SelectListAdapter(this, R.layout.list_item_order_menu, statusItems);
        //默认用推广计划菜单
        showMenu(promotionMenuAdapter);

        //点击菜单要刷新列表
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As in the order list, the row id serves as the index into the current menu
                // adapter.
                selectMenuItem((int) id);
            }
        });

        //加载下页
        menuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // New plans arrive via onStrings as "MyPromotionManager". refreshPromotionMenu
                // then refills the menu and ends this pull.
                MyPromotionManager.getInstance().loadNextPage();
            }
        });
        // Undoes the visibility set by showMenu above, so the screen opens with all menus closed.
        menuContainer.setVisibility(View.GONE);


    }

    /**
     * Keeps a single selection per menu by clearing every flag before setting the picked item. It
     * then closes the menu and resets the tab state. updateTabTitles must run before refresh, so
     * the manager's filters already hold the new choice when orders are reloaded.
     */
    private void selectMenuItem(int position) {
        for (int i=0;i<currentMenuAdapter.getCount();i++){
            currentMenuAdapter.getItem(i).setSelected(false);
        }
        SelectListData item = currentMenuAdapter.getItem(position);
        Log.d("MyOrderActivity","menu item: "+item.getId()+" / " + item.getName());
        item.setSelected(true);
        currentMenuAdapter.notifyDataSetChanged();
        menuContainer.setVisibility(View.GONE);
        menuTabId = -1;

        updateTabTitles();
        tabbar.setSelectId(-1);

        MyOrdersManager.getInstance().refresh();
    }
    /**
     * Closes the menu without touching any selection or filter.
     */
    public void hideMenu(){
        menuContainer.setVisibility(View.GONE);
        tabbar.setSelectId(-1);
        menuTabId = -1;
    }
    /**
     * For each non-empty menu, this takes the first selected item, falling back to index 0 when
     * none is selected. It writes that item's name to the tab and its id to the manager. Example:
     * a promotion menu of "全部计划" (id "0") plus plans, with none selected, sets tab 0 to "全部计划" and
     * the status filter to "0". An empty menu leaves its tab title and filter unchanged.
     */
    private void updateTabTitles(){
        // 推广计划
        if (promotionMenuAdapter.getCount()>0){
            int index = 0;
            for (int i=0;i<promotionMenuAdapter.getCount();i++){
                SelectListData item = promotionMenuAdapter.getItem(i);
                if (item.isSelected()){
                    index = i;
                    break;
                }
            }
            ((CustomTab)tabbar.getTab(0)).setTitle(promotionMenuAdapter.getItem(index).getName());
            MyOrdersManager.getInstance().setStatusFilter(promotionMenuAdapter.getItem(index).getId());
        }
        //全部类型
        if (typeMenuAdapter.getCount()>0){
            int index = 0;
            for (int i=0;i<typeMenuAdapter.getCount();i++){
                SelectListData item = typeMenuAdapter.getItem(i);
                if (item.isSelected()){
                    index = i;
                    break;
                }
            }
            ((CustomTab)tabbar.getTab(1)).setTitle(typeMenuAdapter.getItem(index).getName());
            MyOrdersManager.getInstance().setTypeFilter(typeMenuAdapter.getItem(index).getId());
        }
        //全部状态
        if (statusMenuAdapter.getCount()>0){
            int index = 0;
            for (int i=0;i<statusMenuAdapter.getCount();i++){
                SelectListData item = statusMenuAdapter.getItem(i);
                if (item.isSelected()){
                    index = i;
                    break;
                }
            }
            ((CustomTab)tabbar.getTab(2)).setTitle(statusMenuAdapter.getItem(index).getName());
            MyOrdersManager.getInstance().setKeyword(statusMenuAdapter.getItem(index).getId());
        }
    }
    /**
     * Opening a menu does not change menuTabId. The tab click listener sets it before calling
     * this.
     */
    private void showMenu(SelectListAdapter adapter){
        menuContainer.setVisibility(View.VISIBLE);
        currentMenuAdapter = adapter;
        menuListView.setAdapter(currentMenuAdapter);
    }

    //从manager拿到数据，并填到适配器中
    private void fillPromotionItems(){
        // The "全部计划" entry with id "0" is added only when at least one plan exists. With no plans
        // the menu stays empty, and updateTabTitles skips tab 0.
        promotionItems.clear();
        if (MyPromotionManager.getInstance().getDisplayList().size()>0){
            //推广计划状态“全部计划”按钮添加默认选择状态
            SelectListData data = new SelectListData();
            data.setId("0");
            data.setName("全部计划");
            data.setSelected(data.getId().equals(MyOrdersManager.getInstance().getStatusFilter()));
            promotionItems.add(data);
        }
        for (int i=0;i<MyPromotionManager.getInstance().getDisplayList().size();i++){
            SelectListData data = new SelectListData();
            data.setId(MyPromotionManager.getInstance().getDisplayList().get(i).id);
            data.setName(MyPromotionManager.getInstance().getDisplayList().get(i).name);
            // An entry is marked selected when its id equals the stored filter. Several entries
            // match only if several share that id.
            data.setSelected(data.getId().equals(MyOrdersManager.getInstance().getStatusFilter()));
            promotionItems.add(data);
        }
    }
    private void fillTypeItems(){
        typeItems.clear();
        // Unlike the promotion menu, no "all" entry is added here. The list mirrors
        // OrderInfoModule's types one for one.
        for (int i=0;i<OrderInfoModule.getInstance().getOrderTypes().size();i++){
            SelectListData data = new SelectListData();
            data.setId(OrderInfoModule.getInstance().getOrderTypes().get(i).id);
            data.setName(OrderInfoModule.getInstance().getOrderTypes().get(i).name);
            data.setSelected(data.getId().equals(MyOrdersManager.getInstance().getTypeFilter()));
            typeItems.add(data);
        }
    }
    private void fillStatusItems(){
        statusItems.clear();
        for (int i=0;i<OrderInfoModule.getInstance().getOrderStatuses().size();i++){
            SelectListData data = new SelectListData();
            data.setId(OrderInfoModule.getInstance().getOrderStatuses().get(i).id);
            data.setName(OrderInfoModule.getInstance().getOrderStatuses().get(i).name);
            data.setSelected(data.getId().equals(MyOrdersManager.getInstance().getKeyword()));
            statusItems.add(data);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // With a blank token the screen finishes before any listener is registered or any request
        // is made.
        if (StringTools.isBlank(UserDataManager.getInstance().getUserData().getWeiqtoken())) {
            finish();
        } else {
            /** 这里的addListener是指向MyOrdersManager注册一个监听器 */
            MyOrdersManager.getInstance().addListener(this);
            MyPromotionManager.getInstance().addListener(this);
            HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
            /** 若没有数据则转圈圈 */
            if (MyOrdersManager.getInstance().getOrders().size() <= 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            MyOrdersManager.getInstance().refresh();
            MyPromotionManager.getInstance().reloadPromotions();
            /** 若没有订单类型或状态菜单数据则请求接口 */
            if (typeMenuAdapter.getCount()<=0 || statusMenuAdapter.getCount()<=0){
                OrderInfoModule.getInstance().onConfirm();//获取订单类型和状态数据
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the registrations in onResume, so manager and network callbacks stop reaching
        // the screen while it is paused.
        MyOrdersManager.getInstance().removeListener(this);
        MyPromotionManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(REQUEST_NAMES, this);
    }

    @Override
    public void onStrings(String... strings) {
        // The first string names the sender and is matched exactly as written. Any other name, and
        // any empty call, is ignored.
        if (strings.length > 0) {
            String name = strings[0];
            switch (name) {
                case "MyOrdersMananger": {
                    refreshOrderList();
                    break;
                }
                case "MyPromotionManager":
                    refreshPromotionMenu();
                    break;
            }
        }
    }

    private void refreshPromotionMenu() {
        fillPromotionItems();
        promotionMenuAdapter.notifyDataSetChanged();
        // Ends the pull-up started in the menu list's refresh listener.
        menuListView.onRefreshComplete();
    }

    private void refreshOrderList() {
        Log.d("MyOrderActivity", MyOrdersManager.getInstance().getOrders().toString());
        orderAdapter.notifyDataSetChanged();
        orderListView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        // The empty notice shows only when the adapter has no rows after the update.
        if (orderAdapter.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    //网络请求回调方法
    @Override
    public void onResponse(String requestName, String response) {
        // Responses whose name matches neither case are ignored.
        switch (requestName) {
            case "buy case req":
                handlePayResponse(response);
                break;
            case "order delete req":
                handleDeleteResponse(response);
                break;
        }
    }

    //处理订单删除方法
    private void handleDeleteResponse(String response) {
        // The body is parsed only when RespErrorManager finds no error, and it acts only when
        // "status" is "success". A parse exception is caught and nothing further happens.
        if (!RespErrorManager.hasError(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    //弹出一个删除成功的提示
                    EventBridge.post(new CodedItem("show message", "删除成功"));
                    //刷新列表，更新页面
                    MyOrdersManager.getInstance().refresh();
                }
            } catch (Exception e) {

            }
        }
    }

    //处理购买支付接口回调
    private void handlePayResponse(String response) {
        if (!RespErrorManager.hasError(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    // The fields of the "data" object are passed to PayActivity as string extras.
                    // The local price hides the field of the same name only inside this method.
                    JSONObject data = JsonUtils.getJsonObject(jsonObject,"data");
                    String taskid = JsonUtils.getString(data,"taskid");
                    String money = JsonUtils.getString(data,"money");
                    String price = JsonUtils.getString(data,"price");
                    String balance = JsonUtils.getString(data,"balance");
                    String idstr = JsonUtils.getString(data,"idstr");

                    /** 跳转到支付详情页面 */
                    Intent intent = new Intent(MyOrderActivity.this, PayActivity.class);
                    intent.putExtra("taskid",taskid);
                    intent.putExtra("money",money);
                    intent.putExtra("price",price);
                    intent.putExtra("balance",balance);
                    intent.putExtra("idstr",idstr);
                    startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击Android手机的按键监听
     */
    @Override
    public boolean onKeyDown(int _keyCode, KeyEvent _event) {
        // With a price or flag this finishes and posts the page event. Without one, only the
        // default handling below runs.
        if (_event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((null!=price&&!price.equals("")) || flag!=null) {
                finish();
                EventBridge.post(new LinkPageEvent("shwo page", "1"));
            }
        }
        // The key always falls through to the default handling, even after the branch above has
        // already called finish.
        return super.onKeyDown(_keyCode, _event);
    }

}
