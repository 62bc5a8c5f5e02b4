/*
 * Keeps a paged list of the owner's tasks for one tab code, fetched through HttpManager and
 * published to StringListener observers. The constructor registers the instance for its request
 * tag; reloadFirstPage and loadNextPage queue a request built by OwnerTaskListRequest, and
 * onResponse later parses the rows into pendingTasks, merges them by id, copies pendingTasks into
 * tasks and dispatches to observers. pendingTasks grows across pages and sets the next page
 * number, while tasks is the list readers get from getTasks. Replies whose "tab" field differs
 * from this instance's tabId are skipped, so several instances can share one request tag.
 */
package com.evlato.liuda.control.app2.offers;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app1.task2.MyTaskManager;
import com.evlato.liuda.model.app2.offers.MyTaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.task.OwnerTaskListRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskListManager implements ResponseListener {
    /**
     * Static, so shared by every instance; it holds a position in TABS, not a tab code.
     */
    public static int selectedTabIndex = 0;
    /**
     * Pairs a server tab code with its label; array order defines the positions that indexOfTab
     * returns and selectedTabIndex refers to.
     */
    public static MyTaskManager.TabInfo[] TABS = {

            new MyTaskManager.TabInfo(1, "审核中"), new MyTaskManager.TabInfo(2, "已完成"), new MyTaskManager.TabInfo(3, "未通过"), new MyTaskManager.TabInfo(4, "进行中")


    };

    /**
     * Linear search from tab code to array position, for example code 4 gives 3; returns -1 when
     * no entry carries the code.
     */
    public static int indexOfTab(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].code == tab) return i;
        }
        return -1;
    }


    /**
     * Receives the parameters passed to requestData once a reply has been merged.
     */
    private ListenerDispatcher listener = new ObserverHub();
    /**
     * The same list object is returned by getTasks on every call, and its contents are replaced
     * after each accepted reply, so a held reference sees updates.
     */
    private List<MyTaskData> tasks;
    /**
     * Buffer that accumulates rows across pages; its size decides which page loadNextPage asks
     * for.
     */
    private List<MyTaskData> pendingTasks;
    private static final String[] REQUEST_TAGS = {"my offer task list req",};

    /**
     * t is sent with every request and compared with the reply's "tab" field, so it must match the
     * codes the server echoes back.
     */
    public MyTaskListManager(int t) {
        tabId = t;
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);
        pendingTasks = new ArrayList<>();
        tasks = new ArrayList<>();
    }

    public List<MyTaskData> getTasks() {

        return tasks;
    }

    public void addListener(StringListener sl) {
        listener.addListener(sl);
    }

    public void removeListener(StringListener sl) {
        listener.removeListener(sl);
    }

    /**
     * armDispatch is called before each dispatch; every registered StringListener gets the same
     * params.
     */
    public void requestData(String... params) {
        for (String param : params) {
            Log.d("MyTaskListManager", param);
        }
        listener.armDispatch();
        listener.dispatch(params);
    }
    private int tabId = 0;

    /**
     * Pages start at 1, as reloadFirstPage shows; the reply comes back through onResponse under
     * the registered tag.
     */
    public void requestPage(int page, int pageSize) {

        RequestPackage rp = OwnerTaskListRequest.create(tabId, page, pageSize);
        HttpManager.getInstance().addRequest(rp);
    }

    private int pageSize = 20;

    /**
     * Asks for page 1 sized to cover everything already loaded, so a refresh keeps the row count:
     * 45 pending rows give one page of 45, and 7 give the default 20. The buffer is emptied after
     * queuing so the reply rebuilds it from scratch.
     */
    public void reloadFirstPage() {
        int count = pendingCount();
        int page = 1;
        int pSize = pageSize;
        if (count < pageSize) {
            pSize = pageSize;
        } else {
            pSize = count;
        }
        // 请求数据
        requestPage(page, pSize);
        //清空列表
        clearPending();
    }

    private int pendingCount() {
        return pendingTasks.size();
    }

    /**
     * Integer division picks the page: 40 rows give page 3, and 45 rows also give page 3, so a
     * partly filled last page is fetched again and its rows are merged by id rather than
     * duplicated.
     */
    public void loadNextPage() {
        int count = pendingCount();
        int nextPage = (count / pageSize) + 1;
        // 请求数据
        requestPage(nextPage, pageSize);
    }

    private void clearPending() {
        pendingTasks.clear();
    }

    @Override
    public void onResponse(String requestTag, String respContent) {
        if (!RespErrorManager.hasError(respContent)) {

            try {
                JSONObject jsonFull = new JSONObject(respContent);
                String status = jsonFull.getString("status");
                if (status.equals("success")) {
                    // 数据
                    JSONArray data = jsonFull.getJSONArray("data");
                    int page = JsonUtils.getInt(jsonFull, "page");
                    int tb = JsonUtils.getInt(jsonFull, "tab");

                    // Replies for another tab are ignored here, which keeps another instance's
                    // rows out of this buffer.
                    if (tb == tabId) {
                        // 解析数据
                        parseTasks(data);

                        // tasks is replaced, not appended to, so it always mirrors the whole
                        // buffer.
                        tasks.clear();
                        tasks.addAll(pendingTasks);

                        LogUtils.logWarning("MyTaskListManager", tasks.toString());

                        // 发布请求数据事件
                        requestData("MyTaskListManager");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析数据
     */
    private void parseTasks(JSONArray list) {
        // A null array changes nothing. Each row becomes a MyTaskData, and rows whose id is
        // already buffered update that entry in place. A JSONException stops the loop, keeping the
        // rows parsed before it.
        if (list != null) {
            try {
                int size = list.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = list.getJSONObject(i);
                    MyTaskData task = new MyTaskData();
                    // Both id and taskid come from "taskid"; id is the key used for merging.
                    task.id = JsonUtils.getString(item, "taskid");
                    task.browse = JsonUtils.getString(item, "browse");
                    task.task_title = JsonUtils.getString(item, "task_title");
                    task.quota = JsonUtils.getString(item, "quota");
                    task.taskid = JsonUtils.getString(item, "taskid");
                    task.status_text = JsonUtils.getString(item, "status_text");

                    if (!upsertTask(task, pendingTasks)) {
                        pendingTasks.add(task);
                    }
                }

                LogUtils.logWarning("MyTaskListManager", pendingTasks.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares ids with equals; the first match takes the new values through copy and true is
     * returned, while false tells the caller to append.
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
}
