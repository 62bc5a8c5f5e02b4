/*
 * A single shared instance loads the detail of one of the user's tasks and tells registered string
 * listeners when it is ready. Callers set the task id, call requestDetail, and wait for
 * onResponse. onResponse fills the one reused TaskDetailData from the response's "data" object and
 * any "order" object, then builds the step list. When building the steps, the order's name and
 * pictures are spread over the text and image steps. A second list is kept in parallel with the
 * steps: each entry is a copy of a step that is then enabled. Both lists and the detail object are
 * the same instances on every call, and their contents are replaced in place.
 */
package com.evlato.liuda.control.app1.tasks;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.offers.OrderData;
import com.evlato.liuda.model.offers.TaskDetailData;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.offer.OfferMyTaskDetailRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskDetailManager implements ResponseListener {
    private static final String[] requestTypes={
            "offer my task detail req"
    };
    /**
     * The instance is created during class initialization. requestTypes is declared above it, so
     * the array already exists when the constructor registers it.
     */
    private static MyTaskDetailManager instance = new MyTaskDetailManager();
    public static MyTaskDetailManager getInstance(){
        return instance;
    }

    private MyTaskDetailManager() {
        // Registers for the task detail request type, so HttpManager's responses for it arrive in
        // onResponse.
        HttpManager.getInstance().addListeners(requestTypes,this);
        listeners = new ArrayList<>();
        detail = new TaskDetailData();
        taskDescs = new ArrayList<>();
        copiedTaskDescs = new ArrayList<>();
    }

    /**
     * Listeners are kept in insertion order; addListener ignores a listener that is already
     * present.
     */
    private List<StringListener> listeners;
    public void addListener(StringListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Every string is logged first, then each non-null listener receives the whole array.
     */
    public void notifyListeners(String ... strings){
        for(String s:strings)
            LogUtils.logWarning("MyTaskDetailManager",s);
        for(StringListener listener:listeners){
            if(listener!=null){
                listener.onStrings(strings);
            }
        }
    }

    @Override
    public void onResponse(String requestType, String responseInfo) {
        // Only responses that RespErrorManager.handleError does not claim are parsed.
        if(!RespErrorManager.handleError(responseInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(responseInfo);
                String status = jsonObject.getString("status");
                // Any other status leaves detail and both step lists as they were, and no listener
                // is told.
                if (status.equals("success")) {
                    JSONObject jsonObject1 = JsonUtils.getJsonObject(jsonObject, "data");

                    // Fields are written into the same detail object on every response, so a
                    // reference taken from getDetail sees the new values.
                    detail.id = JsonUtils.getString(jsonObject1, "id");
                    detail.image = JsonUtils.getString(jsonObject1, "task_pic");
                    detail.name = JsonUtils.getString(jsonObject1, "taskname");
                    detail.type = JsonUtils.getString(jsonObject1, "type");
                    detail.num = JsonUtils.getString(jsonObject1, "num");
                    detail.price = JsonUtils.getString(jsonObject1, "price");
                    detail.type_name = JsonUtils.getString(jsonObject1, "type_name");
                    detail.level = JsonUtils.getString(jsonObject1, "easy");
                    detail.days = JsonUtils.getString(jsonObject1, "check_time");
                    detail.safe = JsonUtils.getString(jsonObject1, "ensure");
                    detail.descript = JsonUtils.getString(jsonObject1, "descript");

                    detail.task_type = JsonUtils.getString(jsonObject1, "task_type");
                    detail.label = JsonUtils.getStringArray(jsonObject1, "label");
                    detail.task_process_remark = JsonUtils.getString(jsonObject1, "task_process_remark");
                    detail.task_remark = JsonUtils.getString(jsonObject1, "task_remark");
                    detail.comment_status = JsonUtils.getInt(jsonObject1,"comment_status");
                    detail.appeal_status = JsonUtils.getInt(jsonObject1,"appeal_status");

                    try {
                        // The first character of credit_level is dropped. If reading or cutting
                        // the value throws, the field keeps what it held from a previous response.
                        detail.credit_level = JsonUtils.getString(jsonObject1, "credit_level").substring(1);
                    } catch (Exception e) {}

                    // The order is read from the top level of the response, not from inside
                    // "data".
                    JSONObject jsonObject2 = JsonUtils.getJsonObject(jsonObject, "order");
                    if (jsonObject2 != null) {
                        OrderData orderInfo = new OrderData();
                        orderInfo.id = JsonUtils.getString(jsonObject2, "orderid");
                        // Seconds are scaled to milliseconds: 90 becomes 90000.
                        orderInfo.expire = JsonUtils.getLong(jsonObject2, "expire_time") * 1000L;
                        orderInfo.name = JsonUtils.getString(jsonObject2, "name");
                        orderInfo.status = JsonUtils.getString(jsonObject2, "status");
                        orderInfo.status_name = JsonUtils.getString(jsonObject2, "status_name");
                        orderInfo.pics = parsePics(JsonUtils.getJsonArray(jsonObject2, "pic"));
                        orderInfo.sex = JsonUtils.getString(jsonObject2, "sex");
                        orderInfo.age = JsonUtils.getString(jsonObject2, "age");
                        orderInfo.province = JsonUtils.getString(jsonObject2, "province");
                        orderInfo.reason = JsonUtils.getString(jsonObject2, "reason");
                        orderInfo.comment_status = JsonUtils.getInt(jsonObject2,"comment_status");
                        orderInfo.appeal_status = JsonUtils.getInt(jsonObject2,"appeal_status");
                        detail.orderData = orderInfo;
                    } else {
                        // Cleared when the response has no order, so an earlier task's order is
                        // not carried over.
                        detail.orderData = null;
                    }

                    JSONArray jsonArray1 = JsonUtils.getJsonArray(jsonObject1,"content");
                    // This must run after orderData is set, because parseTaskDescs takes the
                    // order's name and pictures from it.
                    parseTaskDescs(jsonArray1);

                    notifyListeners("MyTaskDetailManager");
                }
            }catch (Exception ex){
                // An exception anywhere above stops the rest of the parsing, and listeners are not
                // notified.
                ex.printStackTrace();
            }
        }
    }

    private List<String> parsePics(JSONArray array){
        List<String> pics = new ArrayList<>();
        // Blank entries and entries that cannot be read as strings are skipped, so the result
        // holds only usable picture values in their original order.
        for (int i = 0; i < array.length(); i++) {
            try {
                String pic = array.getString(i);
                if (!StringTools.isBlank(pic))
                    pics.add(pic);
            }catch (Exception e){}
        }
        return pics;
    }

    private void parseTaskDescs(JSONArray array){
        // The list is rebuilt from scratch on each response.
        taskDescs.clear();
        // The pictures are copied into a new list so that removing them one by one below leaves
        // orderData.pics untouched.
        List<String> pics = new ArrayList<>();
        if (detail.orderData != null)
            pics.addAll(detail.orderData.pics);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = null;
            try {
                jo = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Steps whose type is neither 2 nor 3 keep TaskDescData's defaults for input,
            // uploadImage and enable.
            TaskDescData tdd = new TaskDescData();
            tdd.id = JsonUtils.getString(jo, "id");
            tdd.type = JsonUtils.getInt(jo,"type");
            tdd.content = JsonUtils.getString(jo, "text");
            tdd.image = JsonUtils.getString(jo, "pic");
            tdd.alt = JsonUtils.getString(jo, "alt");
            tdd.copytext = JsonUtils.getString(jo, "copytext");
            switch (tdd.type){
                // text step: show the name submitted with the order, if there is one
                case 3:
                    if (detail.orderData != null)
                        tdd.input = detail.orderData.name;
                    tdd.enable = false;
                    break;
                // image step: show the next picture uploaded with the order
                case 2:
                    // Pictures are handed out in order to image steps: with three image steps and
                    // two pictures, the first two steps get a picture each and the third gets
                    // none.
                    if (pics.size() > 0)
                        tdd.uploadImage = pics.remove(0);
                    tdd.enable = false;
                    break;
            }
            taskDescs.add(tdd);
        }
        // The copied list lines up index by index with taskDescs. Each entry is filled with copy
        // and then has enable forced to true, whatever the step type.
        copiedTaskDescs.clear();
        for(int i=0;i<taskDescs.size();i++) {
            TaskDescData tdd = new TaskDescData();
            tdd.copy(taskDescs.get(i));
            tdd.enable = true;
            copiedTaskDescs.add(tdd);
        }
    }

    private TaskDetailData detail;
    private List<TaskDescData> taskDescs;
    private List<TaskDescData> copiedTaskDescs;

    public TaskDetailData getDetail() {
        return detail;
    }

    public void requestDetail(){
        // The request uses the current taskId, so setTaskId has to be called before this, or the
        // initial default is sent.
        RequestPackage requestPackage = OfferMyTaskDetailRequest.build(taskId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    private String taskId="";

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The same list object is returned each time; its contents change when a response is parsed.
     */
    public List<TaskDescData> getTaskDescs() {
        return taskDescs;
    }

    public List<TaskDescData> getCopiedTaskDescs() {
        return copiedTaskDescs;
    }
}
