/*
 * Loads the participants of one task, chosen with setTaskId, page by page. requestPage queues a
 * request for that task, and onResponse accepts only replies whose taskid matches. For an accepted
 * reply it records the task totals, merges the parsed participants by id into a pending list,
 * copies them into the published items list and notifies StringListener observers. refresh and
 * loadNextPage derive page numbers and sizes from the pending count.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.points.OtherSendJoinData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.OtherSendTaskActorRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherSendJoinManager implements ResponseListener {
    private ListenerDispatcher dataSource = new ObserverHub();
    private static final String[] requestKeys = {"points other send join req"};
    private static OtherSendJoinManager instance = null;

    /**
     * Replies for any other taskid are dropped, and while this is unset no reply matches.
     */
    private String taskId;

    private int pageSize = 20;

    /**
     * items is the published list returned by getItems and refilled in place; pendingItems
     * accumulates merged rows across pages and drives paging.
     */
    private List<OtherSendJoinData> items;
    private List<OtherSendJoinData> pendingItems;
    /**
     * Overwritten from each accepted reply; callers can also set them directly.
     */
    private int totalJoin = 0;
    private int userCount = 0;

    private int percent =0;

    public void setTotalJoin(int totalJoin) {
        this.totalJoin = totalJoin;
    }

    public int getTotalJoin() {
        return totalJoin;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    private String percentage = "";

    private OtherSendJoinManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);

        pendingItems = new ArrayList<OtherSendJoinData>();
        items = new ArrayList<OtherSendJoinData>();
    }

    public List<OtherSendJoinData> getItems() {
        return items;
    }

    public void addListener(StringListener listener) {
        dataSource.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        dataSource.removeListener(listener);
    }

    public void requestData(String... key) {
        for (String s : key) {
            Log.d("MySendJoinManager", s);
        }
        dataSource.armDispatch();
        dataSource.dispatch(key);
    }

    public static OtherSendJoinManager getInstance() {
        if (instance == null) {
            synchronized (OtherSendJoinManager.class) {
                if (instance == null) {
                    instance = new OtherSendJoinManager();
                }
            }
        }
        return instance;
    }

    public void clearItems() {
        pendingItems.clear();
        items.clear();
    }


    private void clearPending() {
        pendingItems.clear();
    }

    public int getPendingCount() {

        return pendingItems.size();
    }

    public void requestPage(int page, int pageSize) {
        RequestPackage req = OtherSendTaskActorRequest.build(taskId, page, pageSize);
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Requests page 1 sized to cover what is loaded (30 loaded gives size 30, 8 gives 20). The
     * size is computed before the pending list is cleared.
     */
    public void refresh() {
        int pendingCount = getPendingCount();
        int pageSize = pendingCount >= this.pageSize ? pendingCount : this.pageSize;
        requestPage(1, pageSize);
        clearPending();
    }


    public void loadNextPage() {
        int pendingCount = getPendingCount();
        // 20 rows gives 20/20+1 = 2, 25 gives 2, and none gives page 1.
        int currentPage = pendingCount / pageSize + 1;

        requestPage(currentPage, pageSize);
    }

    @Override
    public void onResponse(String requestId, String data) {
        Log.d("MySendJoinManager", "result");
        if (RespErrorManager.hasError(data)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            String result = json.getString("status");

            if (result.equals("success")) {
                // data and taskid are required: a reply missing either throws JSONException,
                // caught below, and no listener is notified.
                JSONArray jsonData = json.getJSONArray("data");
                String taskID = json.getString("taskid");
                if (!taskID.equals(this.taskId)) return;

                // Totals are stored before parsing, so they update even if parseItems stops early.
                this.totalJoin = JsonUtils.getInt(json, "task_totle");
                this.userCount = JsonUtils.getInt(json, "user_count");
                this.percentage = JsonUtils.getString(json, "percentage");
                this.percent = JsonUtils.getInt(json,"percent");
                parseItems(jsonData, pendingItems);
                // Cleared and refilled in place so holders of the getItems list see the new rows.
                this.items.clear();
                this.items.addAll(pendingItems);

                requestData("MySendJoinManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null array adds nothing; a JSONException ends the loop, keeping rows already added.
     */
    private void parseItems(JSONArray array, List<OtherSendJoinData> items) {
        if (array != null) {
            try {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = array.getJSONObject(i);
                    OtherSendJoinData data = new OtherSendJoinData();
                    data.id = JsonUtils.getString(json, "id");
                    data.nick = JsonUtils.getString(json, "nick");
                    data.image = JsonUtils.getString(json, "avatar");
                    data.desp = JsonUtils.getString(json, "friend_des");
                    data.points = JsonUtils.getString(json, "price");
                    data.ocreatetime = JsonUtils.getLong(json, "ocreatetime");
                    if (!mergeItem(data, items))
                        items.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls copy on the first element with a matching id and returns true; false makes the caller
     * append.
     */
    private <T extends OtherSendJoinData> boolean mergeItem(T data, List<T> items) {
        for (T i : items) {
            if (i.id.equals(data.id)) {
                i.copy(data);
                return true;
            }
        }

        return false;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getPercent() {
        return percent;
    }
}
