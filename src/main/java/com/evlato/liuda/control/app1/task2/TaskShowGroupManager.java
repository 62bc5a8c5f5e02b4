/*
 * Fetches three task feeds together and keeps each in its own published lists. requestAllShows
 * queues three requests, and onResponse routes each reply by key to parseShowOne, parseShowTwo or
 * parseShowThree. Each parser fills a buffer, copies it into the list returned by the getters and
 * notifies listeners with a message naming that feed. parseShowTwo also records the id and class
 * name of up to three categories. onLogin starts all three requests.
 */
package com.evlato.liuda.control.app1.task2;

import android.util.Log;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.HotCategoryList;
import com.evlato.liuda.netWork.api.request.liuda.HotPersonList;
import com.evlato.liuda.netWork.api.request.liuda.HotTaskList;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传递消息对象：
 * TaskShowManager
 */
public class TaskShowGroupManager implements LifecycleListener, ResponseListener {
    /**
     * These strings must match the case labels in onResponse; a reply under any other key is
     * ignored.
     */
    private final static String[] REQUEST_KEYS = new String[]{
            "task show 1 req",
            "task show 2 req",
            "task show 3 req"
    };

    /**
     * The constructor is public, so an instance built elsewhere also registers for these keys
     * alongside this one.
     */
    private static TaskShowGroupManager INSTANCE = new TaskShowGroupManager();


    public static TaskShowGroupManager getInstance() {
        return INSTANCE;
    }


    private ListenerDispatcher hub = new ObserverHub();

    /**
     * Id and class name of the first three categories from the second feed; they stay 0 and empty
     * until a reply contains that many entries.
     */
    private int firstId = 0;
    private int secondId = 0;
    private int thirdId = 0;

    private String firstClassName = "";
    private String secondClassName = "";
    private String thirdClassName = "";

    public int getFirstId() {
        return firstId;
    }

    public int getSecondId() {
        return secondId;
    }

    public int getThirdId() {
        return thirdId;
    }

    public String getFirstClassName() {
        return firstClassName;
    }

    public String getSecondClassName() {
        return secondClassName;
    }

    public String getThirdClassName() {
        return thirdClassName;
    }

    public TaskShowGroupManager() {
        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);


        showOneBuffer = new ArrayList<>();
        showOne = new ArrayList<>();

        firstGroupBuffer = new ArrayList<>();
        firstGroup = new ArrayList<>();

        secondGroupBuffer = new ArrayList<>();
        secondGroup = new ArrayList<>();

        thirdGroupBuffer = new ArrayList<>();
        thirdGroup = new ArrayList<>();

        showThreeBuffer = new ArrayList<>();
        showThree = new ArrayList<>();
    }


    public void addListener(StringListener listener) {
        hub.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        hub.removeListener(listener);
    }

    /**
     * Each message is logged, then armDispatch is called before every dispatch of the full message
     * array.
     */
    public void notifyListeners(String... message) {
        for (String msg : message) {
            Log.d("TaskShowManager", msg);
        }
        hub.armDispatch();
        hub.dispatch(message);
    }

    public void requestAllShows() {
        RequestPackage req1 = HotTaskList.hotTaskList();
        HttpManager.getInstance().addRequest(req1);

        RequestPackage req2 = HotCategoryList.hotCategoryList();
        HttpManager.getInstance().addRequest(req2);

        RequestPackage req3 = HotPersonList.hotPersonList();
        HttpManager.getInstance().addRequest(req3);
    }


    @Override
    public void onResponse(String key, String response) {

        switch (key) {
            case "task show 1 req": {
                parseShowOne(response);
                break;
            }
            case "task show 2 req": {
                parseShowTwo(response);
                break;
            }
            case "task show 3 req": {
                parseShowThree(response);
                break;
            }
            default:
                break;
        }
    }

    private void parseShowThree(String response) {
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONArray array = object.getJSONArray("data");

                // parseTasks empties the buffer first, so the buffer holds only this reply.
                parseTasks(array, showThreeBuffer);

                // Clearing and refilling keeps the same list object, so callers holding
                // getShowThree see the new contents.
                showThree.clear();
                showThree.addAll(showThreeBuffer);

                LogUtils.logWarning("TaskShowManager", showThree.toString());

                // The second message lets a listener shared by all three feeds tell which one
                // changed.
                notifyListeners("TaskShowManager", "task show 3 change");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseShowTwo(String response) {
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONArray array = object.getJSONArray("data");

                // Only the first three categories are read. With two entries, the third group and
                // its id and name keep their previous values.
                if (array.length() > 0) {
                    JSONObject obj = array.getJSONObject(0);
                    firstId = JsonUtils.getInt(obj, "id");
                    firstClassName = JsonUtils.getString(obj, "classname");

                    // If "list" is null, parseTasks leaves the buffer empty, so the group becomes
                    // empty.
                    JSONArray list = JsonUtils.getJsonArray(obj, "list");
                    parseTasks(list, firstGroupBuffer);
                    firstGroup.clear();
                    firstGroup.addAll(firstGroupBuffer);
                }
                if (array.length() > 1) {
                    JSONObject obj = array.getJSONObject(1);
                    secondId = JsonUtils.getInt(obj, "id");
                    secondClassName = JsonUtils.getString(obj, "classname");

                    JSONArray list = JsonUtils.getJsonArray(obj, "list");

                    parseTasks(list, secondGroupBuffer);

                    secondGroup.clear();
                    secondGroup.addAll(secondGroupBuffer);
                }
                if (array.length() > 2) {
                    JSONObject obj = array.getJSONObject(2);
                    thirdId = JsonUtils.getInt(obj, "id");
                    thirdClassName = JsonUtils.getString(obj, "classname");

                    JSONArray list = JsonUtils.getJsonArray(obj, "list");

                    parseTasks(list, thirdGroupBuffer);

                    thirdGroup.clear();
                    thirdGroup.addAll(thirdGroupBuffer);
                }


                // Sent once after all groups present in the reply are updated.
                notifyListeners("TaskShowManager", "task show 2 change");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseShowOne(String response) {
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONArray array = object.getJSONArray("data");
                parseTasks(array, showOneBuffer);

                showOne.clear();
                showOne.addAll(showOneBuffer);

                LogUtils.logWarning("TaskShowManager", showOne.toString());

                notifyListeners("TaskShowManager", "task show 1 change");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears container, then appends tasks in reply order. A repeated id within one reply updates
     * the first entry in place, so [A, B, A'] gives [A with A' values, B]. A bad entry stops the
     * loop, and the caller still publishes the tasks parsed before it.
     */
    private void parseTasks(JSONArray array, List<TaskData> container) {
        container.clear();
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
                    // Seconds from the server are stored as milliseconds: 60 becomes 60000.
                    task.expire = JsonUtils.getLong(obj, "expire_time") * 1000L;

                    task.showTitle = JsonUtils.getString(obj, "show_title");
                    task.personTitle = JsonUtils.getString(obj, "person_title");

                    if (upsertTask(task, container)) {
                        continue;
                    }
                    container.add(task);
                }
                LogUtils.logWarning("TaskShowManager", container.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the new values onto the first stored task with the same id and reports whether one
     * was found. Stored ids must be non-null.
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


    private List<TaskData> showOneBuffer;
    private List<TaskData> showOne;

    private List<TaskData> firstGroupBuffer;
    private List<TaskData> firstGroup;

    private List<TaskData> secondGroupBuffer;
    private List<TaskData> secondGroup;

    private List<TaskData> thirdGroupBuffer;
    private List<TaskData> thirdGroup;

    private List<TaskData> showThreeBuffer;
    private List<TaskData> showThree;

    public List<TaskData> getShowOne() {
        return showOne;
    }

    public List<TaskData> getFirstGroup() {
        return firstGroup;
    }

    public List<TaskData> getSecondGroup() {
        return secondGroup;
    }

    public List<TaskData> getThirdGroup() {
        return thirdGroup;
    }

    public List<TaskData> getShowThree() {
        return showThree;
    }


    /**
     * Logging in refreshes all three feeds.
     */
    @Override
    public void onLogin() {
        requestAllShows();
    }

    @Override
    public void onLogout() {

    }
}
