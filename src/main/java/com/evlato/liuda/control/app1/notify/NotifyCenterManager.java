/*
 * Holds the notification-center state: a summary of the newest order, system and integral
 * messages, plus paged message lists for each of those three kinds. The constructor registers this
 * object with HttpManager under the two names in requestNames, and responses come back through
 * onResponse keyed by those names. Callers pick a kind with setMsgType and then call
 * refreshNotifyList or loadMoreNotifyList, which queue a page request for that kind. When a
 * response arrives, the matching parser fills centerData or the current kind's lists. After each
 * successful parse, every registered StringListener receives onStrings with "NotifyCenterManager"
 * and a tag naming what changed, and can read the results through the getters.
 */
package com.evlato.liuda.control.app1.notify;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.NotifyCenterData;
import com.evlato.liuda.model.NotifyData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.message.MessageTypeRequest;
import com.evlato.liuda.netWork.request.api.message.NewMessageListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心数据
 */
public class NotifyCenterManager implements ResponseListener {
    private static NotifyCenterManager instance;
    /**
     * Request names this manager registers for with HttpManager; the switch in onResponse uses the
     * same two strings, so any rename must change both places.
     */
    private static final String[] requestNames = {"notify center request","notify new list request"};

    // 最新数据
    private NotifyCenterData centerData;
    // 所有数据
    private List<NotifyData> systemList;
    /**
     * The full lists collect every unique message loaded so far for each kind, and getCount uses
     * their sizes to work out paging.
     */
    private List<NotifyData> orderList;
    private List<NotifyData> integralList;

    // 当前显示数据
    private List<NotifyData> systemShowList;
    /**
     * The show lists are never replaced, only cleared and refilled from the matching full list
     * after each page, so a reference taken from a getter keeps seeing current data.
     */
    private List<NotifyData> orderShowList;
    private List<NotifyData> integralShowList;

    public List<NotifyData> getSystemShowList() {
        return systemShowList;
    }

    public List<NotifyData> getOrderShowList() {
        return orderShowList;
    }

    public List<NotifyData> getIntegralShowList() {
        return integralShowList;
    }

    private List<StringListener> listeners;
    /**
     * Default page size for loading more, and also the smallest page size a refresh asks for.
     */
    private int pageSize = 20;
    /**
     * Selects the list that getCount, page requests and list parsing work on; the switches handle
     * "system", "integral" and "order".
     */
    private String msgType = "system";

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each building a manager, which would register two listeners with
     * HttpManager.
     */
    public static NotifyCenterManager getInstance() {
        if (NotifyCenterManager.instance == null) {
            synchronized (NotifyCenterManager.class) {
                if (NotifyCenterManager.instance == null) {
                    NotifyCenterManager.instance = new NotifyCenterManager();
                }
            }
        }

        return NotifyCenterManager.instance;
    }

    private NotifyCenterManager() {
        HttpManager.getInstance().addListeners(requestNames, this);
        this.systemList = new ArrayList<NotifyData>();
        this.orderList = new ArrayList<NotifyData>();
        this.integralList = new ArrayList<NotifyData>();

        this.systemShowList = new ArrayList<NotifyData>();
        this.orderShowList = new ArrayList<NotifyData>();
        this.integralShowList = new ArrayList<NotifyData>();
        this.listeners = new ArrayList<StringListener>();
    }

    /**
     * A listener that is already present is ignored, so no listener is called twice for one event.
     */
    public void addListener(StringListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Null entries are skipped, and the varargs reach each listener unchanged, which the parsers
     * use to pass a source name and an event tag.
     */
    public void notifyListeners(String ... value) {
        for (StringListener listener : this.listeners) {
            if (listener != null) {
                listener.onStrings(value);
            }
        }
    }

    /**
     * Returns the size of the full list for msgType; an unrecognised msgType falls through the
     * switch and keeps the system list size it started with.
     */
    public int getCount() {
        int total = this.systemList.size();
        switch (this.msgType){
            case "system":total = this.systemList.size();break;
            case "integral":total = this.integralList.size();break;
            case "order":total = this.orderList.size();break;
        }

        return total;
    }

    public void clearLists() {
        this.systemList.clear();
        this.integralList.clear();
        this.orderList.clear();
    }

    /**
     * Requests the summary of all three kinds; the answer is handled by parseCenterResponse.
     */
    public void requestNotifyCenter(String token, String communityId, String userId) {
        RequestPackage _package = MessageTypeRequest.build(token, communityId, userId);
        HttpManager.getInstance().addRequest(_package);
    }

    public void requestNotifyPage(int page, int pagesize) {
        RequestPackage _package = NewMessageListRequest.build(page, pagesize,msgType);
        HttpManager.getInstance().addRequest(_package);
    }

    /**
     * Reloads from page 1 with a single page large enough to cover what is already loaded. For
     * example, 45 loaded items give page 1 of size 45, while 5 give page 1 of size 20. The count
     * is read before clearLists, and the lists are emptied right after the request is queued, so
     * the response refills them from empty.
     */
    public void refreshNotifyList() {
        int total = this.getCount();
        int toPage =  1;
        int pageSize = total < this.pageSize ? this.pageSize : total;
        this.requestNotifyPage(toPage, pageSize);
        this.clearLists();
    }

    /**
     * Works out the next page from how many items are held: 45 items at page size 20 give 45/20+1
     * = 3. A partly filled last page is requested again, and its repeats are dropped by the id
     * check in parseNotifyArray.
     */
    public void loadMoreNotifyList() {
        int nextPage = this.getCount() / this.pageSize + 1;
        this.requestNotifyPage(nextPage, this.pageSize);
    }

    @Override
    public void onResponse(String key, String response) {
        switch (key){
            case "notify center request": parseCenterResponse(response);break;
            case "notify new list request": parseNewListResponse(response);break;
            default:
                break;
        }
    }
    private void parseCenterResponse(String response){
        // Responses that RespErrorManager flags are dropped without touching centerData or calling
        // listeners.
        if (RespErrorManager.hasError(response))
        {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            // Only a "success" status replaces the summary; any other status leaves the previous
            // centerData and notifies no one.
            if (status.equals("success")) {
                JSONObject dataJson = json.getJSONObject("data");

                centerData = new NotifyCenterData();

                // For each kind, data holds an object whose "message" child gives the newest
                // message's content and createtime.
                centerData.orderContent=JsonUtils.getString(JsonUtils.getJsonObject(JsonUtils.getJsonObject(dataJson,"order"),"message"),"content");
                centerData.systemContent=JsonUtils.getString(JsonUtils.getJsonObject(JsonUtils.getJsonObject(dataJson,"system"),"message"),"content");
                centerData.integralContent=JsonUtils.getString(JsonUtils.getJsonObject(JsonUtils.getJsonObject(dataJson,"integral"),"message"),"content");

                centerData.orderTime=JsonUtils.getLong(JsonUtils.getJsonObject(JsonUtils.getJsonObject(dataJson,"order"),"message"),"createtime");
                centerData.systemTime=JsonUtils.getLong(JsonUtils.getJsonObject(JsonUtils.getJsonObject(dataJson,"system"),"message"),"createtime");
                centerData.integralTime=JsonUtils.getLong(JsonUtils.getJsonObject(JsonUtils.getJsonObject(dataJson,"integral"),"message"),"createtime");


                // These counts use getJSONObject directly, so a missing order, system or integral
                // object throws, the catch below prints it, and listeners are not notified.
                centerData.orderNum=JsonUtils.getString(dataJson.getJSONObject("order"),"msg_num");
                centerData.systemNum=JsonUtils.getString(dataJson.getJSONObject("system"),"msg_num");
                centerData.integralNum=JsonUtils.getString(dataJson.getJSONObject("integral"),"msg_num");

                setCenterData(centerData);

                // Listeners tell this summary event apart from list updates by the second string.
                notifyListeners("NotifyCenterManager", "news center");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void parseNewListResponse(String response){
        if (RespErrorManager.hasError(response))
        {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            if (status.equals("success")) {
                JSONArray dataArray = json.getJSONArray("data");
                int index = -1;
                // The list is chosen from msgType as it stands when the response arrives. An
                // unrecognised value leaves index at -1, so no list changes, but listeners are
                // still notified.
                switch (msgType){
                    case "system":index = 2;break;
                    case "integral":index = 0;break;
                    case "order":index = 1;break;
                }

                switch (index){
                    case 0:
                        parseNotifyArray(dataArray, integralList);
                        // New unique items are first appended to the full list, then the show list
                        // is rebuilt as a copy, so both hold the same items in the same order.
                        this.integralShowList.clear();
                        this.integralShowList.addAll(this.integralList);
                        break;
                    case 1:
                        parseNotifyArray(dataArray, orderList);
                        this.orderShowList.clear();
                        this.orderShowList.addAll(this.orderList);
                        break;
                    case 2:
                        parseNotifyArray(dataArray, systemList);
                        this.systemShowList.clear();
                        this.systemShowList.addAll(this.systemList);
                        break;
                }

                notifyListeners("NotifyCenterManager", "notify new list");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns each array element into a NotifyData and appends it unless an item with the same id is
     * already in the list, so overlapping pages add no duplicate rows. A JSONException ends the
     * loop and keeps the items added before the bad element.
     */
    private void parseNotifyArray(JSONArray dataArray, List<NotifyData> list){
        try {
            int count = dataArray.length();
            for (int index = 0; index < count; index++) {
                JSONObject dataJson = dataArray.getJSONObject(index);
                NotifyData data = new NotifyData();
                data.id = JsonUtils.getString(dataJson, "id");
                data.content = JsonUtils.getString(dataJson, "content");
                data.createtime=JsonUtils.getLong(dataJson,"createtime");
                data.linkpage = JsonUtils.getString(dataJson,"linkpage");
                data.wapurl = JsonUtils.getString(dataJson,"wapurl");

                data.type = JsonUtils.getInt(dataJson, "type");
                data.isread = JsonUtils.getInt(dataJson,"isread");

                data.title=JsonUtils.getString(dataJson,"title");

                data.linkid=JsonUtils.getString(dataJson,"linkid");
                if (!containsNotify(data,list)) {
                    list.add(data);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan comparing ids, so each check costs time in proportion to the list size.
     */
    private boolean containsNotify(NotifyData notify,List<NotifyData> list) {
        boolean has = false;
        for (NotifyData data : list) {
            if (data.id.equals(notify.id)) {
                has = true;
                break;
            }
        }
        return has;
    }

    public NotifyCenterData getCenterData() {
        return centerData;
    }

    public void setCenterData(NotifyCenterData centerData) {
        this.centerData = centerData;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
