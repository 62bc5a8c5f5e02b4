/*
 * Keeps the paged task-square list. requestList queues a list request through the shared
 * HttpManager, and the reply comes back through onResponse because the constructor registered this
 * object for the request key. Parsed rows build up in tempTasks across pages, with duplicates
 * dropped by taskid. Each accepted reply copies them into tasks and then calls every registered
 * StringListener. refresh reloads from page 1 at the size already loaded, while loadMore fetches
 * the page after the cached rows, and replies whose sort field differs from sortType are dropped.
 */
package com.evlato.liuda.control.app1.task;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.TaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.TaskSquareListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSquareManager implements ResponseListener {
    private static final String[] requestKeys = new String[]{
            "task square list req",
    };

    private static TaskSquareManager instance;
    private List<StringListener> listeners;

    /**
     * Accumulates parsed rows across pages. tasks is only the published copy, replaced as a whole
     * on each accepted reply, so a list obtained from getTasks changes its contents after each
     * notification.
     */
    private List<TaskData> tempTasks;
    private List<TaskData> tasks;
    private int totalCount;

    /**
     * Compared with the sort field of each reply; it is not sent with the request, which always
     * passes "0".
     */
    private int sortType = 0;
    private int pageSize = 20;

    private TaskSquareManager() {
        // Registers for the request key so that replies to requestList are delivered to
        // onResponse.
        HttpManager.getInstance().addListeners(requestKeys, this);
        tempTasks = new ArrayList<>();
        tasks = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public List<TaskData> getTasks() {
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


    public static TaskSquareManager getInstance() {
        if (instance == null) {
            synchronized (TaskSquareManager.class) {
                if (instance == null) {
                    instance = new TaskSquareManager();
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
        RequestPackage request = TaskSquareListRequest.createTaskSquareList("0", startPage, pageSize);
        HttpManager.getInstance().addRequest(request);
    }

    public void refresh() {
        int cnt = getTempCount();
        // Reloads the same number of rows as one page: with 45 rows cached it asks for page 1 of
        // size 45, and with 7 it asks for the normal 20. Clearing tempTasks afterward makes the
        // page-1 reply rebuild the cache instead of appending to it.
        requestList(1, cnt < pageSize ? pageSize : cnt);
        clearTemp();
    }

    public void loadMore() {
        // The next page index comes from the cached count by integer division: 40 rows give 40 /
        // 20 + 1 = page 3, and 45 rows also give page 3. Rows 41 to 45 of that page are already
        // held, and isDuplicate drops them.
        requestList(getTempCount() / pageSize + 1, pageSize);
    }

    @Override
    public void onResponse(String url, String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("error").toString());
            }
        } catch (JSONException e) {
            // usually thrown because the response has no "error" field
            Log.d("TaskSquareManager", "no err!!!");
        }

        try {
            // A reply is used only when it reports success and its sort field matches the current
            // sortType, so a reply for a sort that has since changed is ignored. A missing status,
            // sort or data key is printed, and tasks stay as they were.
            if (jsonObject.getString("status").equals("success")
                    && jsonObject.getInt("sort") == getSortType()) {
                totalCount = jsonObject.getJSONObject("data").getInt("count");
                parseTasks(jsonObject.getJSONObject("data").getJSONArray("list"));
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
                // A missing required key (taskid, taskname, clickprice, orderNum, pic, starttime
                // or taskplat) throws out of the loop. That item and every later one in the array
                // are skipped, while earlier items stay added.
                JSONObject obj = jsonArray.getJSONObject(i);
                TaskData task = new TaskData();
                task.taskid = obj.getString("taskid");
                task.taskname = obj.getString("taskname");
                task.clickprice = obj.getDouble("clickprice");
                task.orderNum = obj.getInt("orderNum");
                task.pic = obj.getString("pic");
                task.starttime = obj.getLong("starttime");

                // Optional keys: when one is absent, the field keeps the value a new TaskData
                // starts with.
                try {
                    task.type = obj.getInt("type");
                } catch (Exception e) {

                }
                try {
                    task.task_status = obj.getInt("task_status");
                } catch (Exception e) {

                }

                try {
                    task.media_msg = obj.getString("media_msg");
                } catch (Exception e) {

                }
                try {
                    task.media_status = obj.getInt("media_status");
                } catch (Exception e) {

                }


                JSONArray array = obj.getJSONArray("taskplat");
                task.taskplat = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    task.taskplat.add(array.getString(j));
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
     * Linear scan by taskid over the whole cache, so each parsed item costs one pass over
     * tempTasks.
     */
    private boolean isDuplicate(TaskData newTask) {
        for (TaskData task : tempTasks) {
            if (task.taskid.equals(newTask.taskid)) {
                return true;
            }
        }
        return false;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
