/*
 * Keeps one shared order detail record for the order whose id was last passed to setOrderId, fills
 * it from server replies and tells registered listeners when it changes. The request methods build
 * packages for the current orderId and queue them on HttpManager. Replies come back through
 * onResponse under one of the two names registered in the constructor, which routes them to
 * parseDetailResponse or parseModifyResponse. Both parsers drop replies whose order id differs
 * from the current one, so setOrderId has to be called before a request and left unchanged until
 * its reply arrives. Detail loads reach listeners through onStrings and status changes through
 * onModifyResult.
 */
package com.evlato.liuda.control.app1.order;

import android.util.Log;

import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.model.OrderDetailData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.CptOrderInfoRequest;
import com.evlato.liuda.netWork.order.request.CptOrderStatusRequest;
import com.evlato.liuda.netWork.order.request.RecordShareTimeRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance makes a single instance, and the private constructor registers it with HttpManager
 * once for the life of the process, so this one object receives every reply under REQUEST_NAMES.
 */
public class OrderDetailManager implements ResponseListener {
    /**
     * Status of an order that has been sent to the media owner and waits for accept or refuse.
     */
    public static final int ORDER_PAIDAN_STATUS = 1;


    /**
     * addListener keeps this list free of duplicates, and null entries are skipped when notifying.
     */
    private List<ChainedStringListener> listeners;
    /**
     * One object is reused for every load: parseDetailResponse overwrites its fields in place, and
     * a field missing from a reply keeps the value from the previous order unless clearOrderDetail
     * ran first. getOrderDetail hands out this same reference, so listeners read the data from
     * here and not from the notification strings.
     */
    private OrderDetailData orderDetail;
    /**
     * These strings have to match the case labels in onResponse; "order modify req" also appears
     * in YcDetailManager's list, and each manager filters those replies by its own orderId.
     */
    private static final String[] REQUEST_NAMES = {"get order detail req", "order modify req"};
    /**
     * Starts empty; each reply's order id is compared with this value at the time the reply
     * arrives, not the value when the request was sent.
     */
    private String orderId = "";

    private OrderDetailManager() {
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
        listeners = new ArrayList<>();
        orderDetail = new OrderDetailData();
    }

    /**
     * contains compares with equals, so registering the same listener twice keeps one entry.
     */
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
     * Logs each string, then passes the same array to every non-null listener. parseDetailResponse
     * calls this with no arguments, so those listeners receive an empty array.
     */
    public void notifyListeners(String... strings) {
        for (String s : strings) {
            Log.d("OrderDetailManager", s);
        }
        for (ChainedStringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings(strings);
            }
        }
    }

    /**
     * Modify results go to onModifyResult rather than onStrings, so listeners can tell a status
     * change apart from a fresh detail load.
     */
    public void notifyModifyListeners(String... strings) {
        for (String s : strings) {
            Log.d("OrderDetailManager", s);
        }
        for (ChainedStringListener listener : listeners) {
            if (listener != null) {
                listener.onModifyResult(strings);
            }
        }
    }

    private static OrderDetailManager instance;

    /**
     * The null check is repeated inside the class lock so that two threads calling at the same
     * moment still end up with one instance.
     */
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

    /**
     * Sends whatever orderId holds now; if it is still empty, the request carries an empty id.
     */
    public void requestOrderDetail() {
        RequestPackage requestPackage = CptOrderInfoRequest.buildRequest(orderId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    public void requestOrderInfo() {
        RequestPackage requestPackage = CptOrderStatusRequest.buildRequest(orderId, 2, "");
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Same builder arguments as requestOrderInfo, plus the caller's action, through the ad-type
     * variant of the builder.
     */
    public void requestOrderAction(int action) {
        RequestPackage requestPackage = CptOrderStatusRequest.buildRequestWithAdType(action, orderId, 2, "");
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Differs from requestOrderInfo only in the second argument, 7, and in carrying the caller's
     * text.
     */
    public void requestOrderModify(String info) {
        RequestPackage requestPackage = CptOrderStatusRequest.buildRequest(orderId, 7, info);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    public void requestOrderPayment() {
        RequestPackage requestPackage = RecordShareTimeRequest.buildRequest(orderId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String requestName, String httpResponse) {
        // Any request name other than these two falls through without being handled.
        switch (requestName) {
            case "get order detail req":
                parseDetailResponse(httpResponse);
                break;
            case "order modify req":
                parseModifyResponse(httpResponse);
                break;
        }
    }

    /**
     * Expects a reply such as {"status":"success","data":{"orderid":"90","status":"3"}}. The
     * nested status is read as a string and becomes the only argument to onModifyResult, and only
     * when orderid equals the current id. For example, orderid "88" while the current id is "90"
     * notifies no one. A JSON error is printed and swallowed, so listeners get no failure
     * callback.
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
                Log.d("OrderDetailManager", "success id:" + id + "    getId :" + getOrderId());
                if (id.equals(getOrderId())) {
                    notifyModifyListeners(success_status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each field is read inside its own try, so a missing or wrongly typed key leaves that field
     * at its earlier value and parsing goes on. Only a failure in the status and id checks at the
     * top, or in the JsonUtils reads near the end, stops the method before notifyListeners runs.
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
                // Missing data or data.id throws into the outer catch, so the whole reply is
                // ignored.
                String success_id = root.getJSONObject("data").getString("id"); // 先判断是否是自己要的数据
                Log.d("OrderDetailManager", "success id:" + success_id + "    getId :" + getOrderId());
                if (success_id.equals(getOrderId())) {
                    // data is used only for idstr; every other field re-reads
                    // root.getJSONObject("data").
                    JSONObject data = JsonUtils.getJsonObject(root, "data");
                    // 开始解析数据
                    try {
                        orderDetail.id = root.getJSONObject("data").getString("id");
                    } catch (Exception e) {
                    }
                    orderDetail.idstr = JsonUtils.getString(data, "idstr");
                    try {
                        orderDetail.plattype = root.getJSONObject("data").getInt("plattype");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.taskname = root.getJSONObject("data").getString("taskname");
                    } catch (Exception e) {
                    }
                    try {
                        // mediaprice is read twice, as a double and as the raw string, so the
                        // server's own text is kept next to the number.
                        orderDetail.mediaprice = root.getJSONObject("data").getDouble("mediaprice");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.mediapriceString = root.getJSONObject("data").getString("mediaprice");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.starttime = root.getJSONObject("data").getLong("starttime");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.endtime = root.getJSONObject("data").getLong("endtime");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.stime = root.getJSONObject("data").getLong("stime");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.status = root.getJSONObject("data").getInt("status");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.reason = root.getJSONObject("data").getString("reason");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.nick = root.getJSONObject("data").getString("nick");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.paystatus = root.getJSONObject("data").getInt("paystatus");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.avatar = root.getJSONObject("data").getString("avatar");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.task_content = root.getJSONObject("data").getString("task_content");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.task_url = root.getJSONObject("data").getString("task_url");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.type = root.getJSONObject("data").getInt("type");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.title = root.getJSONObject("data").getString("wxtitle");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.publishtime = root.getJSONObject("data").getLong("publishtime");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.wxtype = root.getJSONObject("data").getInt("wxtype");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.wxtitle = root.getJSONObject("data").getString("wxtitle");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.task_descript = root.getJSONObject("data").getString("task_descript");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.preview = root.getJSONObject("data").getString("preview");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.confirmurl = root.getJSONObject("data").getString("confirmurl");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.issuccess = root.getJSONObject("data").getInt("issuccess");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.reasontwo = root.getJSONObject("data").getString("reasontwo");
                    } catch (Exception e) {
                    }
                    try {
                        // With Android's org.json, getString turns an object into its JSON text
                        // and an explicit JSON null into "null". This check therefore rejects only
                        // an empty string or null. A plain non-empty string then fails
                        // getJSONObject, and success stays as it was.
                        if (!root.getJSONObject("data").getString("success").equals("") &&
                                !root.getJSONObject("data").getString("success").equals("null")) {
                            ImageData data2 = new ImageData();
                            data2.thumbnail = root.getJSONObject("data").getJSONObject("success").getString("thumbnail");
                            data2.bmiddle = root.getJSONObject("data").getJSONObject("success").getString("bmiddle");
                            data2.square = root.getJSONObject("data").getJSONObject("success").getString("thumbnail");
                            orderDetail.success = data2;
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (!root.getJSONObject("data").getString("confirmpic").equals("") &&
                                !root.getJSONObject("data").getString("confirmpic").equals("null")) {
                            ImageData data2 = new ImageData();
                            data2.thumbnail = root.getJSONObject("data").getJSONObject("confirmpic").getString("thumbnail");
                            data2.bmiddle = root.getJSONObject("data").getJSONObject("confirmpic").getString("bmiddle");
                            data2.square = root.getJSONObject("data").getJSONObject("confirmpic").getString("thumbnail");
                            orderDetail.confirmpic = data2;
                        }
                    } catch (Exception e) {

                    }
                    // confirmpic is parsed a second time, into a list, after the single ImageData
                    // above. Both reads pass the same empty and null check.
                    try {
                        if (!root.getJSONObject("data").getString("confirmpic").equals("") &&
                                !root.getJSONObject("data").getString("confirmpic").equals("null")) {
                            parseConfirmPics(root.getJSONObject("data").getJSONObject("confirmpic"));
                        }
                    } catch (Exception e) {

                    }

                    try {
                        orderDetail.publish_audit = root.getJSONObject("data").getInt("publish_audit");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.reasonone = root.getJSONObject("data").getString("reasonone");
                    } catch (Exception e) {
                    }

                    try {
                        // A missing task_pic key only logs and keeps the previous imageDatas,
                        // because parseImages does not run and so does not clear it.
                        JSONArray array = root.getJSONObject("data").getJSONArray("task_pic");
                        parseImages(array);
                    } catch (Exception e) {
                        Log.d("OrderDetailManager", "解析图片路径失败");
                    }

                    Log.d("OrderDetailManager", "orderDetailData.paystatus:   " + orderDetail.paystatus);

                    // The settlement block is read only when paystatus is 1. mappealprice is
                    // divided by 100, so 12550 becomes 125.5. This method only ever sets hasfinis
                    // to true, when the amount is above zero.
                    if (orderDetail.paystatus == 1) {
                        try {
                            orderDetail.mappealprice = root.getJSONObject("data").getJSONObject("finis").getDouble("mappealprice") / 100;
                            Log.d("OrderDetailManager", "orderDetailData.mappealprice:        "
                                    + orderDetail.mappealprice);
                            if (orderDetail.mappealprice > 0) {
                                orderDetail.hasfinis = true;
                            }
                        } catch (Exception e) {
                            Log.d("OrderDetailManager", "没有结账信息");
                        }
                    }
                    try {
                        orderDetail.weibo_url = root.getJSONObject("data").getString("weibo_url");
                    } catch (Exception e) {
                        Log.d("OrderDetailManager", "获取weibo_url 失败");
                    }
                    try {
                        orderDetail.weibo_url_sc = root.getJSONObject("data").getString("weibo_url_sc");
                    } catch (Exception e) {
                        Log.d("OrderDetailManager", "获取weibo_url_sc 失败");
                    }
                    try {
                        orderDetail.task_url_sc = root.getJSONObject("data").getString("task_url_sc");
                    } catch (Exception e) {
                        Log.d("OrderDetailManager", "获取task_url_sc 失败");
                    }
                    try {
                        orderDetail.statusname = root.getJSONObject("data").getString("statusname");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.access_expire = root.getJSONObject("data").getString("access_expire");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.platid = root.getJSONObject("data").getString("platid");
                    } catch (Exception e) {
                    }

                    Log.d("OrderDetailManager", orderDetail.id);
                    Log.d("OrderDetailManager", orderDetail.taskname);
                    // These three reads use JsonUtils helpers and are not wrapped in their own
                    // try, so any exception they raise goes to the outer catch and skips
                    // notifyListeners.
                    orderDetail.weibo_tips = JsonUtils.getString(root.getJSONObject("data"), "weibo_tips");
                    orderDetail.starttime_format = JsonUtils.getString(root.getJSONObject("data"), "starttime_format");
                    orderDetail.original_type = JsonUtils.getInt(root.getJSONObject("data"), "original_type");

                    // Listeners receive an empty array and read the refreshed record through
                    // getOrderDetail.
                    notifyListeners();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * imageDatas is cleared before being refilled, so it reflects only the latest reply. Each key
     * inside an element is optional, but an element that is not an object throws JSONException to
     * the caller. The caller logs it, and the entries added before it remain.
     */
    private void parseImages(JSONArray array) throws JSONException {
        if (array != null) {
            int length = array.length();
            orderDetail.imageDatas.clear();
            for (int i = 0; i < length; i++) {
                JSONObject o = array.getJSONObject(i);
                ImageData imageData = new ImageData();
                try {
                    imageData.thumbnail = o.getString("thumbnail");
                } catch (Exception e) {
                }
                try {
                    imageData.bmiddle = o.getString("bmiddle");
                } catch (Exception e) {
                }
                try {
                    imageData.square = o.getString("square");
                } catch (Exception e) {
                }
                orderDetail.imageDatas.add(imageData);
                Log.d("OrderDetailManager", "thumbnail_pic:   " + orderDetail.imageDatas.get(i).thumbnail);
            }
        }
    }

    /**
     * Splits comma-separated thumbnail and bmiddle strings, as StringTools.splitToList returns
     * them, into parallel lists indexed by position. For example, thumbnail "a,b" with bmiddle
     * "c,d" gives two entries, (a,c) and (b,d). The thumbnail count drives the loop, so if bmiddle
     * has fewer parts the get call throws into the caller's catch and leaves a partly filled
     * listConfirmpic.
     */
    private void parseConfirmPics(JSONObject object) throws JSONException {
        if (object != null) {
            List<String> thumbnails = StringTools.splitToList(object.getString("thumbnail"), ",");
            List<String> bmiddles = StringTools.splitToList(object.getString("bmiddle"), ",");
            List<String> squares = StringTools.splitToList(object.getString("thumbnail"), ",");
            orderDetail.listConfirmpic.clear();
            if (thumbnails.size() > 0) {
                for (int i = 0; i < thumbnails.size(); i++) {
                    ImageData data = new ImageData();
                    data.thumbnail = thumbnails.get(i);
                    data.bmiddle = bmiddles.get(i);
                    data.square = squares.get(i);
                    orderDetail.listConfirmpic.add(data);
                }
            }

        }
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderDetailData getOrderDetail() {
        return orderDetail;
    }

    /**
     * Delegates to OrderDetailData.clear on the shared record, so the next load does not show
     * fields left over from another order.
     */
    public void clearOrderDetail() {
        orderDetail.clear();
    }

    /**
     * Depends only on its argument. It maps type codes 1 to 4 to fixed labels and returns an empty
     * string for any other value, including 0.
     */
    public String getStatusText(int type) {
        String result = "";
        switch (type) {
            case 1:
                result = "单图文";
                break;
            case 2:
                result = "多图文第一条";
                break;
            case 3:
                result = "多图文第二条";
                break;
            case 4:
                result = "多图文第三条及以后";
                break;
        }
        return result;
    }
}
