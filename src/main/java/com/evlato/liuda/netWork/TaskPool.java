/*
 * Keeps a stack of fresh RequestTask objects that HttpManager draws from to run queued requests.
 * Each task calls HttpManager.sendRequest in the background. Then, on the main thread, it pushes a
 * new task back into the pool and lets HttpManager start the next queued request. Finally it
 * either reports a network failure or passes the reply to the listeners for its tag. An AsyncTask
 * runs only once, so spent tasks are replaced with new ones rather than reused.
 */
package com.evlato.liuda.netWork;

import android.os.AsyncTask;
import android.util.Log;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.Event;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.event.NetEvent;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例的 HttpTask
 */
public class TaskPool {
    private static TaskPool instance;
    /**
     * Caps how many requests the pool can start before tasks come back; refill tops the stack up
     * to this.
     */
    private int poolSize = 5;
    private Stack<RequestTask> tasks = new Stack<RequestTask>();


    public TaskPool() {
        refill();
    }

    /**
     * Pushes only while below poolSize, so calling it on a full pool adds nothing.
     */
    public void refill() {
        while (tasks.size() < poolSize) {
            RequestTask newTask = new RequestTask();
            tasks.push(newTask);
        }
    }

    public static TaskPool getInstance() {
        if (instance == null) {
            Log.d("TaskPool", ".........................init");
            synchronized (TaskPool.class) {
                if (instance == null) {
                    instance = new TaskPool();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the stack is empty; HttpManager then leaves the request queued.
     */
    public RequestTask acquire() {
        Log.d("TaskPool", "there are " + tasks.size() + " tasks in the task pool");
        if (tasks.size() > 0) {
            return tasks.pop();
        }
        return null;
    }

    /**
     * Pushes without checking poolSize. After a refill while requests are in flight, each
     * returning task adds one, so the stack can exceed 5.
     */
    public void addTask() {
        RequestTask newTask = new RequestTask();
        tasks.push(newTask);
        Log.d("TaskPool", "there are " + tasks.size() + " tasks in the task pool");
    }

    /**
     * Fields set in doInBackground are read in onPostExecute, which AsyncTask runs after the
     * background work finishes.
     */
    public class RequestTask extends AsyncTask {
        protected String responseType;
        protected String requestTag;

        @Override
        protected Object doInBackground(Object[] params) {
            return doRequest((RequestPackage[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            return;
        }


        protected String doRequest(RequestPackage... params) {
            // Only the first package is used; HttpManager passes exactly one.
            RequestPackage requestPackage = params[0];
            String responseString = HttpManager.sendRequest(requestPackage);

            responseType = requestPackage.getResponseType();
            requestTag = requestPackage.getRequestTag();

            return responseString;
        }


        /**
         * Replaces this spent task and restarts the queue before looking at the response, so
         * queued requests go on even when this one failed.
         */
        protected void handleResponse(String response) {
            // 在获取到数据后，通知等待的请求
            addTask();
            HttpManager.getInstance().processQueue();
            // A null response is split by checking connectivity now: a live network means a poor
            // connection and is counted in analytics under the request tag, otherwise the
            // connection is lost.
            if (response == null) {
                if (HttpManager.getInstance().isNetworkAvailable()) {
                    Log.d("TaskPool", "网络状况不佳" + requestTag);
                    EventBridge.post(new CodedItem("show message", Application.getInstance().getResources().getString(R.string.net_not_well)));
                    EventBridge.post(new NetEvent("bad connect"));

                    // 上报网络错误
                    Event event = new CountEvent("android_net_error");
                    event.addKeyValue("url", requestTag);
                    JAnalyticsInterface.onEvent(Application.getInstance().getApplicationContext(), event);
                } else {
                    Log.d("TaskPool", "网络无法连接");
                    EventBridge.post(new CodedItem("show message", Application.getInstance().getResources().getString(R.string.net_not_work)));
                    EventBridge.post(new NetEvent("lost connect"));
                }
            } else {
                // A JSON reply is parsed and re-serialized. On a parse failure a message is shown
                // and listeners are not notified. Other types pass the text through unchanged.
                if (responseType == "json") {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        response = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBridge.post(new CodedItem("show message", Application.getInstance().getResources().getString(R.string.parse_failed)));
                        Log.d("TaskPool", "{" + requestTag + "");
                        return;
                    }
                } else if (responseType == "Integer") {

                } else if (responseType == "String") {

                }
                // 通知所有等待请求的listener结果字符串
                HttpManager.getInstance().notifyListeners(requestTag, response);
            }
        }
    }
}
