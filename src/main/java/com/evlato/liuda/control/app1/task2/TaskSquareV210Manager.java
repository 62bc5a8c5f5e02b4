/*
 * Keeps a paged list of ShowData for one tab, fetched with the ShowList request. refresh and
 * loadNextPage queue requests through HttpManager. onResponse, registered in the constructor,
 * merges each accepted reply into allShows by id, refills shownShows from it in place, and
 * notifies StringListeners through fetch. getShows returns that same shownShows object. Replies
 * for another tab are ignored.
 */
package com.evlato.liuda.control.app1.task2;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.tasksquare.ShowData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.ShowList;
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
public class TaskSquareV210Manager implements ResponseListener
{
    /**
     * One key shared by every instance; onResponse filters replies by their tab field.
     */
    private static final String[] REQUEST_KEYS = new String[]
    {   "task square req v210"};

    /**
     * Hub for the StringListeners added through addListener; fetch triggers it after each accepted
     * reply.
     */
    private ListenerDispatcher loader = new ObserverHub();

    // 缓存所有任务
    private List<ShowData> allShows;

    // 展示的任务
    private List<ShowData> shownShows;


    /**
     * Fixed at construction, sent with each request and matched against each reply's tab.
     */
    private int tabType = 0;
    /**
     * Page size for loadNextPage and the minimum request size for refresh.
     */
    private int pageSize = 20;

    public TaskSquareV210Manager(int tabType)
    {
        this.tabType = tabType;
        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);
        allShows = new ArrayList<ShowData>();
        shownShows = new ArrayList<ShowData>();
    }

    /**
     * Returns the live list, which onResponse clears and refills rather than replaces.
     */
    public List<ShowData> getShows()
    {
        return shownShows;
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
     * Logs each spec, then calls armDispatch and dispatch on the hub with the specs unchanged.
     */
    public void fetch(String... specs)
    {
        for (String s : specs)
        {
            Log.d("TasksquareV210Manager", s);
        }
        loader.armDispatch();
        loader.dispatch(specs);
    }

    public void requestPage(int page, int pageSize)
    {
        RequestPackage req = ShowList.showList(tabType, page, pageSize);
        HttpManager.getInstance().addRequest(req);
    }
    /**
     * Asks for page 1 sized to the cache (at least 20): 60 cached shows ask for page 1 of size 60.
     * The count is read before the cache is cleared, and shownShows stays as it is until a reply
     * arrives.
     */
    public void refresh()
    {
        //首先计算已加载数据, 然后一次性准备当前页
        int count = getShowCount();
        int page = 1;
        if (count < pageSize)
        {
            count = pageSize;
        }
        requestPage(page, count);

        //清空数据
        clearShows();
    }

    private int getShowCount(){
        return allShows.size();
    }


    /**
     * Page number from cache size by integer division: 0 cached gives page 1, and 25 cached gives
     * 25/20+1 = 2. A partly filled page is asked for again and merged by id.
     */
    public void loadNextPage()
    {
        //首先计算已加载数据, 然后一次性准备当前页
        int count = getShowCount();
        int page = count/pageSize+1;
        requestPage(page, pageSize);

    }

    private void clearShows()
    {

        allShows.clear();
    }

    @Override
    public void onResponse(String requestKey, String data)
    {
        // A reply that RespErrorManager handles as an error is dropped without notifying
        // listeners.
        if (RespErrorManager.handleError(data))
        {
            return;
        }

        // Parse errors, or a missing status or data field, land in the catch below and are only
        // printed.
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
                    parseShows(taskArr);
                    // Cleared and refilled in place so any reference from getShows stays current.
                    shownShows.clear();
                    shownShows.addAll(allShows);
                    LogUtils.logWarning("TasksquareV210Manager", shownShows.toString());
                    fetch("TasksquareV210Manager");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ShowData per JSON object, then merges it into a cached entry with the same id or
     * appends it at the end.
     */
    private void parseShows(JSONArray arr)
    {
        if (arr == null)
            return;

        try
        {
            int n = arr.length();

            for (int i = 0; i < n; i++)
            {
                JSONObject one = arr.getJSONObject(i);

                ShowData show = new ShowData();

                show.id = JsonUtils.getString(one, "id");
                show.image = JsonUtils.getString(one, "task_pic");
                show.name = JsonUtils.getString(one, "taskname");
                show.typeName= JsonUtils.getString(one, "person_title");
                show.showImage= JsonUtils.getString(one, "person_pic");
                show.showVideo= JsonUtils.getString(one, "person_video");
                // isvideo counts as true only when it equals 1; any other value gives false.
                show.isVideo= JsonUtils.getInt(one, "isvideo")==1;
                show.showTitle= JsonUtils.getString(one, "person_intro_title");
                show.videoImage= JsonUtils.getString(one, "person_video_pic");
                show.done= JsonUtils.getInt(one, "done");
                show.order_priv= JsonUtils.getInt(one, "order_priv");
                show.view_num= JsonUtils.getString(one, "view_num");

                if (!mergeShow(show, allShows))
                {
                    allShows.add(show);
                }
            }

            LogUtils.logWarning("TasksquareV210Manager", allShows.toString());
        }
        catch (JSONException e)
        {
            // One bad element stops the loop, and the elements parsed before it stay cached.
            e.printStackTrace();
        }
    }

    /**
     * Copies the new data onto the first cached entry with an equal id and returns true; returns
     * false when none matches, so the caller appends.
     */
    private <T extends ShowData> boolean mergeShow(T info, List<T> arr)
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
