/*
 * Holds the details of one order as a single shared instance, and sends two requests about it. The
 * caller sets orderId, and status for a status change, before calling requestDetail or
 * requestDetailStatus. Replies reach onResponse by request name. A detail reply overwrites the
 * shared OrderDetailData field by field and notifies listeners. A successful status reply posts a
 * "show message" event carrying the task name, asks for the detail again and notifies listeners.
 */
package com.evlato.liuda.control.app2.orders;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.myOrders.OrderContentData;
import com.evlato.liuda.model.app2.myOrders.OrderDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.order.OrderDetailRequest;
import com.evlato.liuda.netWork.api.request.order.OrderDetailStatusRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailManager implements ResponseListener {
    private ListenerDispatcher requestHub;
    /**
     * Both request builders read this, so it must be set before either request is sent.
     */
    private String orderId;

    /**
     * One object is reused for every order. Each detail reply overwrites its fields in place, so
     * anything holding the result of getDetail sees the update.
     */
    private OrderDetailData detail;

    private static final String[] requestNames = {"order detail req", "order detail status req"};
    /**
     * The instance is created when the class loads, so the constructor registers with HttpManager
     * only once.
     */
    private static OrderDetailManager instance = new OrderDetailManager();
    /**
     * This value is sent with the status request. It stays 0 until setStatus is called.
     */
    private int status;

    private OrderDetailManager() {
        requestHub = new ObserverHub();

        HttpManager.getInstance().addListeners(requestNames, this);

        detail = new OrderDetailData();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderDetailData getDetail() {
        return detail;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public static OrderDetailManager getInstance() {
        if (instance == null) {
            synchronized (OrderDetailManager.class) {
                if (instance == null) {
                    instance = new OrderDetailManager();
                }
            }
        }
        return instance;
    }

    public void requestDetail() {
        RequestPackage req = OrderDetailRequest.create(orderId);
        HttpManager.getInstance().addRequest(req);
    }

    public void requestDetailStatus() {
        // The status request sends whatever orderId and status hold at the time of the call.
        RequestPackage req = OrderDetailStatusRequest.create(orderId, status);
        HttpManager.getInstance().addRequest(req);
    }

    public void addListener(StringListener listener) {
        requestHub.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        requestHub.removeListener(listener);
    }

    public void sendRequest(String... disNames) {

        for (String name : disNames) {
            Log.d("OrderDetailManager", name);
        }

        requestHub.armDispatch();
        // In this code, armDispatch is always called right before dispatch.
        requestHub.dispatch(disNames);
    }

    @Override
    public void onResponse(String requestName, String response) {
        String keyType = requestName;
        switch (keyType) {
            case "order detail req":
                handleDetailResponse(response);
                break;
            case "order detail status req":
                handleStatusResponse(response);
                break;
            default:
                break;
        }
    }

    private void handleStatusResponse(String response) {
        // Errors reported by handleError stop here. A status other than "success" is ignored, and
        // exceptions are printed without notifying listeners.
        if (RespErrorManager.handleError(response)) {

        } else {
            try {
                JSONObject root = new JSONObject(response);
                String status = root.getString("status");
                if (status.equals("success")) {
                    // The message uses the task name from the last detail that was loaded, not
                    // from this reply.
                    EventBridge.post(new CodedItem("show message", "" + detail.taskname + ""));
                    // The detail is requested again so the changed status is reloaded. Listeners
                    // are notified now, and again when that detail reply arrives.
                    requestDetail();
                    sendRequest("OrderDetailManager");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This fills the shared detail from the reply's data object. If a lookup throws partway
     * through, the fields already set keep their new values, the rest keep the previous order's
     * values, and listeners are not notified.
     */
    private void handleDetailResponse(String response) {
        if (RespErrorManager.handleError(response)) {

        } else {
            try {
                JSONObject root = new JSONObject(response);
                String status = root.getString("status");
                if (status.equals("success")) {
                    JSONObject data = root.getJSONObject("data");
                    detail.id = JsonUtils.getString(data, "id");
                    detail.taskname = JsonUtils.getString(data, "taskname");
                    detail.status = JsonUtils.getInt(data, "status");
                    detail.status_name = JsonUtils.getString(data, "status_name");
                    detail.plattype = JsonUtils.getString(data, "plattype");
                    detail.plattype_name = JsonUtils.getString(data, "plattype_name");
                    detail.type = JsonUtils.getInt(data, "type");
                    detail.type_name = JsonUtils.getString(data, "type_name");
                    detail.readprice = JsonUtils.getString(data, "readprice");
                    detail.readfee = JsonUtils.getString(data, "readfee");
                    detail.readcount = JsonUtils.getString(data, "readcount");
                    detail.createday = JsonUtils.getString(data, "createday");
                    detail.publishday = JsonUtils.getString(data, "publishday");
                    detail.forwardtext_ask = JsonUtils.getString(data, "forwardtext_ask");

                    // A fresh list replaces the previous one, so contents from an earlier order do
                    // not pile up. parseContents catches its own exceptions, so the fields after
                    // it are still filled even when the content array cannot be read.
                    detail.contentList = new ArrayList<>();
                    JSONArray conArr = JsonUtils.getJsonArray(data, "content");
                    parseContents(conArr);

                    detail.taskpic = JsonUtils.getString(data, "taskpic");
                    detail.task_brand = JsonUtils.getString(data, "task_brand");
                    detail.person_intro_content = JsonUtils.getString(data, "person_intro_content");
                    detail.person_intro_title = JsonUtils.getString(data, "person_intro_title");
                    detail.person_pic = JsonUtils.getString(data, "person_pic");
                    detail.person_video = JsonUtils.getString(data, "person_video");
                    detail.fl_qrcode = JsonUtils.getString(data, "fl_qrcode");
                    detail.fl_pic = JsonUtils.getString(data, "fl_pic");
                    detail.person_video_pic = JsonUtils.getString(data, "person_video_pic");
                    detail.banner_pic = JsonUtils.getString(data, "banner_pic");

                    // Listeners are notified only after every field has been assigned.
                    sendRequest("OrderDetailManager");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element becomes an OrderContentData appended to detail.contentList. An exception stops
     * the loop at the failing element and keeps the elements already added.
     */
    private void parseContents(JSONArray array) {
        try {
            int size = array.length();

            for (int i = 0; i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                OrderContentData data = new OrderContentData();
                data.id = JsonUtils.getString(item, "id");
                data.type = JsonUtils.getInt(item, "type");
                data.text = JsonUtils.getString(item, "text");
                data.pic = JsonUtils.getString(item, "pic");
                data.pic_id = JsonUtils.getString(item, "pic_id");
                data.forwardid = JsonUtils.getString(item, "forwardid");
                data.forwardurl = JsonUtils.getString(item, "forwardurl");
                data.link = JsonUtils.getString(item, "link");
                data.longtitle = JsonUtils.getString(item, "longtitle");
                data.longguide = JsonUtils.getString(item, "longguide");
                data.longcontent = JsonUtils.getString(item, "longcontent");
                data.status = JsonUtils.getString(item, "status");
                data.topArt_url = JsonUtils.getString(item, "topArt_url");

                detail.contentList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
