/*
 * Holds one shared detail of one of the user's tasks and refreshes it from the server. A caller
 * sets the task id and calls requestDetail. HttpManager later passes the reply to onResponse under
 * the single registered key. onResponse writes into the same TaskDetailData, parses the order,
 * rebuilds the two description lists from the "content" array and then calls every StringListener.
 * The order must be parsed before buildDescriptions runs, because that method reads
 * detail.orderData for pictures and names.
 */
package com.evlato.liuda.control.app1.task2;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.tasksquare.OrderData;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.model.tasksquare.TaskDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.MyTaskDetail;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskDetailManager implements ResponseListener {
    private final static String[] REQUEST_KEYS = new String[]{"my task detail req"};


    /**
     * Eager singleton: the static initializer runs the private constructor once, which registers
     * this object with HttpManager and creates every list and the detail object.
     */
    private static MyTaskDetailManager INSTANCE = new MyTaskDetailManager();


    /**
     * Plain list guarded by addListener against duplicates; notifyListeners skips null entries.
     */
    private List<StringListener> listeners;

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
     * Each message is logged as a warning, then every listener gets the whole array in one call;
     * notifyListeners("MyTaskDetailManager") logs one line and passes a one-element array.
     */
    public void notifyListeners(String... message) {
        for (String msg : message) {
            LogUtils.logWarning("MyTaskDetailManager", msg);
        }
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings(message);
            }
        }
    }


    /**
     * Creates the detail and both lists up front, so getDetail, getDescriptions and
     * getEnabledDescriptions return non-null objects even before any reply.
     */
    private MyTaskDetailManager() {
        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);
        listeners = new ArrayList<>();

        detail = new TaskDetailData();
        descriptions = new ArrayList<>();
        enabledDescriptions = new ArrayList<>();
    }

    public static MyTaskDetailManager getInstance() {
        return INSTANCE;
    }


    @Override
    public void onResponse(String key, String response) {
        // When handleError reports the reply as an error, nothing is changed and no listener is
        // told.
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // getString throws if "status" is missing. Any exception from here on is caught below,
            // so fields already written stay written and listeners are not notified.
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONObject data = JsonUtils.getJsonObject(object, "data");

                // Fields are written into the existing TaskDetailData, so a reference obtained
                // earlier from getDetail sees the new values.
                detail.id = JsonUtils.getString(data, "id");
                detail.image = JsonUtils.getString(data, "task_pic");
                detail.name = JsonUtils.getString(data, "taskname");
                detail.type = JsonUtils.getString(data, "type");
                detail.num = JsonUtils.getString(data, "num");
                detail.price = JsonUtils.getString(data, "price");
                detail.type_name = JsonUtils.getString(data, "type_name");
                detail.level = JsonUtils.getString(data, "easy");
                detail.days = JsonUtils.getString(data, "check_time");
                detail.safe = JsonUtils.getString(data, "ensure");
                detail.descript = JsonUtils.getString(data, "descript");
                detail.task_type = JsonUtils.getString(data, "task_type");
                detail.label = JsonUtils.getString(data, "label");

                // "order" is read from the top-level object, not from "data"; a missing order
                // clears detail.orderData below.
                JSONObject order = JsonUtils.getJsonObject(object, "order");
                if (order != null) {
                    OrderData orderData = new OrderData();
                    orderData.id = JsonUtils.getString(order, "orderid");
                    // The server sends seconds and the field holds milliseconds: 1500 becomes
                    // 1500000.
                    orderData.expire = JsonUtils.getLong(order, "expire_time") * 1000L;
                    orderData.name = JsonUtils.getString(order, "name");
                    orderData.status = JsonUtils.getString(order, "status");
                    orderData.status_name = JsonUtils.getString(order, "status_name");
                    JSONArray pics = JsonUtils.getJsonArray(order, "pic");
                    List<String> picList = parseStringList(pics);
                    orderData.pics = picList;

                    orderData.sex = JsonUtils.getString(order, "sex");
                    orderData.age = JsonUtils.getString(order, "age");
                    orderData.province = JsonUtils.getString(order, "province");
                    orderData.reason = JsonUtils.getString(order, "reason");
                    detail.orderData = orderData;
                } else {
                    // Cleared so that an order from a previously loaded task is not shown with
                    // this one.
                    detail.orderData = null;
                }

                JSONArray content = JsonUtils.getJsonArray(data, "content");

                buildDescriptions(content);

                notifyListeners("MyTaskDetailManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the non-blank strings in their original order and drops entries that cannot be read,
     * so ["a", "", "b"] gives [a, b]. pics must not be null.
     */
    private List<String> parseStringList(JSONArray pics) {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < pics.length(); i++) {
            try {
                String pic = pics.getString(i);
                if (!StringTools.isBlank(pic)) {
                    ret.add(pic);
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Rebuilds descriptions from scratch. Type 2 items take the order's pictures in turn: with
     * pictures [p1, p2] and item types 2, 1, 2, 2, they get p1, nothing, p2, nothing. Type 3 items
     * get the order name. Both types are marked not enabled.
     */
    private void buildDescriptions(JSONArray content) {
        descriptions.clear();
        List<String> indexedPics = new ArrayList<>();
        if (detail.orderData != null) {
            indexedPics.addAll(detail.orderData.pics);
        }
        for (int i = 0; i < content.length(); i++) {
            // If an entry cannot be read as an object, item stays null and a description is still
            // built from it and added.
            JSONObject item = null;
            try {
                item = content.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TaskDescData desc = new TaskDescData();

            desc.id = JsonUtils.getString(item, "id");
            desc.type = JsonUtils.getInt(item, "type");
            desc.content = JsonUtils.getString(item, "text");
            desc.image = JsonUtils.getString(item, "pic");
            desc.alt = JsonUtils.getString(item, "alt");
            desc.copytext = JsonUtils.getString(item, "copytext");


            switch (desc.type) {
                case 2:
                    // takes the next picture of the order
                    if (indexedPics.size() > 0) {
                        String url = indexedPics.remove(0);
                        desc.uploadImage = url;
                    }
                    desc.enable = false;
                    break;
                case 3:
                    // filled with the name of the order, if there is one
                    if (detail.orderData != null) {
                        desc.input = detail.orderData.name;
                    }
                    desc.enable = false;
                    break;
                default:
                    break;
            }

            descriptions.add(desc);
        }
        // enabled copies of the descriptions
        enabledDescriptions.clear();
        // enabledDescriptions mirrors descriptions index for index as copies with enable forced
        // true, so editing one list does not change the other.
        for (int i = 0; i < descriptions.size(); i++) {
            TaskDescData desc = new TaskDescData();
            desc.copy(descriptions.get(i));
            desc.enable = true;

            enabledDescriptions.add(desc);
        }
    }

    /**
     * Shared detail object, filled in place by onResponse.
     */
    private TaskDetailData detail;

    public TaskDetailData getDetail() {
        return detail;
    }

    /**
     * Sends whatever taskId holds at call time, so setTaskId must be called first; it starts as an
     * empty string.
     */
    public void requestDetail() {
        RequestPackage req = MyTaskDetail.myTaskDetail(taskId);
        HttpManager.getInstance().addRequest(req);
    }

    private String taskId = "";
    private List<TaskDescData> descriptions;
    private List<TaskDescData> enabledDescriptions;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<TaskDescData> getDescriptions() {
        return descriptions;
    }

    public List<TaskDescData> getEnabledDescriptions() {
        return enabledDescriptions;
    }
}
