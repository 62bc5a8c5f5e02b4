/*
 * Loads a task configuration from the server and keeps it in three in-memory lists: content types,
 * audit times and task types. requestConfig queues a TaskConfigRequest through HttpManager. It
 * runs when called directly, from onConfirm, or from getTaskTypes while the task-type list is
 * empty. The singleton registers itself in its constructor for the one request key, so the reply
 * reaches onResponse, which hands it to parseConfig. parseConfig refills the existing lists in
 * place, so lists already returned by the getters show the new contents.
 */
package com.evlato.liuda.control.app2.offers;

import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.app2.offers.AuditTime;
import com.evlato.liuda.model.app2.offers.ContentType;
import com.evlato.liuda.model.app2.offers.TaskType;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.task.TaskConfigRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskConfigManager implements ConfirmListener, ResponseListener {

    // Request keys this manager listens for.
    public static final String[] requestKeys =
            {
                    "get task config req"
            };
    /**
     * Created eagerly when the class loads, so the listener registration in the constructor is
     * done before any caller can queue a request.
     */
    private static TaskConfigManager instance = new TaskConfigManager();

    private ListenerDispatcher dispatcher = new ObserverHub();

    private List<AuditTime> auditTimes = new ArrayList<>();
    private List<ContentType> contentTypes = new ArrayList<>();
    private List<TaskType> taskTypes = new ArrayList<>();

    private TaskConfigManager() {
        // This registration routes replies for "get task config req" to onResponse; without it a
        // queued request's reply would never be parsed.
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    public static TaskConfigManager getInstance() {
        return instance;
    }

    @Override
    public void onConfirm() {
        // A confirmation only starts a new fetch; the lists change later, when the reply comes
        // back.
        requestConfig();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResponse(String requestKey, String response) {
        // Keys other than the registered one fall through the switch and are ignored.
        switch (requestKey) {
            case "get task config req":
                parseConfig(response);
                break;
        }
    }

    private void parseConfig(String response) {
        // Error replies leave the previous lists untouched.
        if (RespErrorManager.hasError(response)) return;
        try {
            JSONObject json = new JSONObject(response);
            // Any status other than "success" also keeps the old lists; a missing status or
            // malformed JSON throws and is caught below, again with no change.
            if (true == json.getString("status").equals("success")) {
                JSONArray arr = JsonUtils.getJsonArray(json.getJSONObject("data"), "content_type");
                // The arrays are read in sequence, and each parse method catches its own failures,
                // so a bad content_type array does not stop the other two. A missing "data" object
                // throws from getJSONObject and skips everything after it.
                parseContentTypes(arr, contentTypes);

                arr = JsonUtils.getJsonArray(json.getJSONObject("data"), "audit_time");
                parseAuditTimes(arr, auditTimes);

                arr = JsonUtils.getJsonArray(json.getJSONObject("data"), "task_type");
                parseTaskTypes(arr, taskTypes);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAuditTimes(JSONArray arr, List<AuditTime> list) {
        // Clearing first means the list is replaced, not appended to. If an entry fails to parse,
        // the entries before it stay and the rest are dropped. If arr is null, length() throws,
        // the exception is caught, and the list stays empty.
        list.clear();
        try {
            int n = arr.length();
            for (int i = 0; i < n; i++) {
                JSONObject json = arr.getJSONObject(i);
                AuditTime item = new AuditTime();
                item.time = JsonUtils.getString(json, "time");
                item.time_text = JsonUtils.getString(json, "time_text");
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseContentTypes(JSONArray arr, List<ContentType> list) {
        // Same clear-then-fill rule: entries before a failing one are kept.
        list.clear();
        try {
            int n = arr.length();
            for (int i = 0; i < n; i++) {
                JSONObject json = arr.getJSONObject(i);
                ContentType item = new ContentType();
                item.remark = JsonUtils.getString(json, "remark");
                item.id = JsonUtils.getInt(json, "id");
                item.name = JsonUtils.getString(json, "name");
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search that returns the first content type with this id, or null when none matches,
     * as before any config has loaded.
     */
    public ContentType getContentType(int id) {
        for (int i = 0; i < contentTypes.size(); i++) {
            if (contentTypes.get(i).id == id) {
                return contentTypes.get(i);
            }
        }
        return null;
    }

    private void parseTaskTypes(JSONArray arr, List<TaskType> list) {
        // Same clear-then-fill rule as the other parsers.
        list.clear();
        try {
            int n = arr.length();
            for (int i = 0; i < n; i++) {
                JSONObject json = arr.getJSONObject(i);
                TaskType item = new TaskType();
                item.price = JsonUtils.getString(json, "price");
                item.id = JsonUtils.getInt(json, "id");
                item.rate = JsonUtils.getDouble(json, "rate");
                item.name = JsonUtils.getString(json, "name");
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestConfig() {
        // Only queues the request; the lists are updated later, through onResponse.
        RequestPackage rp = TaskConfigRequest.create();
        HttpManager.getInstance().addRequest(rp);
    }

    public List<AuditTime> getAuditTimes() {
        return auditTimes;
    }

    public List<ContentType> getContentTypes() {
        return contentTypes;
    }

    // Requests the config again while the task types are still empty.
    public List<TaskType> getTaskTypes() {
        if (taskTypes.size() <= 0) requestConfig();
        // The possibly empty list is still returned at once, and the same list object is filled
        // when the reply arrives.
        return taskTypes;
    }

    /**
     * Returns the list position of the first task type with this id, or -1. For example, ids [5,
     * 8] give 1 for id 8 and -1 for id 3.
     */
    public int indexOfTaskType(int id) {
        for (int i = 0; i < taskTypes.size(); i++) {
            if (taskTypes.get(i).id == id) return i;
        }
        return -1;
    }

    /**
     * Matches by string equality on each stored time; the first hit wins and -1 means no match.
     */
    public int indexOfAuditTime(String time) {
        for (int i = 0; i < auditTimes.size(); i++) {
            if (auditTimes.get(i).time.equals(time)) return i;
        }
        return -1;
    }
}
