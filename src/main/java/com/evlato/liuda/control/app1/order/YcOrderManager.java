/*
 * Keeps paged order lists for four order statuses and tells registered StringListener objects when
 * one changes. A caller picks the status with setOrderStatus, then calls refresh or loadMore,
 * which size a page from how many orders are cached for that status and queue a request through
 * HttpManager. The reply reaches onResponse, which merges the parsed orders into that status's
 * cache by id, copies the cache into the matching public list and calls requestData so listeners
 * can re-read it through the getters. All of this state lives in the one instance returned by
 * getInstance.
 */
package com.evlato.liuda.control.app1.order;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.YcOrderData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.SkillOrderListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********************************************
 *   订单列表管理类
 */
public class YcOrderManager implements ResponseListener {
    /**
     * The single key passed to HttpManager.addListeners in the constructor, together with this
     * manager as the listener.
     */
    private static final String[] requestKeys = {"yuan chuang order req"};
    /**
     * Created when the class loads, so getInstance finds it already set.
     */
    private static YcOrderManager instance = new YcOrderManager();

    /**
     * Hub that requestData arms and dispatches through; addListener and removeListener edit its
     * listeners.
     */
    private ListenerDispatcher handler;

    // 当前状态
    private int orderStatus = 1;


    /**
     * Copied from the "total" field of each successful reply.
     */
    private int total = 0;

    // 缓冲列表
    private List<YcOrderData> cachedStatus1 = null;
    /**
     * Each cached list gathers orders across pages for one status, numbered 1 to 4 like
     * orderStatus; refresh empties the current one and onResponse merges new orders into it by id.
     */
    private List<YcOrderData> cachedStatus2 = null;
    private List<YcOrderData> cachedStatus3 = null;
    private List<YcOrderData> cachedStatus4 = null;

    // 从缓存加载的数据
    private List<YcOrderData> status1Orders = null;
    /**
     * The statusNOrders lists are what the getters hand out; onResponse clears each one and
     * refills it from its cache, so the object stays the same and only its contents change.
     */
    private List<YcOrderData> status2Orders = null;
    private List<YcOrderData> status3Orders = null;
    private List<YcOrderData> status4Orders = null;

    /**
     * Page size for loadMore and the smallest page that refresh asks for.
     */
    private int pageSize = 20;

    /**
     * Returns the live list, not a copy; its contents are replaced whenever a status-1 reply
     * arrives.
     */
    public List<YcOrderData> getStatus1Orders() {
        return status1Orders;
    }

    public List<YcOrderData> getStatus2Orders() {
        return status2Orders;
    }

    public List<YcOrderData> getStatus3Orders() {
        return status3Orders;
    }

    public List<YcOrderData> getStatus4Orders() {
        return status4Orders;
    }

    public void addListener(StringListener listener) {
        handler.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        handler.removeListener(listener);
    }

    /**
     * Registers with HttpManager and allocates all eight lists up front; none is ever reassigned,
     * so the getters and switch statements never see null.
     */
    private YcOrderManager() {
        handler = new ObserverHub();

        HttpManager.getInstance().addListeners(requestKeys, this);

        cachedStatus1 = new ArrayList<YcOrderData>();
        cachedStatus2 = new ArrayList<YcOrderData>();
        cachedStatus3 = new ArrayList<YcOrderData>();
        cachedStatus4 = new ArrayList<YcOrderData>();

        status1Orders = new ArrayList<YcOrderData>();
        status2Orders = new ArrayList<YcOrderData>();
        status3Orders = new ArrayList<YcOrderData>();
        status4Orders = new ArrayList<YcOrderData>();
    }

    /**
     * Logs each key, then arms the hub and dispatches the keys to the registered listeners;
     * onResponse calls this after each successful parse.
     */
    public void requestData(String... key) {
        for (String k : key) {
            Log.d("YcOrderManager", k);
        }
        handler.armDispatch();
        handler.dispatch(key);
    }

    /**
     * Double-checked creation under the class lock; returns the shared manager.
     */
    public static YcOrderManager getInstance() {
        if (instance == null) {
            synchronized (YcOrderManager.class) {
                if (instance == null) {
                    instance = new YcOrderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empties only the cache for the current orderStatus; a status outside 1 to 4 leaves every
     * list untouched.
     */
    private void clearCurrentList() {
        switch (orderStatus) {
            case 1:
                cachedStatus1.clear();
                break;
            case 2:
                cachedStatus2.clear();
                break;
            case 3:
                cachedStatus3.clear();
                break;
            case 4:
                cachedStatus4.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Size of the cache for the current orderStatus, which drives paging; an unknown status falls
     * back to the status-1 cache.
     */
    public int getCurrentCount() {
        int result = 0;
        switch (orderStatus) {
            case 1:
                result = cachedStatus1.size();
                break;
            case 2:
                result = cachedStatus2.size();
                break;
            case 3:
                result = cachedStatus3.size();
                break;
            case 4:
                result = cachedStatus4.size();
                break;
            default:
                result = cachedStatus1.size();
                break;
        }
        return result;
    }

    /**
     * Builds the request with the current orderStatus; the reply is handled in onResponse.
     */
    public void requestPage(int page, int pageSize) {
        RequestPackage request = SkillOrderListRequest.buildRequest(orderStatus, page, pageSize);
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Re-fetches everything loaded so far as one first page: with 45 cached orders it asks for
     * page 1 of size 45, with 5 it asks for page 1 of size 20.
     */
    public void refresh() {
        int count = getCurrentCount();
        if (count < pageSize) {
            count = pageSize;
        }
        requestPage(1, count);
        // The cache is emptied so the reply rebuilds it, dropping orders the server no longer
        // returns instead of keeping them beside merged ones.
        clearCurrentList();
    }

    /**
     * The next page number is count / pageSize + 1: 40 cached gives page 3, and 45 cached also
     * gives page 3, whose first five orders are already held and get merged by id rather than
     * duplicated.
     */
    public void loadMore() {
        int count = getCurrentCount();
        requestPage(count / pageSize + 1, pageSize);
    }

    @Override
    public void onResponse(String key, String content) {
        // The body is parsed only when RespErrorManager.handleError returns false; otherwise no
        // list changes and listeners are not notified.
        if (!RespErrorManager.handleError(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);

                // getString throws when "status" is absent, and the catch below then drops the
                // whole reply.
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    total = JsonUtils.getInt(jsonObject, "total");


                    JSONArray jsonItems = JsonUtils.getJsonArray(jsonObject, "data");

                    // The list to fill comes from the reply's "orderstatus" field, not from
                    // orderStatus, so a reply lands in its own status's lists even if the
                    // selection changed meanwhile; an unmatched value updates no list but still
                    // notifies listeners.
                    int currentStatus = JsonUtils.getInt(jsonObject, "orderstatus");
                    switch (currentStatus) {
                        case 1:
                            parseOrders(jsonItems, cachedStatus1);
                            // Clearing and refilling keeps the public list object the same while
                            // making its contents match the cache exactly.
                            status1Orders.clear();
                            status1Orders.addAll(cachedStatus1);
                            break;
                        case 2:
                            parseOrders(jsonItems, cachedStatus2);
                            status2Orders.clear();
                            status2Orders.addAll(cachedStatus2);
                            break;
                        case 3:
                            parseOrders(jsonItems, cachedStatus3);
                            status3Orders.clear();
                            status3Orders.addAll(cachedStatus3);
                            break;
                        case 4:
                            parseOrders(jsonItems, cachedStatus4);
                            status4Orders.clear();
                            status4Orders.addAll(cachedStatus4);
                            break;
                    }


                    // Tells listeners, with the key "YcOrderManager", that a list changed.
                    requestData("YcOrderManager");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each JSON item into a YcOrderData and merges it into list: an id already present
     * updates that entry in place, a new id is appended. A JSONException stops at the failing item
     * and keeps the items before it.
     */
    private void parseOrders(JSONArray jsonItems, List<YcOrderData> list) {
        try {
            int count = jsonItems.length();
            for (int i = 0; i < count; i++) {
                JSONObject itemObject = jsonItems.getJSONObject(i);
                YcOrderData item = new YcOrderData();
                item.id = JsonUtils.getString(itemObject, "id");
                item.taskname = JsonUtils.getString(itemObject, "taskname");
                item.plattype = JsonUtils.getInt(itemObject, "plattype");
                item.status = JsonUtils.getInt(itemObject, "status");
                item.statusname = JsonUtils.getString(itemObject, "statusname");
                // Income is stored twice, as a number and as the raw string that the adapter
                // shows.
                item.income = (JsonUtils.getDouble(itemObject, "income"));
                item.incomeString = JsonUtils.getString(itemObject, "income");
                item.time = JsonUtils.getString(itemObject, "time");
                item.classid = JsonUtils.getString(itemObject, "classid");

                Log.d("YcOrderManager", item.id + item.taskname + item.plattype + item.status + item.income + item.time);

                boolean hasUpdateExistingItem = updateExisting(item, list);
                if (!hasUpdateExistingItem) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by id; on the first match the new values are copied into the existing object,
     * which keeps its position in the list, and true is returned.
     */
    private <T extends YcOrderData> boolean updateExisting(T newItem, List<T> list) {
        boolean result = false;
        for (T existingItem : list) {
            if (existingItem.id.equals(newItem.id)) {
                existingItem.copy(newItem);
                result = true;

                break;
            }
        }
        return result;
    }

    /**
     * Selects the status that clearCurrentList, getCurrentCount and requestPage use; set it before
     * refresh or loadMore.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

}
