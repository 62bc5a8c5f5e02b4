/*
 * Keeps the paged list of special tasks for one order status. requestList sends status with the
 * page, and onResponse accepts only replies whose orderstatus equals it. Parsed rows build up in
 * tempTasks, with duplicates dropped by id, before being copied into tasks and announced to every
 * StringListener. refresh and loadMore work out page numbers from the cached count, and
 * ZSTaskDetailManager reads getStatus to choose how a detail is shown.
 */
package com.evlato.liuda.control.app1.task;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.ZSTaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.task.SpecialTaskListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZSTaskManager implements ResponseListener {
    private static final String[] requestKeys = new String[]{
            "zs task list req",
    };

    private static ZSTaskManager instance;
    private List<StringListener> listeners;

    private List<ZSTaskData> tempTasks;
    private List<ZSTaskData> tasks;
    /**
     * Order status filter. It defaults to 0, is sent with each list request, and must equal the
     * orderstatus of a reply for that reply to be used.
     */
    private int status;

    private int pageSize = 20;

    private ZSTaskManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
        tempTasks = new ArrayList<>();
        tasks = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public List<ZSTaskData> getTasks() {
        return tasks;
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

    public void notifyListeners() {
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings();
            }
        }
    }

    public static ZSTaskManager getInstance() {
        if (instance == null) {
            synchronized (ZSTaskManager.class) {
                if (instance == null) {
                    instance = new ZSTaskManager();
                }
            }
        }
        return instance;
    }

    public int getTempCount() {
        return tempTasks.size();
    }


    private void clearTemp() {
        tempTasks.clear();
    }

    public void requestList(int startPage, int pageSize) {
        RequestPackage request = SpecialTaskListRequest.createSpecialTaskList(status, startPage, pageSize);
        HttpManager.getInstance().addRequest(request);
    }

    public void refresh() {
        int cnt = getTempCount();
        // Same sizing as the task square reload: 33 cached rows ask for page 1 of size 33, and
        // fewer than 20 ask for 20. The cache is cleared so the reply rebuilds it.
        requestList(1, cnt < pageSize ? pageSize : cnt);
        clearTemp();
    }

    public void loadMore() {
        // For example, 33 cached rows give 33 / 20 + 1 = page 2, and rows already held on that
        // page are skipped as duplicates.
        requestList(getTempCount() / pageSize + 1, pageSize);
    }

    @Override
    public void onResponse(String url, String result) {
        // Error replies are dropped before parsing and leave tasks unchanged.
        if (RespErrorManager.hasError(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equals("success")
                    && jsonObject.getInt("orderstatus") == getStatus()) {
                parseTasks(jsonObject.getJSONArray("data"));
                tasks.clear();
                tasks.addAll(tempTasks);
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseTasks(JSONArray jsonArray) {
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // A missing id, taskid, mediaid, taskname, clickprice, price, task_pic or
                // createday throws out of the loop, skipping this item and every later one. type
                // and status are optional and keep their defaults when absent.
                JSONObject obj = jsonArray.getJSONObject(i);
                ZSTaskData task = new ZSTaskData();
                task.id = obj.getString("id");
                task.taskid = obj.getString("taskid");
                task.mediaid = obj.getString("mediaid");
                task.id = obj.getString("id");
                task.taskname = obj.getString("taskname");
                task.clickprice = obj.getString("clickprice");
                task.price = obj.getString("price");
                task.task_pic = obj.getString("task_pic");
                task.createday = obj.getString("createday");

                try {
                    task.type = obj.getInt("type");
                } catch (Exception e) {

                }
                try {
                    task.status = obj.getInt("status");
                } catch (Exception e) {

                }


                if (!isDuplicate(task)) {
                    tempTasks.add(task);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on id, not taskid, so two rows of the same task with different ids are both kept.
     */
    private boolean isDuplicate(ZSTaskData newTask) {
        for (ZSTaskData task : tempTasks) {
            if (task.id.equals(newTask.id)) {
                return true;
            }
        }
        return false;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only stores and logs the value. It neither clears the cache nor sends a request, and replies
     * still carrying the old status are ignored afterward.
     */
    public void setStatus(int status) {
        this.status = status;
        Log.d("ZSTaskManager", "set status :" + status);
    }
}
