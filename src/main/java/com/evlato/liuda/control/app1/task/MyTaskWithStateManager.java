/*
 * Keeps four separate task lists, one per order state from 1 to 4. Each has a fetched list that
 * accumulates pages and a display list copied from it. state chooses which list requests ask for
 * and which one getCurrentList and getCurrentCount report. onResponse picks the bucket from the
 * reply's requestStatus field, not from state, so a reply is filed by what it carries even if
 * state changed while it was in flight. Callers set state with setState, call refresh or
 * requestPage, and read the result after a listener fires.
 */
package com.evlato.liuda.control.app1.task;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.task.TaskListByStateRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务管理
 */
public class MyTaskWithStateManager implements ResponseListener {
    /**
     * Selects the bucket for requests and for the current getters. It starts at 2, and setState
     * alone triggers no request.
     */
    private int state;
    private int totalCount = 0;
    private int pageSize = 20;

    /**
     * The buckets are numbered 1 to 4 to match state. isDuplicate keeps orderid unique within each
     * list.
     */
    private List<MyTaskData> fetched1;
    private List<MyTaskData> fetched2;
    private List<MyTaskData> fetched3;
    private List<MyTaskData> fetched4;
    private List<MyTaskData> displayList1;
    private List<MyTaskData> displayList2;
    private List<MyTaskData> displayList3;
    private List<MyTaskData> displayList4;

    public List<MyTaskData> getDisplayList1() {
        return displayList1;
    }

    public List<MyTaskData> getDisplayList2() {
        return displayList2;
    }

    public List<MyTaskData> getDisplayList3() {
        return displayList3;
    }

    public List<MyTaskData> getDisplayList4() {
        return displayList4;
    }

    /**
     * Returns null for any state outside 1 to 4, whereas getCurrentCount falls back to bucket 1.
     */
    public List<MyTaskData> getCurrentList() {
        List<MyTaskData> result = null;
        switch (state) {
            case 1:
                result = getDisplayList1();
                break;
            case 2:
                result = getDisplayList2();
                break;
            case 3:
                result = getDisplayList3();
                break;
            case 4:
                result = getDisplayList4();
                break;
        }
        return result;
    }

    private List<StringListener> listeners;

    // declared before the eager instance so the constructor sees it initialized
    private final static String[] requestTypes = {"my task list with state req"};
    /**
     * Created during class initialization, so getInstance finds it already set.
     */
    private static MyTaskWithStateManager instance = new MyTaskWithStateManager();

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
     * Each listener receives the class name as its one string; null entries are skipped.
     */
    public void notifyListeners() {
        for (StringListener listener : listeners
                ) {
            if (listener != null) {
                listener.onStrings("MyTaskWithStateManager");
            }
        }
    }

    private MyTaskWithStateManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        listeners = new ArrayList<StringListener>();
        fetched1 = new ArrayList<MyTaskData>();
        fetched2 = new ArrayList<MyTaskData>();
        fetched3 = new ArrayList<MyTaskData>();
        fetched4 = new ArrayList<MyTaskData>();
        displayList1 = new ArrayList<MyTaskData>();
        displayList2 = new ArrayList<MyTaskData>();
        displayList3 = new ArrayList<MyTaskData>();
        displayList4 = new ArrayList<MyTaskData>();
        state = 2; // default is 2;
    }

    public static MyTaskWithStateManager getInstance() {
        if (instance == null) {
            synchronized (MyTaskWithStateManager.class) {
                if (instance == null) {
                    instance = new MyTaskWithStateManager();
                }
            }
        }
        return instance;
    }

    private void clearFetched() {
        fetched1.clear();
        fetched2.clear();
        fetched3.clear();
        fetched4.clear();
    }

    /**
     * A state outside 1 to 4 falls back to the size of fetched1.
     */
    public int getCurrentCount() {
        int result = 0;
        switch (state) {
            case 1:
                result = fetched1.size();
                break;
            case 2:
                result = fetched2.size();
                break;
            case 3:
                result = fetched3.size();
                break;
            case 4:
                result = fetched4.size();
                break;
            default:
                result = fetched1.size();
                break;
        }
        return result;
    }

    /**
     * page and limit are sent together with the current state; the reply is filed under the
     * requestStatus it carries.
     */
    public void requestPage(int page, int limit) {
        RequestPackage requestPackage = TaskListByStateRequest.createTaskListByState(state, page, limit);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Requests page 1 for the current state, sized at least pageSize: 5 held asks for 20, and 60
     * held asks for 60. All four fetched lists are emptied, not only the current one. Another
     * bucket's next refresh therefore asks for 20, while its display list still shows the old rows
     * until its own reply.
     */
    public void refresh() {
        int size = getCurrentCount();
        requestPage(1, size < pageSize ? pageSize : size);
        clearFetched();
    }


    @Override
    public void onResponse(String requestTag, String response) {

        // A reply that RespErrorManager flags is dropped without parsing or notifying.
        if (!RespErrorManager.hasError(response)) {
            try {
                // parse
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")) {
                    totalCount = jsonObject.getJSONObject("data").getInt("count");
                    JSONArray taskArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    // A requestStatus outside 1 to 4 updates no list, but listeners are still
                    // notified below.
                    switch (jsonObject.getInt("requestStatus")) {
                        case 1:
                            parseList(taskArray, fetched1);
                            displayList1.clear();
                            displayList1.addAll(fetched1);

                            break;
                        case 2:
                            parseList(taskArray, fetched2);
                            displayList2.clear();
                            displayList2.addAll(fetched2);
                            break;
                        case 3:
                            parseList(taskArray, fetched3);
                            displayList3.clear();
                            displayList3.addAll(fetched3);
                            break;
                        case 4:
                            parseList(taskArray, fetched4);
                            displayList4.clear();
                            displayList4.addAll(fetched4);
                            break;
                    }
                    notifyListeners();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only orderid is required; without it the loop stops and later entries are lost. Every other
     * field has its own try, so a missing one keeps MyTaskData's default. Here cStatus is read
     * from the "status" key.
     */
    private void parseList(JSONArray taskArray, List<MyTaskData> fetched) {
        try {
            for (int i = 0, len = taskArray.length(); i < len; i++) {
                JSONObject taskObject = taskArray.getJSONObject(i);
                MyTaskData taskData = new MyTaskData();
                taskData.orderid = taskObject.getString("orderid");
                try {
                    taskData.taskname = taskObject.getString("taskname");
                } catch (Exception e) {
                }
                try {
                    taskData.cStatus = taskObject.getInt("status");
                } catch (Exception e) {
                }
                try {
                    taskData.statusname = taskObject.getString("statusname");

                } catch (Exception e) {
                }
                try {
                    taskData.clickprice = taskObject.getDouble("clickprice");
                } catch (Exception e) {
                }
                try {
                    taskData.taskIncome = taskObject.getDouble("taskIncome");
                } catch (Exception e) {
                }
                try {
                    taskData.todayClick = taskObject.getInt("todayClick");
                } catch (Exception e) {
                }
                try {
                    taskData.plattype = taskObject.getInt("plattype");
                } catch (Exception e) {
                }
                try {
                    taskData.pic = taskObject.getString("pic");
                } catch (Exception e) {
                }
                try {
                    taskData.yesterdayClick = taskObject.getInt("yesterdayClick");
                } catch (Exception e) {
                }
                try {
                    taskData.type = taskObject.getInt("type");
                } catch (Exception e) {
                }
                if (!isDuplicate(taskData, fetched)) {
                    fetched.add(taskData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches only the given bucket by orderid, so the same order can appear in two buckets.
     */
    private boolean isDuplicate(MyTaskData data, List<MyTaskData> fetched) {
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

    public int getState() {
        return state;
    }

    /**
     * Changes only which bucket is targeted; call refresh or requestPage afterwards to load it.
     */
    public void setState(int state) {
        this.state = state;
    }
}
