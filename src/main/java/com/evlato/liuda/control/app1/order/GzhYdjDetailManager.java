/*
 * Keeps one app-wide order detail screen's data in step with the server: it queues HTTP requests
 * for a single order and parses the JSON replies into a shared GzhOrderDetailData. A caller first
 * stores the order id with setOrderId, then calls requestDetail, requestModify or
 * requestModifyReason, which hand a RequestPackage to HttpManager. The constructor registers this
 * object with HttpManager for the two request keys, and replies come back through onResponse,
 * which sends each to its handler. A handler drops any reply whose order id differs from the
 * stored one, fills orderDetail, then tells the registered listeners. The order id and the detail
 * object are shared by every caller of the singleton.
 */
package com.evlato.liuda.control.app1.order;

import android.util.Log;

import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.GzhOrderDetailData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.order.request.CpcmUpdateOrderRequest;
import com.evlato.liuda.netWork.order.request.CpcmWechatOrderInfoRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GzhYdjDetailManager implements ResponseListener {
    // requests
    private static final String[] requestKeys = {
            "cpcm gzh modify req",
            "cpcm gzh detail req",
    };
    /**
     * Holds each listener at most once, because addListener checks before adding, so every event
     * reaches a listener a single time.
     */
    private List<ChainedStringListener> listeners;
    private static GzhYdjDetailManager instance;
    /**
     * The id sent with every request and compared against every reply; it starts as the empty
     * string, so requests made before setOrderId carry no id.
     */
    private String orderId = "";

    /**
     * One object reused for every parse: each field is overwritten only when its key parses, so a
     * field missing from a later reply keeps the earlier order's value unless clearOrderDetail
     * runs first.
     */
    private GzhOrderDetailData orderDetail;

    private GzhYdjDetailManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
        listeners = new ArrayList<>();
        orderDetail = new GzhOrderDetailData();
    }

    /**
     * Duplicates are detected with contains, that is, with equals, so re-adding the same listener
     * is a no-op.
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
     * Logs each argument, then passes the same array to every non-null listener;
     * handleDetailResponse calls this with no arguments, so listeners receive an empty array and
     * must read the result through getOrderDetail.
     */
    public void notifyDetailListeners(String... args) {
        for (String arg : args) {
            Log.d("GzhYdjDetailManager", arg);
        }

        for (StringListener l : listeners) {
            if (l != null) {
                l.onStrings(args);
            }
        }
    }

    public void notifyModifyListeners(String... args) {
        for (String arg : args) {
            Log.d("GzhYdjDetailManager", arg);
        }

        // A modify result reaches listeners through onModifyResult with the server's new status as
        // the only argument.
        for (ChainedStringListener l : listeners) {
            if (l != null) {
                l.onModifyResult(args);
            }
        }
    }

    /**
     * Creates the single instance lazily on the first call; the second null check inside the lock
     * stops two threads that both passed the first check from each building one.
     */
    public static GzhYdjDetailManager getInstance() {
        if (instance == null) {
            synchronized (GzhYdjDetailManager.class) {
                if (instance == null) {
                    instance = new GzhYdjDetailManager();
                }
            }
        }

        return instance;
    }

    /**
     * Uses whatever orderId holds at call time; the parsed result arrives later through onResponse
     * and notifyDetailListeners.
     */
    public void requestDetail() {
        RequestPackage rp = CpcmWechatOrderInfoRequest.buildRequest(orderId);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Sends an update for the current order with code 2 and an empty reason; the outcome comes
     * back under the modify key.
     */
    public void requestModify() {
        RequestPackage rp = CpcmUpdateOrderRequest.buildRequest(orderId, 2, "");
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Same update request as requestModify but with code 7 and the caller's reason text.
     */
    public void requestModifyReason(String reason) {
        RequestPackage rp = CpcmUpdateOrderRequest.buildRequest(orderId, 7, reason);
        HttpManager.getInstance().addRequest(rp);
    }

    @Override
    public void onResponse(String key, String data) {
        // Dispatches on the key HttpManager reports; keys outside requestKeys fall to default and
        // are ignored.
        switch (key) {
            case "cpcm gzh modify req":
                handleModifyResponse(data);
                break;
            case "cpcm gzh detail req":
                handleDetailResponse(data);
                break;
            default:
                break;
        }

    }

    private void handleModifyResponse(String data) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(data);
            // JSONObject.getString throws JSONException when "error" is absent, so the catch below
            // is the normal path; when "error" exists its text is shown as a toast and the reply
            // is not processed further.
            if (jsonObj.getString("error") != null) {
                //需要处理错误信息
                CalloutManager.getInstance().showHtmlToast(jsonObj.getString("error").toString());
                return;
            }
        } catch (JSONException e) {
            // If data is not valid JSON, jsonObj stays null, the next block throws on it, and the
            // catch there swallows it, so no listener is called.
            Log.d("GzhYdjDetailManager", "no err!!!");
        }
        try {
            // Only a status of "success" goes on; any other status, or a missing one, ends the
            // method without notifying anyone.
            String status = jsonObj.getString("status");
            if (status.equals("success")) {
                //需要处理成功信息
                String id = jsonObj.getJSONObject("data").getString("orderid");
                String status_Yh = jsonObj.getJSONObject("data").getString("status");
                Log.d("GzhYdjDetailManager", "success id:" + id + "    getId :" + getOrderId());
                // A reply for an order other than the current one is dropped, for example orderId
                // "12" with a reply orderid of "15"; only a match passes the new status string to
                // listeners.
                if (id.equals(getOrderId())) {
                    notifyModifyListeners(status_Yh);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same error and status checks as handleModifyResponse, but matches on data.id and
     * copies many fields into orderDetail before notifying.
     */
    private void handleDetailResponse(String data) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(data);
            if (jsonObj.getString("error") != null) {
                //需要处理错误信息
                CalloutManager.getInstance().showHtmlToast(jsonObj.getString("error").toString());
                return;
            }
        } catch (JSONException e) {
            Log.d("GzhYdjDetailManager", "no err!!!");
        }
        try {
            String status = jsonObj.getString("status");
            if (status.equals("success")) {
                //需要处理成功信息
                String id = jsonObj.getJSONObject("data").getString("id");
                Log.d("GzhYdjDetailManager", "success id:" + id + "    getId :" + getOrderId());
                if (id.equals(getOrderId())) {
                    // jOb is the same "data" object fetched through JsonUtils; here it is only
                    // used for idstr.
                    JSONObject jOb = JsonUtils.getJsonObject(jsonObj, "data");
                    try {
                        // Each field sits in its own try block so a missing or wrongly typed key
                        // skips just that field and parsing goes on with the next one.
                        orderDetail.id = jsonObj.getJSONObject("data").getString("id");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.idstr = JsonUtils.getString(jOb, "idstr");
                    } catch (Exception e) {
                    }


                    try {
                        orderDetail.plattype = jsonObj.getJSONObject("data").getInt("plattype");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.taskname = jsonObj.getJSONObject("data").getString("taskname");
                    } catch (Exception e) {
                    }

                    try {
                        // mediaprice is read twice, once as a double and once below as the raw
                        // string, so the number can be used for math and the text for display.
                        orderDetail.mediaprice = jsonObj.getJSONObject("data").getDouble("mediaprice");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.mediapriceString = jsonObj.getJSONObject("data").getString("mediaprice");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.starttime = jsonObj.getJSONObject("data").getLong("starttime");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.endtime = jsonObj.getJSONObject("data").getLong("endtime");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.stime = jsonObj.getJSONObject("data").getLong("stime");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.status = jsonObj.getJSONObject("data").getInt("status");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.reason = jsonObj.getJSONObject("data").getString("reason");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.nick = jsonObj.getJSONObject("data").getString("nick");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.paystatus = jsonObj.getJSONObject("data").getInt("paystatus");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.avatar = jsonObj.getJSONObject("data").getString("avatar");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.task_content = jsonObj.getJSONObject("data").getString("task_content");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.task_url = jsonObj.getJSONObject("data").getString("task_url");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.type = jsonObj.getJSONObject("data").getInt("type");
                    } catch (Exception e) {
                    }

                    try {
                        // title and wxtitle are both filled from the "wxtitle" key.
                        orderDetail.title = jsonObj.getJSONObject("data").getString("wxtitle");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.publishtime = jsonObj.getJSONObject("data").getLong("publishtime");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.wxtype = jsonObj.getJSONObject("data").getInt("wxtype");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.wxtitle = jsonObj.getJSONObject("data").getString("wxtitle");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.task_descript = jsonObj.getJSONObject("data").getString("task_descript");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.preview = jsonObj.getJSONObject("data").getString("preview");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.confirmurl = jsonObj.getJSONObject("data").getString("confirmurl");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.issuccess = jsonObj.getJSONObject("data").getInt("issuccess");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.reasontwo = jsonObj.getJSONObject("data").getString("reasontwo");
                    } catch (Exception e) {
                    }

                    try {
                        // Android's getString returns a nested object's JSON text, so this test
                        // passes for an object and fails for an empty string or a JSON null, which
                        // reads back as "null"; square is given the thumbnail URL.
                        if (!jsonObj.getJSONObject("data").getString("success").equals("") && !jsonObj.getJSONObject("data").getString("success").equals("null")) {
                            ImageData imageData = new ImageData();
                            imageData.thumbnail = jsonObj.getJSONObject("data").getJSONObject("success").getString("thumbnail");
                            imageData.bmiddle = jsonObj.getJSONObject("data").getJSONObject("success").getString("bmiddle");
                            imageData.square = jsonObj.getJSONObject("data").getJSONObject("success").getString("thumbnail");
                            orderDetail.success = imageData;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (!jsonObj.getJSONObject("data").getString("confirmpic").equals("") && !jsonObj.getJSONObject("data").getString("confirmpic").equals("null")) {
                            ImageData imageData = new ImageData();
                            imageData.thumbnail = jsonObj.getJSONObject("data").getJSONObject("confirmpic").getString("thumbnail");
                            imageData.bmiddle = jsonObj.getJSONObject("data").getJSONObject("confirmpic").getString("bmiddle");
                            imageData.square = jsonObj.getJSONObject("data").getJSONObject("confirmpic").getString("thumbnail");
                            orderDetail.confirmpic = imageData;
                        }
                    } catch (Exception e) {
                    }

                    // confirmpic is parsed twice: once above as a single ImageData and here split
                    // into listConfirmpic, one entry per comma-separated URL.
                    try {
                        if (!jsonObj.getJSONObject("data").getString("confirmpic").equals("") && !jsonObj.getJSONObject("data").getString("confirmpic").equals("null")) {
                            parseConfirmPics(jsonObj.getJSONObject("data").getJSONObject("confirmpic"));
                        }
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.publish_audit = jsonObj.getJSONObject("data").getInt("publish_audit");
                    } catch (Exception e) {
                    }

                    try {
                        orderDetail.reasonone = jsonObj.getJSONObject("data").getString("reasonone");
                    } catch (Exception e) {
                    }

                    try {
                        // When task_pic is missing, getJSONArray throws before parseTaskPics runs,
                        // so imageDatas keeps the previous order's images.
                        parseTaskPics(jsonObj.getJSONObject("data").getJSONArray("task_pic"));
                    } catch (Exception e) {
                        Log.d("GzhYdjDetailManager", "解析图片路径失败");
                    }
                    Log.d("GzhYdjDetailManager", "gzhOrderDetailData.paystatus:   " + orderDetail.paystatus);

                    // Settlement data is read only when paystatus is 1; mappealprice is divided by
                    // 100, for example 2550 becomes 25.5, and hasfinis is set true only when the
                    // result is above zero, this method never setting it back to false.
                    if (orderDetail.paystatus == 1) {

                        try {
                            orderDetail.mappealprice = jsonObj.getJSONObject("data").getJSONObject("finis").getDouble("mappealprice") / (double) 100;
                            Log.d("GzhYdjDetailManager", "gzhOrderDetailData.mappealprice:        " + orderDetail.mappealprice);
                            if (orderDetail.mappealprice > 0) {
                                orderDetail.hasfinis = true;
                            }
                        } catch (Exception e) {
                            Log.d("GzhYdjDetailManager", "没有结账信息");
                        }
                    }

                    try {
                        orderDetail.statusname = jsonObj.getJSONObject("data").getString("statusname");
                    } catch (Exception e) {
                    }
                    try {
                        orderDetail.pay_price = jsonObj.getJSONObject("data").getString("pay_price");
                    } catch (Exception e) {
                    }

                    Log.d("GzhYdjDetailManager", orderDetail.id);
                    Log.d("GzhYdjDetailManager", orderDetail.taskname);
                    // Sent only after every field above has been attempted, so listeners reading
                    // getOrderDetail see the fully parsed state.
                    notifyDetailListeners();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears imageDatas before rebuilding so that index i in the log line matches the entry just
     * added; an element that is not an object throws out of the loop, leaving the list partly
     * filled, and the caller logs it.
     */
    private void parseTaskPics(JSONArray task_pic) throws JSONException {
        if (task_pic != null) {
            // A missing thumbnail, bmiddle or square key leaves that image field at its default
            // while the image is still added.
            int length = task_pic.length();
            orderDetail.imageDatas.clear();
            ImageData imgData;
            for (int i = 0; i < length; i++) {
                JSONObject imgJson = task_pic.getJSONObject(i);
                imgData = new ImageData();
                try {
                    imgData.thumbnail = imgJson.getString("thumbnail");
                } catch (Exception e) {
                }
                try {
                    imgData.bmiddle = imgJson.getString("bmiddle");
                } catch (Exception e) {
                }

                try {
                    imgData.square = imgJson.getString("square");
                } catch (Exception e) {
                }
                orderDetail.imageDatas.add(imgData);
                Log.d("GzhYdjDetailManager", "thumbnail_pic:   " + orderDetail.imageDatas.get(i).thumbnail);
            }
        }
    }

    // confirm pictures come as comma-separated url lists; square reuses the thumbnails
    private void parseConfirmPics(JSONObject confirm_pic) throws JSONException {
        // thumList sets how many entries are built: "a,b" thumbnails with "A,B" bmiddle give
        // {a,A,a} and {b,B,b}; if bmiddle has fewer items than thumbnail, get(i) throws partway
        // and the list keeps the entries built so far.
        if (confirm_pic != null) {
            List<String> thumList = StringTools.splitToList(confirm_pic.getString("thumbnail"), ",");
            List<String> bmiddleList = StringTools.splitToList(confirm_pic.getString("bmiddle"), ",");
            List<String> squareList = StringTools.splitToList(confirm_pic.getString("thumbnail"), ",");
            orderDetail.listConfirmpic.clear();
            if (thumList.size() > 0) {
                for (int i = 0; i < thumList.size(); ++i) {
                    ImageData imgData = new ImageData();
                    imgData.thumbnail = thumList.get(i);
                    imgData.bmiddle = bmiddleList.get(i);
                    imgData.square = squareList.get(i);
                    orderDetail.listConfirmpic.add(imgData);
                }
            }
        }
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Must be set before any request; changing it while a reply is in flight makes that reply fail
     * the id check and be ignored.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the shared object itself, so later parses change what earlier callers hold.
     */
    public GzhOrderDetailData getOrderDetail() {
        return orderDetail;
    }

    /**
     * Resets the shared detail through its own clear method; fields the next reply lacks then stay
     * at their cleared values instead of the previous order's.
     */
    public void clearOrderDetail() {
        orderDetail.clear();
    }

    /**
     * Maps types 1 to 4 to display labels for the article's position; any other value returns the
     * empty string.
     */
    public String getPicTypeName(int type){
        String name = "";
        switch (type){
            case 1:
                name = "单图文";
                break;
            case 2:
                name = "多图文第一条";
                break;
            case 3:
                name = "多图文第二条";
                break;
            case 4:
                name = "多图文第三条及以后";
                break;
        }
        return name;
    }
}
