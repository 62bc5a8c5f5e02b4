/*
 * Pages through the user's orders for one status tab given at construction. requestPage, refresh
 * and loadNextPage enqueue MyOrderList requests for that tab. onResponse drops any reply whose
 * "tab" differs from this instance's tab, merges the items by id into loadedTasks, copies them
 * into tasks and notifies listeners. Callers read getTasks after the notification.
 */
package com.evlato.liuda.control.app1.task2;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.tasksquare.MyTaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.MyOrderList;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskManager implements ResponseListener {
    private final static String[] REQUEST_KEYS = new String[]{"my task req"};


    /**
     * Order in this array is the display order; code is the value sent with the request and
     * compared in replies. indexOfTab maps a code to its position: code 1 gives 1, code 0 gives 4.
     */
    public static TabInfo[] TABS = new TabInfo[]{
            new TabInfo(4, "进行中"),
            new TabInfo(1, "审核中"),
            new TabInfo(2, "已完成"),
            new TabInfo(3, "未通过"),
            new TabInfo(0, "全部"),
    };
    public static int currentTab = 0;

    private ListenerDispatcher hub = new ObserverHub();
    private int tab = 0;
    private int pageSize = 20;

    public MyTaskManager(int tab) {
        this.tab = tab;
        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);

        loadedTasks = new ArrayList<>();
        tasks = new ArrayList<>();
    }


    public void addListener(StringListener listener) {
        hub.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        hub.removeListener(listener);
    }

    public void notifyListeners(String... message) {
        for (String msg : message) {
            Log.d("MyTaskManager", msg);
        }
        hub.armDispatch();
        hub.dispatch(message);
    }

    public void requestPage(int page, int size) {
        RequestPackage req = MyOrderList.myOrderList(tab, page, size);
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Re-requests page 1 large enough to cover everything loaded: 45 loaded asks for 45, 7 loaded
     * asks for the minimum 20. loadedTasks is emptied right after the request is queued, so the
     * reply rebuilds the list from nothing.
     */
    public void refresh() {
        int size = getLoadedCount();
        size = size < pageSize ? pageSize : size;
        requestPage(1, size);
        clearLoaded();
    }

    private int getLoadedCount() {
        return loadedTasks.size();
    }

    public void loadNextPage() {


        // Next page from the loaded count: 40 loaded gives page 40/20+1 = 3. 45 loaded also gives
        // page 3, which fetches items 41 to 45 again; those are merged by id instead of
        // duplicated.
        int pos = getLoadedCount() / pageSize + 1;
        int size = pageSize;
        requestPage(pos, size);
    }

    @Override
    public void onResponse(String key, String response) {
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONArray array = object.getJSONArray("data");
                JsonUtils.getInt(object, "page");
                int tab = JsonUtils.getInt(object, "tab");
                // Replies for other tabs share the same key, so this check keeps them out of this
                // instance's list.
                if (tab != this.tab) {
                    return;
                }
                parseTasks(array);
                // tasks keeps its identity and is refilled from loadedTasks, so a list obtained
                // from getTasks stays current.
                tasks.clear();
                tasks.addAll(loadedTasks);

                LogUtils.logWarning("MyTaskManager", tasks.toString());

                notifyListeners("MyTaskManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseTasks(JSONArray array) {
        if (array != null) {
            try {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    MyTaskData task = new MyTaskData();
                    task.id = JsonUtils.getString(obj, "id");
                    task.image = JsonUtils.getString(obj, "task_pic");
                    task.name = JsonUtils.getString(obj, "taskname");

                    task.type = JsonUtils.getString(obj, "type");
                    task.typeName = JsonUtils.getString(obj, "type_name");
                    task.price = JsonUtils.getString(obj, "price");

                    task.statusName = JsonUtils.getString(obj, "status_name");
                    task.status = JsonUtils.getString(obj, "status");
                    // Both times arrive in seconds and are stored in milliseconds.
                    task.publishtime = JsonUtils.getLong(obj, "publishtime") * 1000L;
                    task.waittime = JsonUtils.getLong(obj, "expire_time") * 1000L;
                    task.taskId = JsonUtils.getString(obj, "taskid");

                    task.reason = JsonUtils.getString(obj, "reason");
                    task.label = JsonUtils.getString(obj, "label");
                    // An id already present is updated in place and keeps its position; only new
                    // ids are appended.
                    if (upsertTask(task, loadedTasks)) {
                        continue;
                    }
                    loadedTasks.add(task);
                }
                LogUtils.logWarning("MyTaskManager", loadedTasks.toString());
            } catch (JSONException e) {
                // A bad entry stops the loop, but entries parsed before it remain in loadedTasks
                // and the response is still published.
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search by id that copies the new values onto the stored object. Stored items must
     * have a non-null id.
     */
    private <T extends MyTaskData> boolean upsertTask(T task, List<T> tasks) {
        for (T t : tasks) {
            if (t.id.equals(task.id)) {
                t.copy(task);
                return true;
            }
        }
        return false;
    }

    private List<MyTaskData> loadedTasks;
    private List<MyTaskData> tasks;

    public List<MyTaskData> getTasks() {
        return tasks;
    }

    private void clearLoaded() {
        loadedTasks.clear();
    }

    public static int indexOfTab(int tab) {
        for (int i = 0; i < MyTaskManager.TABS.length; i++) {
            if (MyTaskManager.TABS[i].code == tab) {
                return i;
            }
        }
        return -1;
    }

    public static class TabInfo {
        public int code = 0;
        public String label = "";

        public TabInfo(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

}
