/*
 * Keeps one shared YcDetailData record for the order whose id was set through setOrderId, fills it
 * from detail replies and notifies registered listeners. The requests are queued on HttpManager,
 * and replies come back to onResponse under the two names registered in the constructor. Detail
 * replies are matched by the top-level orderid, and modify replies by data.orderid. A detail load
 * reaches listeners through onStrings with the string "YcDetailManager", and a status change
 * through onModifyResult with the new status.
 */
package com.evlato.liuda.control.app1.order;

import android.util.Log;

import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.model.YcDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.CptOrderStatusRequest;
import com.evlato.liuda.netWork.order.request.SkillOrderDetailRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The single instance from getInstance registers with HttpManager once, in its private
 * constructor.
 */
public class YcDetailManager implements ResponseListener {

    private List<ChainedStringListener> listeners;

    /**
     * Reused for every load and handed out by reference through getOrderDetail; each field is read
     * as a string through JsonUtils.
     */
    private YcDetailData orderDetail;
    /**
     * "order modify req" is shared with OrderDetailManager's list, so parseModifyResponse relies
     * on the orderId comparison to ignore replies meant for other orders.
     */
    private static final String[] REQUEST_NAMES = {"yuan chuang order detail req", "order modify req"};
    private String orderId = "";

    private YcDetailManager() {
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
        listeners = new ArrayList<>();
        orderDetail = new YcDetailData();
    }

    public void addListener(ChainedStringListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChainedStringListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Logs each string, then passes the same array to every non-null listener.
     */
    public void notifyListeners(String... strings) {
        for (String s : strings) {
            Log.d("YcDetailManager", s);
        }
        for (ChainedStringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings(strings);
            }
        }
    }

    /**
     * Modify results go to onModifyResult, so listeners can tell them apart from detail loads.
     */
    public void notifyModifyListeners(String... strings) {
        for (String s : strings) {
            Log.d("YcDetailManager", s);
        }
        for (ChainedStringListener listener : listeners) {
            if (listener != null) {
                listener.onModifyResult(strings);
            }
        }
    }

    private static YcDetailManager instance;

    /**
     * The null check is repeated inside the class lock so that concurrent first calls still
     * produce one instance.
     */
    public static YcDetailManager getInstance() {
        if (instance == null) {
            synchronized (YcDetailManager.class) {
                if (instance == null) {
                    instance = new YcDetailManager();
                }
            }
        }
        return instance;
    }

    public void requestOrderDetail() {
        RequestPackage requestPackage = SkillOrderDetailRequest.buildRequest(orderId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Uses the same builders and fixed arguments as OrderDetailManager's requestOrderAction and
     * requestOrderModify.
     */
    public void requestOrderAction(int action) {
        RequestPackage requestPackage = CptOrderStatusRequest.buildRequestWithAdType(action, orderId, 2, "");
        HttpManager.getInstance().addRequest(requestPackage);
    }

    public void requestOrderModify(String info) {
        RequestPackage requestPackage = CptOrderStatusRequest.buildRequest(orderId, 7, info);
        HttpManager.getInstance().addRequest(requestPackage);
    }


    @Override
    public void onResponse(String requestName, String httpResponse) {
        switch (requestName) {
            case "yuan chuang order detail req":
                parseDetailResponse(httpResponse);
                break;
            case "order modify req":
                parseModifyResponse(httpResponse);
                break;
        }
    }

    /**
     * A reply is acted on only when its status is "success" and data.orderid equals the current
     * id. Otherwise it is dropped silently, and JSON errors are printed and swallowed.
     */
    private void parseModifyResponse(String httpResponse) {
        // 错误处理
        if (RespErrorManager.handleError(httpResponse)) {
            return;
        }

        try {
            JSONObject root = new JSONObject(httpResponse);
            String status = root.getString("status");   // 到这里开始解析数据
            if (status.equals("success")) {
                String id = root.getJSONObject("data").getString("orderid");
                String success_status = root.getJSONObject("data").getString("status");
                Log.d("YcDetailManager", "success id:" + id + "    getId :" + getOrderId());
                if (id.equals(getOrderId())) {
                    notifyModifyListeners(success_status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike OrderDetailManager, the order id is read from the top-level orderid and not from
     * data. Every field goes through JsonUtils with no try per field, so behaviour on missing keys
     * is decided by JsonUtils, and an exception from any read skips the notification.
     */
    private void parseDetailResponse(String httpResponse) {
        // 错误处理
        if (RespErrorManager.handleError(httpResponse)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(httpResponse);
            String status = root.getString("status");   // 到这里开始解析数据
            if (status.equals("success")) {
                String id = JsonUtils.getString(root, "orderid"); // 先判断是否是自己要的数据
                if (id.equals(getOrderId())) {
                    JSONObject data = JsonUtils.getJsonObject(root, "data");
                    // The stored id is the matched top-level value, so it always equals the
                    // current orderId when listeners are notified.
                    orderDetail.id = id;
                    orderDetail.taskname = JsonUtils.getString(data, "taskname");
                    orderDetail.time = JsonUtils.getString(data, "time");
                    orderDetail.endtime = JsonUtils.getString(data, "endtime");
                    orderDetail.order_type = JsonUtils.getString(data, "order_type");
                    orderDetail.income = JsonUtils.getString(data, "income");
                    orderDetail.media_avatar = JsonUtils.getString(data, "media_avatar");
                    orderDetail.media_nick = JsonUtils.getString(data, "media_nick");
                    orderDetail.content = JsonUtils.getString(data, "content");
                    orderDetail.idstr = JsonUtils.getString(data, "idstr");
                    orderDetail.status = JsonUtils.getString(data, "status");
                    orderDetail.status_name = JsonUtils.getString(data, "status_name");
                    orderDetail.filepath = JsonUtils.getString(data, "filepath");
                    orderDetail.reason = JsonUtils.getString(data, "reason");
                    orderDetail.need_descript = JsonUtils.getString(data, "need_descript");
                    orderDetail.city = JsonUtils.getString(data, "city");
                    orderDetail.duration_name = JsonUtils.getString(data, "duration_name");
                    orderDetail.duration = JsonUtils.getString(data, "duration");
                    orderDetail.out_mirror_name = JsonUtils.getString(data, "out_mirror_name");
                    // Unlike OrderDetailManager's detail load, listeners receive the single string
                    // "YcDetailManager" instead of an empty array.
                    notifyListeners("YcDetailManager");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public YcDetailData getOrderDetail() {
        return orderDetail;
    }

    /**
     * Delegates to YcDetailData.clear on the shared record, so the next order does not show fields
     * left from the previous one.
     */
    public void clearOrderDetail() {
        orderDetail.clear();
    }

}
