/*
 * Keeps the app's lists of order types and order statuses, fetched from the server and looked up
 * by id. When the singleton is built it registers with HttpManager for two reply names. onConfirm
 * queues one request of each kind, and each reply comes back through onResponse, which routes it
 * by name to a handler. A handler checks the reply for errors, parses its "data" array into the
 * matching list, then sends a change notice through its ObserverHub. Both lists are created once
 * and refilled in place, so a reference taken from a getter stays current.
 */
package com.evlato.liuda.control.app2;

import android.util.Log;

import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.app2.myOrders.OrderStatus;
import com.evlato.liuda.model.app2.myOrders.OrderType;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.order.OrderStatusRequest;
import com.evlato.liuda.netWork.api.request.order.OrderTypeRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoModule implements ConfirmListener, ResponseListener {
    /**
     * Reply names taken from HttpManager; onResponse matches these exact strings.
     */
    public static final String[] REQUEST_NAMES = new String[]{
            "order type req",
            "order status req"
    };
    private ListenerDispatcher requestHandler = new ObserverHub();
    private static OrderInfoModule instance = new OrderInfoModule();
    private List<OrderType> orderTypes = new ArrayList<>();
    private List<OrderStatus> orderStatuses = new ArrayList<>();

    /**
     * Returns the live list, not a copy; each successful order type reply clears and refills it
     * under the caller.
     */
    public List<OrderType> getOrderTypes() {
        return orderTypes;
    }

    public List<OrderStatus> getOrderStatuses() {
        return orderStatuses;
    }

    /**
     * Linear scan that returns the first type whose id equals the argument. It returns null when
     * nothing matches or the list is still empty. id must not be null, since equals is called on
     * it.
     */
    public OrderType findOrderType(String id) {
        for (int i = 0; i < orderTypes.size(); i++) {
            if (id.equals(orderTypes.get(i).id)) {
                return orderTypes.get(i);
            }
        }
        return null;
    }

    public OrderStatus findOrderStatus(String id) {
        for (int i = 0; i < orderStatuses.size(); i++) {
            if (id.equals(orderStatuses.get(i).id)) {
                return orderStatuses.get(i);
            }
        }
        return null;
    }

    private OrderInfoModule() {
        // Registration happens before any request can be queued, so replies to both names reach
        // onResponse.
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
    }

    /**
     * Logs each string, arms the hub, then passes all the strings to it in one dispatch; the
     * handlers call it with the module name and a change label.
     */
    public void sendRequest(String... requsts) {
        for (String track : requsts) {
            Log.d("OrderInfoModule", track);
        }
        requestHandler.armDispatch();
        requestHandler.dispatch(requsts);
    }

    public static OrderInfoModule getInstance() {
        if (instance == null) {
            synchronized (OrderInfoModule.class) {
                if (instance == null) {
                    instance = new OrderInfoModule();
                }
            }
        }

        return instance;
    }

    @Override
    public void onConfirm() {
        // Queues both requests; each reply is then handled on its own, by its name.
        this.requestOrderTypes();
        this.requestOrderStatuses();
    }

    private void requestOrderTypes() {
        RequestPackage pack = OrderTypeRequest.create();
        HttpManager.getInstance().addRequest(pack);
    }

    private void requestOrderStatuses() {
        RequestPackage pack = OrderStatusRequest.create();
        HttpManager.getInstance().addRequest(pack);
    }

    @Override
    public void onCancel() {

    }

    /**
     * A reply name other than the two known ones falls through the switch and is ignored.
     */
    @Override
    public void onResponse(String type, String resp) {
        switch (type) {
            case "order type req":
                this.handleOrderTypeResponse(resp);
                break;
            case "order status req":
                this.handleOrderStatusResponse(resp);
                break;
        }
    }

    /**
     * Nothing is parsed when the error check reports true. Only the exact status "success"
     * replaces the list and sends "order status change". A missing "status" or "data" key throws,
     * is caught, and leaves the list untouched.
     */
    private void handleOrderStatusResponse(String resp) {
        // 检查错误
        if (RespErrorManager.handleError(resp)) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(resp);
            String status = jObj.getString("status");
            if (status.equals("success")) {
                this.parseOrderStatuses(jObj.getJSONArray("data"), orderStatuses);
                // 通知更新
                this.sendRequest("OrderInfoModule", "order status change");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the target first, so each reply replaces the list. Every element must be an array
     * whose first two entries are the id and the name, both turned into strings; for example
     * [[3,"paid"]] gives id "3" and name "paid". A malformed element stops the loop, and the list
     * keeps only the rows parsed before it.
     */
    private void parseOrderStatuses(JSONArray array, List<OrderStatus> targets) {
        targets.clear();
        // 解析返回数据
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONArray t = array.getJSONArray(i);
                OrderStatus model = new OrderStatus();
                model.id = t.get(0).toString();
                model.name = t.get(1).toString();
                targets.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the status handler, but it fills orderTypes and announces "order type change".
     */
    private void handleOrderTypeResponse(String resp) {
        // 检查错误
        if (RespErrorManager.handleError(resp)) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(resp);
            String status = jObj.getString("status");
            if (status.equals("success")) {
                this.parseOrderTypes(jObj.getJSONArray("data"), orderTypes);
                // 通知更新
                this.sendRequest("OrderInfoModule", "order type change");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseOrderTypes(JSONArray array, List<OrderType> targets) {
        targets.clear();
        // 解析返回数据
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONArray t = array.getJSONArray(i);
                OrderType model = new OrderType();
                model.id = t.get(0).toString();
                model.name = t.get(1).toString();
                targets.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
