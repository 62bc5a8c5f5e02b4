/*
 * Pages through a task listing fetched with IndexList. requestPage queues a request for a given
 * page and size. onResponse merges each reply by id into loadedTasks, then mirrors loadedTasks
 * into tasks and notifies listeners. Across replies, tasks therefore grows with every page
 * received. refresh restarts from page 1 and empties loadedTasks.
 */
package com.evlato.liuda.control.app1.task2;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.IndexList;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskShowManager implements ResponseListener {
    private final static String[] REQUEST_KEYS = new String[]{"task show req v210"};


    private ListenerDispatcher hub = new ObserverHub();
    /**
     * Minimum size used by refresh.
     */
    private int pageSize = 20;

    public TaskShowManager() {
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
            Log.d("TaskShowManager", msg);
        }
        hub.armDispatch();
        hub.dispatch(message);
    }

    public void requestPage(int page, int size) {
        RequestPackage req = IndexList.indexList(page, size);
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Asks page 1 for at least as many items as are loaded: 30 loaded asks for 30, 5 asks for 20.
     * loadedTasks is cleared after queueing, so the reply repopulates it.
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
                // Replies accumulate in loadedTasks; tasks is then refilled from it and keeps the
                // same list object.
                parseTasks(array);
                tasks.clear();
                tasks.addAll(loadedTasks);

                LogUtils.logWarning("TaskShowManager", tasks.toString());

                notifyListeners("TaskShowManager");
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
                    TaskData task = new TaskData();
                    task.id = JsonUtils.getString(obj, "id");
                    task.image = JsonUtils.getString(obj, "task_pic");
                    task.name = JsonUtils.getString(obj, "taskname");

                    task.type = JsonUtils.getString(obj, "type");
                    task.typeName = JsonUtils.getString(obj, "type_name");
                    task.num = JsonUtils.getString(obj, "num");
                    task.price = JsonUtils.getString(obj, "price");
                    // Seconds are stored as milliseconds.
                    task.expire = JsonUtils.getLong(obj, "expire_time") * 1000L;

                    task.showTitle = JsonUtils.getString(obj, "show_title");
                    task.personTitle = JsonUtils.getString(obj, "person_title");

                    // A task whose id is already loaded is overwritten in place rather than added
                    // twice, so repeating a page does not duplicate rows.
                    if (upsertTask(task, loadedTasks)) {
                        continue;
                    }
                    loadedTasks.add(task);
                }
                LogUtils.logWarning("TaskShowManager", loadedTasks.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search by id; the stored task keeps its position and takes the new values. Stored ids
     * must be non-null.
     */
    private <T extends TaskData> boolean upsertTask(T task, List<T> tasks) {
        for (T t : tasks) {
            if (t.id.equals(task.id)) {
                t.copy(task);
                return true;
            }
        }
        return false;
    }


    private List<TaskData> loadedTasks;
    private List<TaskData> tasks;

    public List<TaskData> getTasks() {
        return tasks;
    }

    private void clearLoaded() {
        loadedTasks.clear();
    }
}
