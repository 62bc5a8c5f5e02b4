/*
 * Keeps the user's order list as a single shared instance, loaded page by page from the server.
 * requestPage queues an order-list request with HttpManager. The reply comes back through
 * onResponse under the name "my orders request" and is parsed. Entries are merged into allOrders
 * by id, and orders is then refilled from allOrders. After that, the StringListeners added through
 * addListener are notified through the hub. Status, type and keyword filters are stored here too,
 * and a logout clears both the filters and the lists.
 */
package com.evlato.liuda.control.app2.orders;

import android.util.Log;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.model.app2.myOrders.MyOrderData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.order.OrderListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersManager implements LifecycleListener, ResponseListener {
    private ListenerDispatcher requestHub;
    /**
     * These names must match the names HttpManager reports in onResponse and the case labels in
     * its switch.
     */
    private static final String[] requestNames = {"my orders request"};
    /**
     * The instance is created when the class loads, so the constructor registers with
     * UserDataManager and HttpManager only once.
     */
    private static MyOrdersManager instance = new MyOrdersManager();
    /**
     * orders is the list that getOrders hands out. It is cleared and refilled from allOrders after
     * each parse, so a caller holding it sees the current contents.
     */
    private List<MyOrderData> orders;
    /**
     * allOrders gathers entries across pages, one per id. Its size drives the paging arithmetic.
     */
    private List<MyOrderData> allOrders;

    private int pageSize = 20;

    // filter
    private String statusFilter = "0";
    private String typeFilter = "99";

    public String getStatusFilter() {
        return statusFilter;
    }

    /**
     * The value is assigned only when it differs, so passing the current value does nothing.
     */
    public void setStatusFilter(String filter) {
        if (!statusFilter.equals(filter)) {
            statusFilter = filter;
        }
    }

    public String getTypeFilter() {
        return typeFilter;
    }

    public void setTypeFilter(String filter) {
        if (!typeFilter.equals(filter)) {
            typeFilter = filter;
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String filter) {
        if (!keyword.equals(filter)) {
            keyword = filter;
        }
    }


    /**
     * This starts as the empty string because setKeyword calls equals on it.
     */
    private String keyword = "";

    private MyOrdersManager() {
        requestHub = new ObserverHub();
        UserDataManager.getInstance().addListener(this);

        allOrders = new ArrayList<>();
        orders = new ArrayList<>();

        // This registration is what routes replies for requestNames to onResponse.
        HttpManager.getInstance().addListeners(requestNames, this);
    }

    public static MyOrdersManager getInstance() {
        if (instance == null) {
            synchronized (MyOrdersManager.class) {
                if (instance == null) {
                    instance = new MyOrdersManager();
                }
            }
        }
        return instance;
    }

    private void clearAllOrders() {
        allOrders.clear();
    }

    /**
     * This restores the default filters and empties both lists. onLogout calls it so that no data
     * from the previous user remains.
     */
    public void reset() {
        statusFilter = "0";
        typeFilter = "99";
        keyword = "";

        allOrders.clear();

        orders.clear();
    }

    /**
     * Unlike reset, this goes through the setters and leaves the loaded orders untouched.
     */
    public void resetFilters() {
        setStatusFilter("0");
        setTypeFilter("99");
        setKeyword("");
    }

    public void addListener(StringListener listener) {
        requestHub.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        requestHub.removeListener(listener);

    }

    public void sendRequest(String... disNames) {

        for (String name : disNames) {
            Log.d("MyOrdersMananger", name);
        }

        // In this code, armDispatch is always called right before dispatch.
        requestHub.armDispatch();
        requestHub.dispatch(disNames);
    }


    @Override
    public void onResponse(String requestName, String response) {
        String keyType = requestName;
        switch (keyType) {
            case "my orders request":
                handleOrdersResponse(response);
                break;
            default:
                break;
        }
    }

    private void handleOrdersResponse(String response) {
        // When handleError returns true, the error is taken as handled and nothing else happens.
        // Any status other than "success" is ignored without notice. Any exception, such as a
        // missing data or list field, is printed, and listeners are not notified.
        if (RespErrorManager.handleError(response)) {

        } else {
            try {
                JSONObject root = new JSONObject(response);
                String status = root.getString("status");
                if (status.equals("success")) {
                    JSONObject data = root.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    parseOrders(list, allOrders);

                    // Listeners are notified only after a successful parse.
                    sendRequest("MyOrdersMananger");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This builds a MyOrderData from each element and merges it by id. For example, if allOrders
     * holds A and B and the page holds B and C, B is updated in place and C is appended, giving A,
     * B, C. A JSONException partway through keeps the elements already added but skips refilling
     * orders.
     */
    private void parseOrders(JSONArray list, List<MyOrderData> allOrders) {
        try {
            int size = list.length();

            for (int i = 0; i < size; i++) {
                JSONObject item = list.getJSONObject(i);
                MyOrderData data = new MyOrderData();
                data.id = JsonUtils.getString(item, "taskid");
                data.taskName = JsonUtils.getString(item, "taskname");
                data.cash = JsonUtils.getString(item, "price");
                data.createTime = JsonUtils.getString(item, "createday");
                data.state = JsonUtils.getInt(item, "status");
                data.stateName = JsonUtils.getString(item, "statusname");
                data.typeName = JsonUtils.getString(item, "type_name");
                data.plattype = JsonUtils.getString(item, "plattype");
                data.type = JsonUtils.getString(item, "type");

                boolean isExist = mergeExisting(data, allOrders);
                if (!isExist) {
                    allOrders.add(data);
                }
            }

            orders.clear();
            orders.addAll(allOrders);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Copies the incoming data into an entry with the same id, if there is one.
    private <T extends MyOrderData> boolean mergeExisting(T incomeData, List<T> list) {
        // This is a linear scan that stops at the first matching id. Merging a page of n entries
        // into m existing entries therefore takes up to n times m comparisons.
        boolean result = false;
        for (T data : list) {
            if (data.id.equals(incomeData.id)) {
                data.copy(incomeData);
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        reset();
    }

    public void requestPage(int page, int count) {
        // The reply is handled later, in onResponse, not in this method.
        RequestPackage req = OrderListRequest.create(page, count);
        HttpManager.getInstance().addRequest(req);

        Log.d("MyOrdersMananger", "send request orders list ");
    }

    // Reloads everything loaded so far, at least one page.
    public void refresh() {
        // For example, with 45 orders loaded the request is page 1 with 45 entries. With 5 loaded,
        // the count rises to pageSize and the request asks for 20.
        int count = count();

        if (count < pageSize) {
            count = pageSize;
        }
        requestPage(1, count);

        // allOrders is emptied after the request is queued, so the reply rebuilds it from nothing.
        // orders keeps its old entries until that parse refills it.
        clearAllOrders();
    }

    public void loadNextPage() {
        // Integer division gives the page number. For example, 40 loaded gives 40/20+1 = 3. 45
        // loaded gives 2+1 = 3 as well, and the duplicate ids are merged rather than added twice.
        requestPage(count() / pageSize + 1, pageSize);
    }

    private int count() {
        return allOrders.size();
    }

    /**
     * This returns the live list, which later parses clear and refill.
     */
    public List<MyOrderData> getOrders() {
        return orders;
    }
}
