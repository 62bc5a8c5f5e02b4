/*
 * Singleton that loads the reviewed-order list page by page and also handles the reply to a report
 * request, both delivered by HttpManager under two tags. List requests carry the current
 * orderStatus filter, and each successful list reply is parsed into pendingOrders, merged by order
 * id, copied into orders and announced to StringListener observers. A successful report reply only
 * posts a "show message" event through EventBridge. Paging works as in the other list managers:
 * the buffer's size chooses the next page and a reload asks for page 1 large enough to cover it.
 */
package com.evlato.liuda.control.app2.offers;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.offers.ReviewedOrder;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.offer.order.ReviewedOrderListRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewedListManager implements ResponseListener {
    /**
     * Both tags are registered in the constructor; onResponse routes on them.
     */
    private static final String[] REQUEST_TAGS = {"reviewed order list req", "jubao order req"};

    /******************************************************************************
     * 单例代码
     ******************************************************************************/

    private static ReviewedListManager INSTANCE = new ReviewedListManager();

    /**
     * Returns the instance created when the class loads.
     */
    public static ReviewedListManager getInstance() {
        return INSTANCE;
    }


    /**
     * Observers notified after each merged list reply.
     */
    private ListenerDispatcher listener = new ObserverHub();
    /**
     * The list handed out by getOrders; the same object is refilled after each successful reply.
     */
    private List<ReviewedOrder> orders;
    /**
     * Accumulates orders across pages; its size drives paging.
     */
    private List<ReviewedOrder> pendingOrders;

    /**
     * The constructor is public, and each instance it makes registers itself for both tags, so
     * every instance receives every reply.
     */
    public ReviewedListManager() {
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);
        pendingOrders = new ArrayList<>();
        orders = new ArrayList<>();
    }

    public List<ReviewedOrder> getOrders() {

        return orders;
    }

    public void addListener(StringListener sl) {
        listener.addListener(sl);
    }

    public void removeListener(StringListener sl) {
        listener.removeListener(sl);
    }

    /**
     * Logs the params, arms the hub, then dispatches them to every registered listener.
     */
    public void requestData(String... params) {
        for (String param : params) {
            Log.d("ReviewedListManager", param);
        }
        listener.armDispatch();
        listener.dispatch(params);
    }

    /**
     * Sent unchanged with each list request; a change only affects later requests, so call
     * reloadFirstPage to rebuild the list under the new filter.
     */
    private String orderStatus = "";

    /**
     * Builds the request with the current orderStatus and queues it; the reply arrives through
     * onResponse.
     */
    public void requestPage(int page, int pageSize) {
        RequestPackage rp = ReviewedOrderListRequest.buildReviewedOrderList(orderStatus, page, pageSize);
        HttpManager.getInstance().addRequest(rp);
    }

    private int pageSize = 20;

    /**
     * Page 1 is sized to the larger of the default and the buffered count, for example 60 buffered
     * rows give one page of 60. The buffer is cleared after queuing so the reply refills it.
     */
    public void reloadFirstPage() {
        int count = pendingCount();
        int page = 1;
        int pSize = pageSize;
        if (count < pageSize) {
            pSize = pageSize;
        } else {
            pSize = count;
        }
        // 请求数据
        requestPage(page, pSize);
        //清空列表
        clearPending();
    }

    private int pendingCount() {
        return pendingOrders.size();
    }

    /**
     * With 20 per page, 25 buffered rows give page 2, which re-fetches the partial page; merging
     * by id keeps it free of duplicates.
     */
    public void loadNextPage() {
        int count = pendingCount();
        int nextPage = (count / pageSize) + 1;
        // 请求数据
        requestPage(nextPage, pageSize);
    }

    private void clearPending() {
        pendingOrders.clear();
    }

    @Override
    public void onResponse(String requestTag, String respContent) {
        // Unknown tags fall through and are ignored.
        switch (requestTag) {
            case "jubao order req":
                handleReport(respContent);
                break;
            case "reviewed order list req":
                handleOrderList(respContent);
        }
    }

    /**
     * Errors, non-success statuses and parse exceptions produce no event; only a success posts the
     * message item with an empty second value.
     */
    private void handleReport(String respContent) {
        if (!RespErrorManager.hasError(respContent)) {
            try {
                JSONObject jsonFull = new JSONObject(respContent);
                String status = jsonFull.getString("status");
                if (status.equals("success")) {
                    EventBridge.post(new CodedItem("show message", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the task list, the reply is not checked against the filter it was requested with, so
     * any successful list reply merges into the same buffer.
     */
    private void handleOrderList(String respContent) {
        if (!RespErrorManager.hasError(respContent)) {
            try {
                JSONObject jsonFull = new JSONObject(respContent);
                String status = jsonFull.getString("status");
                if (status.equals("success")) {
                    // 数据
                    JSONArray data = jsonFull.getJSONArray("data");
                    int page = JsonUtils.getInt(jsonFull, "page");

                    // 解析数据
                    parseOrders(data);

                    // orders is replaced wholesale so it mirrors the buffer after the merge.
                    orders.clear();
                    orders.addAll(pendingOrders);

                    LogUtils.logWarning("ReviewedListManager", orders.toString());

                    // 发布请求数据事件
                    requestData("ReviewedListManager");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析数据
     */
    private void parseOrders(JSONArray list) {
        // Null arrays are skipped. Each row maps into a ReviewedOrder, and a JSONException ends
        // parsing with the earlier rows kept.
        if (list != null) {
            try {
                int size = list.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = list.getJSONObject(i);
                    ReviewedOrder order = new ReviewedOrder();
                    order.star = JsonUtils.getString(item, "star");
                    order.appeal_name = JsonUtils.getString(item, "appeal_name");
                    order.appeal_handle = JsonUtils.getString(item, "appeal_handle");
                    order.refuse_reason = JsonUtils.getString(item, "refuse_reason");
                    order.evaluation_content = JsonUtils.getString(item, "evaluation_content");
                    order.evaluate_status = JsonUtils.getString(item, "evaluate_status");
                    order.status = JsonUtils.getString(item, "status");
                    order.appeal_status = JsonUtils.getString(item, "appeal_status");
                    order.payee_user = JsonUtils.getString(item, "payee_user");
                    // 订单id
                    order.orderid = JsonUtils.getString(item, "orderid");
                    // 账号
                    order.account = JsonUtils.getString(item, "account");
                    order.report_status = JsonUtils.getString(item, "report_status");
                    order.payee_user_avatar = JsonUtils.getString(item, "payee_user_avatar");
                    order.statusname = JsonUtils.getString(item, "statusname");
                    order.star_tips = JsonUtils.getString(item, "star_tips");
                    order.appeal = JsonUtils.getString(item, "appeal");
                    order.audittime = JsonUtils.getString(item, "audittime");

                    // id
                    order.id = order.orderid;
                    // id was just set from orderid, so orderid is the merge key; an order seen
                    // again updates its existing entry instead of adding a row.
                    if (!upsertOrder(order, pendingOrders)) {
                        pendingOrders.add(order);
                    }
                }
                LogUtils.logWarning("ReviewedListManager", pendingOrders.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan on id; the first match is overwritten through copy and true is returned.
     */
    private <T extends ReviewedOrder> boolean upsertOrder(T order, List<T> orders) {
        for (T t : orders) {
            if (t.id.equals(order.id)) {
                t.copy(order);
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores the filter; nothing is requested until requestPage or one of the page methods
     * runs.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
