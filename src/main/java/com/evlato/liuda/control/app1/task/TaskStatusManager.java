/*
 * Holds the last task status reported by the server as a string, starting at "0", and announces
 * changes through an ObserverHub. requestStatus queues the request, onResponse routes its reply to
 * parseStatus, and setStatus dispatches only when the value differs from the current one.
 */
package com.evlato.liuda.control.app1.task;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.task.TaskStatusRequest;

import org.json.JSONObject;

public class TaskStatusManager implements ResponseListener {
    private static final String[] requestKeys = new String[]{
            "task status req",
    };
    private String status = "0";
    /**
     * Created during class initialization. requestKeys is declared above it, so it is already set
     * when the constructor registers with HttpManager.
     */
    private static TaskStatusManager instance = new TaskStatusManager();
    private ListenerDispatcher statusStore = new ObserverHub();


    private TaskStatusManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    public static TaskStatusManager getInstance() {
        if (instance == null) {
            synchronized (TaskStatusManager.class) {
                if (instance == null) {
                    instance = new TaskStatusManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onResponse(String url, String result) {
        switch (url) {
            case "task status req":
                parseStatus(result);
                break;
        }
    }


    private void parseStatus(String result) {
        // Replies that RespErrorManager flags as errors are dropped without changing the status.
        if (RespErrorManager.hasError(result)) {
            return;
        }
        try {
            JSONObject resultObj = new JSONObject(result);
            if (resultObj.getString("status").equals("success")) {
                // The integer is turned into a string, so a taskstatus of 2 becomes "2" and is
                // compared by value with the current status.
                setStatus(resultObj.getInt("taskstatus") + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setStatus(String status) {
        // Equal values dispatch nothing. Otherwise the store is armed and then dispatched with
        // this class tag and the new value.
        if (!this.status.equals(status)) {
            this.status = status;
            statusStore.armDispatch();
            statusStore.dispatch("TaskStatusManager", this.status);
        }
    }

    public String getStatus() {
        return status;
    }

    public ListenerDispatcher getStatusStore() {
        return statusStore;
    }

    public void requestStatus() {
        RequestPackage requestPackage = TaskStatusRequest.createTaskStatus();
        HttpManager.getInstance().addRequest(requestPackage);
    }
}
