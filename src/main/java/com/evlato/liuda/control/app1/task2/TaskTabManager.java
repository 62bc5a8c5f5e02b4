/*
 * Loads the task categories shown as tabs and tracks which one is selected. requestTabs queues the
 * request, and onResponse routes the "task tab req" key to parseResponse. parseResponse replaces
 * tabs with one TaskType per entry, built from "id" and "classname", then notifies listeners.
 * indexOfTab maps a type id back to its position in tabs. selectedTab is only stored and returned.
 */
package com.evlato.liuda.control.app1.task2;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.tasksquare.TaskType;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.Category;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskTabManager implements ResponseListener {
    private final static String[] REQUEST_KEYS = new String[]{"task tab req"};


    private static TaskTabManager INSTANCE = new TaskTabManager();


    public static TaskTabManager getInstance() {
        return INSTANCE;
    }


    private ListenerDispatcher hub = new ObserverHub();

    /**
     * Replaced in place on each reply, so a list obtained from getTabs stays current.
     */
    private List<TaskType> tabs = new ArrayList<>();
    /**
     * Not checked against the size of tabs.
     */
    private int selectedTab = 0;

    public TaskTabManager() {
        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);


    }


    public void addListener(StringListener listener) {
        hub.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        hub.removeListener(listener);
    }

    public void notifyListeners(String... message) {
        for (String msg : message) {
            Log.d("TaskTabManager", msg);
        }
        hub.armDispatch();
        hub.dispatch(message);
    }

    public void requestTabs() {
        RequestPackage req = Category.category();
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onResponse(String key, String response) {

        switch (key) {
            case "task tab req": {
                parseResponse(response);
                break;
            }
            default:
                break;
        }
    }

    private void parseResponse(String response) {
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            if (status.equals("success")) {
                // If this returns null, parseTabs still empties tabs and listeners are told of an
                // empty list.
                JSONArray array = JsonUtils.getJsonArray(object, "data");

                parseTabs(array);

                notifyListeners("TaskTabManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseTabs(JSONArray array) {
        // Cleared first. A JSONException midway is caught inside this method, so parseResponse
        // still notifies with the tabs parsed before the bad entry.
        tabs.clear();
        if (array != null) {
            try {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int type = JsonUtils.getInt(obj, "id");
                    String label = JsonUtils.getString(obj, "classname");
                    TaskType task = new TaskType(type, label);

                    tabs.add(task);
                }
                LogUtils.logWarning("TaskTabManager", tabs.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<TaskType> getTabs() {
        return tabs;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        LogUtils.logWarning("TaskTabManager", "set tab :" + selectedTab);
        this.selectedTab = selectedTab;
    }

    /**
     * Position of the first tab with this type, or -1 when absent; with types [5, 8, 9], type 8
     * gives 1.
     */
    public int indexOfTab(int type) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }
}
