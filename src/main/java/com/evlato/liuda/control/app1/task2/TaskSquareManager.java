/*
 * Keeps a paged list of square tasks for one tab. refresh and loadNextPage queue a list request
 * through HttpManager, and onResponse, registered for the request key in the constructor, parses
 * each reply into the allTasks cache, merging entries by id. After each accepted reply, shownTasks
 * is cleared and refilled from the cache in place, and then registered StringListeners are
 * notified through fetch. getTasks hands out that same shownTasks object, so a caller holding it
 * sees every refill. Replies whose tab field differs from this instance's tabType are ignored.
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
import com.evlato.liuda.netWork.api.request.liuda.SquareList;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据管理 任务广场
 */
public class TaskSquareManager implements ResponseListener
{
    /**
     * Every instance registers for this same key, and onResponse tells replies apart by their tab
     * field.
     */
    private static final String[] REQUEST_KEYS = new String[]
    {   "task square req"};

    /**
     * Notifies the StringListeners added through addListener; onResponse drives it through fetch
     * after each accepted reply.
     */
    private ListenerDispatcher loader = new ObserverHub();

    // 缓存所有任务
    private List<TaskData> allTasks;

    // 展示的任务
    private List<TaskData> shownTasks;

    // 任务广场TAB选项
    public static class TabType
    {
        public final String label;
        public final int tabId;

        public TabType(int tabId, String label)
        {
            this.label = label;
            this.tabId = tabId;
        }
    }

    /**
     * Tab ids run 1 to 4 while their array positions run 0 to 3; indexOfTab maps an id to a
     * position.
     */
    public static TabType[] TABS =
    {
        new TabType(1, "全部"), new TabType(2, "秒审"), new TabType(3, "简单"), new TabType(4, "高价"),
    };

    /**
     * Linear search for the array position of a tab id: indexOfTab(3) gives 2, and an id not in
     * TABS gives -1.
     */
    public static int indexOfTab(int tab)
    {
        for (int i = 0; i < TABS.length; i++)
        {
            if (TABS[i].tabId == tab)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Static, so one value is shared by every instance.
     */
    public static int currentTab = 0;

    /**
     * Sent with every request and compared against the tab of each reply; set only in the
     * constructor.
     */
    private int tabType = 0;
    /**
     * Page size for loadNextPage, and the smallest size refresh asks for.
     */
    private int pageSize = 20;

    public TaskSquareManager(int tabType)
    {
        this.tabType = tabType;
        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);
        allTasks = new ArrayList<TaskData>();
        shownTasks = new ArrayList<TaskData>();
    }

    public List<TaskData> getTasks()
    {
        return shownTasks;
    }

    public void addListener(StringListener listener)
    {
        loader.addListener(listener);
    }

    public void removeListener(StringListener listener)
    {
        loader.removeListener(listener);
    }

    /**
     * Logs each spec, then calls armDispatch before dispatch on the hub, passing the specs through
     * unchanged; onResponse calls this with its log tag as the only spec.
     */
    public void fetch(String... specs)
    {
        for (String s : specs)
        {
            Log.d("TasksquareManager", s);
        }
        loader.armDispatch();
        loader.dispatch(specs);
    }

    /**
     * Only queues the request; the results come back later through onResponse.
     */
    public void requestPage(int page, int pageSize)
    {
        RequestPackage req = SquareList.squareList(tabType, page, pageSize);
        HttpManager.getInstance().addRequest(req);
    }
    /**
     * Reloads from page 1 in a single request sized to what is already cached, so the list keeps
     * its length: 45 cached tasks ask for page 1 of size 45, and 5 cached ask for page 1 of size
     * 20. The cache is cleared only after the count is read and the request is queued. shownTasks
     * keeps the old items until the next accepted reply refills it.
     */
    public void refresh()
    {
        //首先计算已加载数据, 然后一次性准备当前页
        int count = getTaskCount();
        int page = 1;
        if (count < pageSize)
        {
            count = pageSize;
        }
        requestPage(page, count);

        //清空数据
        clearTasks();
    }

    private int getTaskCount(){
        return allTasks.size();
    }


    /**
     * Derives the next page number from the cache size by integer division: 40 cached gives
     * 40/20+1 = 3, and 45 cached also gives 3. A partial last page is therefore asked for again,
     * and its entries merge by id instead of being duplicated.
     */
    public void loadNextPage()
    {
        //首先计算已加载数据, 然后一次性准备当前页
        int count = getTaskCount();
        int page = count/pageSize+1;
        requestPage(page, pageSize);

    }

    private void clearTasks()
    {

        allTasks.clear();
    }

    @Override
    public void onResponse(String requestKey, String data)
    {
        // When RespErrorManager reports that it handled an error, the reply is dropped and
        // listeners are not notified.
        if (RespErrorManager.handleError(data))
        {
            return;
        }

        // Non-JSON text, or a missing status or data field, throws inside this block; the
        // exception is only printed, so listeners get no notice for that reply.
        try
        {
            JSONObject resp = new JSONObject(data);
            if (resp.getString("status").equals("success"))
            {
                JSONArray taskArr = resp.getJSONArray("data");
                int page = JsonUtils.getInt(resp, "page");
                int tab = JsonUtils.getInt(resp, "tab");

                if (tab == this.tabType)
                {
                    parseTasks(taskArr);
                    // Refilled in place rather than replaced, so the reference returned by
                    // getTasks stays current.
                    shownTasks.clear();
                    shownTasks.addAll(allTasks);
                    LogUtils.logWarning("TasksquareManager", shownTasks.toString());
                    fetch("TasksquareManager");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns each JSON object into a TaskData and either merges it into the cached entry with the
     * same id or appends it, so the cache keeps first-seen order.
     */
    private void parseTasks(JSONArray arr)
    {
        if (arr == null)
            return;

        try
        {
            int n = arr.length();

            for (int i = 0; i < n; i++)
            {
                JSONObject one = arr.getJSONObject(i);

                TaskData task = new TaskData();

                task.id = JsonUtils.getString(one, "id");
                task.image = JsonUtils.getString(one, "task_pic");
                task.name = JsonUtils.getString(one, "taskname");
                task.type = JsonUtils.getString(one, "type");
                task.typeName = JsonUtils.getString(one, "type_name");
                task.num = JsonUtils.getString(one, "num");
                task.price = JsonUtils.getString(one, "price");
                long time = JsonUtils.getLong(one, "expire_time");
                // expire_time is scaled by 1000, so 1700 becomes 1700000.
                task.expire = time * 1000;

                if (!mergeTask(task, allTasks))
                {
                    allTasks.add(task);
                }
            }

            LogUtils.logWarning("TasksquareManager", allTasks.toString());
        }
        catch (JSONException e)
        {
            // A failure on one element ends the loop, while elements already parsed from this
            // reply stay in the cache.
            e.printStackTrace();
        }
    }

    /**
     * Finds the first cached entry whose id equals the new one's and calls copy on it with the new
     * data, so the entry keeps its position; returns false when no id matches, and the caller then
     * appends.
     */
    private <T extends TaskData> boolean mergeTask(T info, List<T> arr)
    {
        for (T t : arr)
        {
            if (t.id.equals(info.id))
            {
                t.copy(info);
                return true;
            }
        }

        return false;
    }
}
