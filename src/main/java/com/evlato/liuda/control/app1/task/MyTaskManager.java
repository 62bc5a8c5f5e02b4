/*
 * Keeps a paged, de-duplicated list of the user's task orders fetched from the server. refresh and
 * loadMore derive a page number and size from how many tasks are held and queue a TaskListRequest.
 * onResponse parses the returned list into tasks, skipping orderids already present, then copies
 * tasks into visibleTasks and notifies every registered listener. refresh empties tasks, so the
 * next parsed page replaces the old entries instead of being filtered out as duplicates.
 */
package com.evlato.liuda.control.app1.task;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.TaskListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskManager implements ResponseListener {

    private static MyTaskManager instance;

    private final static String[] requestKeys = new String[]{
            "my task list req",
    };

    private List<MyTaskData> tasks;

    /**
     * A copy of tasks rebuilt after each successful reply; the getter returns this same instance.
     */
    private List<MyTaskData> visibleTasks;
    /**
     * The server's total from data.count, stored on each successful reply.
     */
    private int totalCount;
    private int pageSize = 20;

    public List<MyTaskData> getVisibleTasks() {
        return visibleTasks;
    }

    public void addListener(StringListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Listeners are called with no strings.
     */
    public void notifyListeners() {
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings();
            }
        }
    }

    private List<StringListener> listeners;

    private MyTaskManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
        tasks = new ArrayList<MyTaskData>();
        visibleTasks = new ArrayList<MyTaskData>();
        listeners = new ArrayList<StringListener>();
    }

    public static MyTaskManager getInstance() {
        if (instance == null) {
            synchronized (MyTaskManager.class) {
                if (instance == null) {
                    instance = new MyTaskManager();
                }
            }
        }

        return instance;
    }

    public int getCount() {
        return tasks.size();
    }

    public void clearAll() {
        this.tasks.clear();
        this.visibleTasks.clear();
    }

    private void clearTasks() {
        this.tasks.clear();
    }

    public void requestPage(int page, int count) {
        RequestPackage pkg = TaskListRequest.createTaskList(page, count);
        HttpManager.getInstance().addRequest(pkg);
    }

    public void refresh() {
        int count = getCount();

        // Asks for at least one full page and never fewer rows than are held, so a refresh keeps
        // the list length: 5 tasks asks for 20, and 35 tasks asks for 35, both on page 1.
        requestPage(1, count < pageSize ? pageSize : count);
        // Only tasks is emptied; visibleTasks keeps the old rows until onResponse copies tasks
        // over.
        clearTasks();
    }

    public void loadMore() {

        // The next page comes from the held count, so 40 tasks gives page 3. With 45 tasks it
        // still asks for page 3, and the entries shared with the held list are dropped by
        // isDuplicate.
        requestPage((getCount() / pageSize) + 1, pageSize);
    }

    @Override
    public void onResponse(String key, String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            if (jsonObject.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(
                        jsonObject.getString("error").toString()
                );
            }
        } catch (JSONException e1) {
            Log.d("MyTaskManager", "no err!!!");
        }

        try {
            if (jsonObject.getString("status").equals("success")) {
                totalCount = jsonObject.getJSONObject("data").getInt("count");

                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                parseTasks(jsonArray);
                visibleTasks.clear();
                visibleTasks.addAll(tasks);
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析任务列表的JSON数组，将任务数据保存到tasks
     *
     * @param jsonArray
     */
    private void parseTasks(JSONArray jsonArray) {
        // A required field missing in any element ends the loop at that element and keeps those
        // before it. yesterdayClick and type are optional and left unchanged when absent.
        try {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                MyTaskData data = new MyTaskData();
                data.orderid = temp.getString("orderid");
                data.taskname = temp.getString("taskname");
                data.cStatus = temp.getInt("status");
                data.statusname = temp.getString("statusname");
                data.clickprice = temp.getDouble("clickprice");
                data.taskIncome = temp.getDouble("taskIncome");

                data.todayClick = temp.getInt("todayClick");
                data.plattype = temp.getInt("plattype");
                data.pic=temp.getString("pic");
                try {
                    data.yesterdayClick = temp.getInt("yesterdayClick");
                } catch (Exception e) {
                }

                try {
                    data.type = temp.getInt("type");
                } catch (Exception e) {
                }
                if (!isDuplicate(data)) {
                    tasks.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan by orderid, so merging a page costs the number of held tasks times the page size
     * in comparisons.
     */
    private boolean isDuplicate(MyTaskData data) {
        for (MyTaskData task : tasks) {
            if (task.orderid.equals(data.orderid)) {
                return true;
            }
        }

        return false;
    }
}
