/*
 * Loads the old task list page by page and keeps it for display. requestPage queues a request, and
 * the reply comes back through onResponse. onResponse appends new tasks to fetched, skipping any
 * whose orderid is already there, then copies fetched into displayList and notifies listeners.
 * refresh re-requests everything from page one, and loadNextPage asks for the page after the items
 * held, so fetched grows across calls until the next refresh.
 */
package com.evlato.liuda.control.app1.task;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.OldTaskListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务管理中心
 */
public class MyTaskOldManager implements ResponseListener {

    /**
     * Accumulates tasks across page replies; isDuplicate keeps each orderid unique within it.
     */
    private List<MyTaskData> fetched;
    /**
     * Replaced with a copy of fetched after each successful reply, so it changes only when new
     * data has arrived.
     */
    private List<MyTaskData> displayList;
    private List<StringListener> listeners;
    private int totalCount;
    private int pageSize = 20;

    private static MyTaskOldManager instance;

    private static final String[] requestTypes = {"my task old list req"};

    public List<MyTaskData> getDisplayList() {
        return displayList;
    }

    public void addListener(StringListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Each listener gets onStrings with no arguments; null entries are skipped.
     */
    public void notifyListeners() {
        for (StringListener listener : listeners
                ) {
            if (listener != null) {
                listener.onStrings();
            }
        }
    }

    public int getCount() {
        return fetched.size();
    }

    public void clear() {
        fetched.clear();
        displayList.clear();
    }

    private MyTaskOldManager() {
        // init
        HttpManager.getInstance().addListeners(requestTypes, this);
        fetched = new ArrayList<MyTaskData>();
        displayList = new ArrayList<MyTaskData>();
        listeners = new ArrayList<StringListener>();
    }

    public static MyTaskOldManager getInstance() {
        if (instance == null) {
            synchronized (MyTaskOldManager.class) {
                if (instance == null) {
                    instance = new MyTaskOldManager();
                }
            }
        }
        return instance;
    }

    private void clearFetched() {
        fetched.clear();
    }

    public void requestPage(int page, int size) {
        RequestPackage requestPackage = OldTaskListRequest.createOldTaskList(page, size);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Requests page 1 sized to cover everything held, but never less than pageSize: 8 held asks
     * for 20, and 45 held asks for 45. fetched is emptied after the request is queued, while
     * displayList keeps the old rows until the reply replaces them.
     */
    public void refresh() {
        int size = getCount();
        requestPage(1, size < pageSize ? pageSize : size);
        clearFetched();
    }

    /**
     * The page number comes from the count held. 40 items give page 3, and 45 give 45/20+1 = 3 as
     * well, so that page is fetched again and the rows already held are dropped as duplicates.
     */
    public void loadNextPage() {
        requestPage(getCount() / pageSize + 1, pageSize);
    }


    @Override
    public void onResponse(String requestType, String response) {
        // getString throws when "error" is absent, so the catch is the usual path. Here the toast
        // does not stop processing; the reply still goes on to the status check.
        try { // 检查error
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("error") != null) {
                // show error
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("error").toString());
            }
        } catch (JSONException e) {
            Log.d("MyTaskOldManager", "no err!!!");
        }
        try {
            // parse
            JSONObject jsonObject = new JSONObject(response);
            // Nothing changes and no listener is notified unless status is "success". A missing
            // data, count or list throws into the catch below.
            if (jsonObject.getString("status").equals("success")) {
                totalCount = jsonObject.getJSONObject("data").getInt("count");
                JSONArray taskArray = jsonObject.getJSONObject("data").getJSONArray("list");
                parseList(taskArray);
                displayList.clear();
                displayList.addAll(fetched);
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * orderid, taskname, cStatus, clickprice, taskIncome, todayClick, plattype and pic are
     * required. If one is missing the loop stops: tasks already added stay, and the rest of the
     * page is lost. statusname and type are optional.
     */
    private void parseList(JSONArray taskArray) {
        try {
            for (int i = 0, len = taskArray.length(); i < len; i++) {
                JSONObject taskObject = taskArray.getJSONObject(i);
                MyTaskData taskData = new MyTaskData();
                taskData.orderid = taskObject.getString("orderid");
                taskData.taskname = taskObject.getString("taskname");
                taskData.cStatus = taskObject.getInt("cStatus");
                try {
                    taskData.statusname = taskObject.getString("statusname");

                } catch (Exception e) {
                }
                taskData.clickprice = taskObject.getDouble("clickprice");
                taskData.taskIncome = taskObject.getDouble("taskIncome");
                taskData.todayClick = taskObject.getInt("todayClick");
                taskData.plattype = taskObject.getInt("plattype");
                taskData.pic = taskObject.getString("pic");
                try {
                    taskData.type = taskObject.getInt("type");
                } catch (Exception e) {
                }
                if (!isDuplicate(taskData)) {
                    fetched.add(taskData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear scan by orderid over fetched, so each page costs work in proportion to the items
     * held times the page size.
     */
    private boolean isDuplicate(MyTaskData data) {
        boolean result = false;
        for (MyTaskData item : fetched
                ) {
            if (item.orderid.equals(data.orderid)) {
                result = true;
                break;
            }
        }
        return result;
    }


}
