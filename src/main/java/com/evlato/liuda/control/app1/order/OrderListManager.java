/*
 * Holds paged order lists for four status groups, numbered 0 to 3, and rebuilds them from "order
 * list req" replies. orderStatus chooses which list refresh and loadMore size their requests from,
 * and which status is sent. The reply's own top-level orderstatus decides which list receives the
 * parsed orders. After each successful parse that list is copied into its matching cache, and
 * listeners receive the single string "OrderListManager". refresh empties the working lists right
 * after queuing its request, while the caches keep the last data until the reply replaces them.
 */
package com.evlato.liuda.control.app1.order;

import android.util.Log;

import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.model.OrderData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.CptOrderListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, through getInstance, and it registers with HttpManager once in its
 * constructor.
 */
public class OrderListManager implements ResponseListener {

    private List<StringListener> listeners;
    private List<OrderData> allOrders;
    private List<OrderData> unpaidOrders;
    private List<OrderData> paidOrders;
    private List<OrderData> refundedOrders;
    /**
     * getCurrentCount maps 0 to allOrders, 1 to unpaidOrders, 2 to paidOrders and 3 to
     * refundedOrders; any other value falls back to allOrders.
     */
    private int orderStatus = 0; // 订单的阶段
    private int total = 0;

    /**
     * The cache lists are refreshed only when a reply is parsed, so they stay filled in the gap
     * between refresh clearing a working list and its reply arriving. The getters return these
     * live lists, not copies.
     */
    private List<OrderData> allOrdersCache;
    private List<OrderData> unpaidOrdersCache;
    private List<OrderData> paidOrdersCache;
    private List<OrderData> refundedOrdersCache;

    public List<OrderData> getAllOrdersCache() {
        return allOrdersCache;
    }

    public List<OrderData> getUnpaidOrdersCache() {
        return unpaidOrdersCache;
    }

    public List<OrderData> getPaidOrdersCache() {
        return paidOrdersCache;
    }

    public List<OrderData> getRefundedOrdersCache() {
        return refundedOrdersCache;
    }

    /**
     * Page size for loadMore and the minimum count for refresh.
     */
    private int pageSize = 20;
    private static final String[] REQUEST_NAMES = {"order list req"};

    private OrderListManager() {
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
        listeners = new ArrayList<>();
        allOrders = new ArrayList<>();
        unpaidOrders = new ArrayList<>();
        paidOrders = new ArrayList<>();
        refundedOrders = new ArrayList<>();

        allOrdersCache = new ArrayList<>();
        unpaidOrdersCache = new ArrayList<>();
        paidOrdersCache = new ArrayList<>();
        refundedOrdersCache = new ArrayList<>();
    }

    public void addListener(StringListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners() {
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings("OrderListManager");
            }
        }
    }

    private static OrderListManager instance;

    public static OrderListManager getInstance() {
        if (instance == null) {
            synchronized (OrderListManager.class) {
                if (instance == null) {
                    instance = new OrderListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike clearLists, this also empties the four caches, which leaves the getters with nothing
     * until new replies arrive.
     */
    public void clearCaches() {
        allOrders.clear();
        unpaidOrders.clear();
        paidOrders.clear();
        refundedOrders.clear();
        allOrdersCache.clear();
        unpaidOrdersCache.clear();
        paidOrdersCache.clear();
        refundedOrdersCache.clear();
    }

    private void clearLists() {
        allOrders.clear();
        unpaidOrders.clear();
        paidOrders.clear();
        refundedOrders.clear();
    }

    /**
     * Counts only the list selected by orderStatus, which is the number refresh and loadMore base
     * their paging on.
     */
    public int getCurrentCount() {
        switch (orderStatus) {
            case 0:
                return allOrders.size();
            case 1:
                return unpaidOrders.size();
            case 2:
                return paidOrders.size();
            case 3:
                return refundedOrders.size();
            default:
                return allOrders.size();
        }
    }

    public void requestPage(int page, int count) {
        RequestPackage requestPackage = CptOrderListRequest.buildRequest(orderStatus, page, count);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Reloads everything already shown in one request. With 45 orders loaded it asks for page 1
     * with count 45, and with 5 loaded it asks for 20. The lists are cleared after queuing, so the
     * reply refills an empty list and containsOrder finds no duplicates.
     */
    public void refresh() {
        int count = getCurrentCount();
        requestPage(1, count < pageSize ? pageSize : count);
        clearLists();
    }

    /**
     * Derives the next page from the loaded count. With 40 orders loaded, 40/20+1 gives page 3.
     * With 45 loaded it also gives page 3, so a partly filled page is requested again and
     * containsOrder drops the orders already present.
     */
    public void loadMore() {
        int count = getCurrentCount();
        int page = count / pageSize + 1;
        requestPage(page, pageSize);
    }

    @Override
    public void onResponse(String requestName, String httpResponse) {
        // 错误处理
        if (RespErrorManager.handleError(httpResponse)) {
            return;
        }

        try {
            JSONObject root = new JSONObject(httpResponse);
            String status = root.getString("status");   // 到这里开始解析数据
            if (status.equals("success")) {
                total = root.getJSONObject("data").getInt("total");
                JSONArray j = root.getJSONObject("data").getJSONArray("list");
                // The target list comes from orderstatus at the top level of the reply, not from
                // data and not from the current orderStatus field. An unknown value parses nothing
                // but still notifies.
                int orderstatus = root.getInt("orderstatus");
                switch (orderstatus) {
                    case 0:
                        parseOrders(j, allOrders);
                        allOrdersCache.clear();
                        allOrdersCache.addAll(allOrders);
                        break;
                    case 1:
                        parseOrders(j, unpaidOrders);
                        unpaidOrdersCache.clear();
                        unpaidOrdersCache.addAll(unpaidOrders);
                        break;
                    case 2:
                        parseOrders(j, paidOrders);
                        paidOrdersCache.clear();
                        paidOrdersCache.addAll(paidOrders);
                        break;
                    case 3:
                        parseOrders(j, refundedOrders);
                        refundedOrdersCache.clear();
                        refundedOrdersCache.addAll(refundedOrders);
                        break;
                }
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * id, taskname, plattype, status and starttime are required. If one is missing, JSONException
     * ends the loop, the orders added before it stay, and the rest of the page is lost. The
     * optional fields have their own try blocks. Only orders whose id is not already in the list
     * are appended.
     */
    private void parseOrders(JSONArray array, List<OrderData> orderDatas) {
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject orderJSON = array.getJSONObject(i);
                OrderData orderData = new OrderData();
                orderData.id = orderJSON.getString("id");
                orderData.taskname = orderJSON.getString("taskname");
                orderData.plattype = orderJSON.getInt("plattype");
                orderData.status = orderJSON.getInt("status");
                try {
                    orderData.statusname = orderJSON.getString("statusname");
                } catch (Exception e) {
                }
                try {
                    orderData.income = orderJSON.getDouble("income");
                } catch (Exception e) {
                }
                try {
                    // income is kept both as a double and as the server's raw text.
                    orderData.incomeString = orderJSON.getString("income");
                } catch (Exception e) {
                }
                orderData.starttime = orderJSON.getLong("starttime");
                Log.d("OrderListManager", orderData.id + orderData.taskname + orderData.plattype +
                        orderData.status + orderData.income + orderData.starttime);
                orderData.starttime_format = JsonUtils.getString(orderJSON, "starttime_format");
                boolean contains = containsOrder(orderData, orderDatas);
                if (!contains) {
                    orderDatas.add(orderData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear scan by id equality, so parsing m orders into a list of n costs about n·m
     * comparisons.
     */
    private boolean containsOrder(OrderData o, List<OrderData> datas) {
        boolean contains = false;
        for (OrderData o1 : datas) {
            if (o1.id.equals(o.id)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Only stores the value. Nothing is cleared or requested, so the caller calls refresh or
     * loadMore to fetch the newly selected group.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
