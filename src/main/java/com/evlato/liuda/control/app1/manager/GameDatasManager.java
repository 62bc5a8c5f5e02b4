/*
 * Holds a paged list of per-game user statistics for one group and notifies observers when it
 * changes. reload and loadMore work out a page and a count, then send a GameDataListRequest
 * through HttpManager. Replies come back to onResponse under the registered tag. handleResponse
 * parses data.list into items, merging by id, copies items into displayItems and dispatches to
 * StringListeners through the ObserverHub. setGroupId should be called first, because requestPage
 * reads groupId each time it builds a request.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.GameUserData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.GameDataListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏数据
 */
public class GameDatasManager implements ResponseListener
{
    /**
     * Registered with HttpManager in the constructor; the case label in onResponse repeats this
     * string, so both must change together.
     */
    private static final String[] requestTags = {"game datas request"};
    private static GameDatasManager instance = new GameDatasManager();

    private ListenerDispatcher dataSource;

    private int pageSize = 20;
    /**
     * items gathers every page received; displayItems is a separate list rebuilt from items after
     * each parse, and getDisplayItems hands out that same list object.
     */
    private List<GameUserData> items;
    private List<GameUserData> displayItems;

    private String groupId;

    private GameDatasManager()
    {
        dataSource = new ObserverHub();
        HttpManager.getInstance().addListeners(requestTags, this);
        items = new ArrayList<>();
        displayItems = new ArrayList<>();
    }

    public static GameDatasManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GameDatasManager.class)
            {
                if (instance == null)
                {
                    instance = new GameDatasManager();
                }
            }
        }

        return instance;
    }

    private void clearItems()
    {
        items.clear();
    }


    public void addListener(StringListener listener)
    {
        dataSource.addListener(listener);
    }

    public void removeListener(StringListener listener)
    {
        dataSource.removeListener(listener);
    }

    public void requestData(String... params)
    {
        for (String s : params)
        {
            Log.d("GameDatasManager", s);
        }

        // Logs each string, then arms and dispatches them through the ObserverHub; handleResponse
        // calls this with no arguments, so observers then get an empty array.
        dataSource.armDispatch();
        dataSource.dispatch(params);
    }

    @Override
    public void onResponse(String tag, String data)
    {
        switch (tag)
        {
            case "game datas request":
                handleResponse(data);
                break;
        }
    }

    private void handleResponse(String data)
    {
        // When handleError reports a failure the reply is dropped and no listener is notified.
        if (RespErrorManager.handleError(data))
        {
            return;
        }
        try
        {
            JSONObject resp = new JSONObject(data);
            String status = resp.getString("status");
            // Any other status leaves both lists untouched and sends no notification; a missing
            // status key throws and lands in the catch below.
            if (status.equals("success"))
            {
                JSONObject dataObject = JsonUtils.getJsonObject(resp, "data");
                JSONArray array = JsonUtils.getJsonArray(dataObject, "list");
                GameDatasManager.this.parseItems(array, items);

                requestData();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 解析item
     *
     * @param array
     */
    private void parseItems(JSONArray array, List<GameUserData> tmpItems)
    {
        try
        {
            if (array != null)
            {
                int c = array.length();
                for (int index = 0; index < c; index++)
                {
                    JSONObject obj = array.getJSONObject(index);

                    GameUserData item = new GameUserData();
                    item.id = JsonUtils.getString(obj, "id");
                    item.time = JsonUtils.getString(obj, "date");
                    item.name = JsonUtils.getString(obj, "wxname");
                    item.plat = JsonUtils.getString(obj, "pname");
                    item.uv = JsonUtils.getString(obj, "login_game_count");
                    item.num = JsonUtils.getString(obj, "recharge_user_count");

                    // An item whose id is already held updates that entry instead of being
                    // appended, so an overlapping page does not duplicate rows.
                    if (!mergeItem(item, tmpItems))
                    {
                        tmpItems.add(item);
                    }
                }

            }

            // Runs even when array is null; a JSONException part way through skips it, leaving
            // items partly updated but displayItems unchanged.
            displayItems.clear();
            displayItems.addAll(tmpItems);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by id: the first match takes the new values through copy and true is returned,
     * while false tells the caller to append.
     */
    private <T extends GameUserData> boolean mergeItem(T item, List<T> list)
    {
        for (T v : list)
        {
            if (v.id.equals(item.id))
            {
                v.copy(item);
                return true;
            }

        }

        return false;
    }

    public void requestPage(int index, int count)
    {
        RequestPackage r = GameDataListRequest.build(this.groupId, index, count);
        HttpManager.getInstance().addRequest(r);
        Log.d("GameDatasManager", "send request msg detail list ");
    }

    public void reload()
    {
        int disCount = this.itemCount();
        // Asks page 1 for at least one full page or everything already loaded: with 7 items the
        // count is 20, with 45 items it is 45.
        this.requestPage(1, disCount < pageSize ? pageSize : disCount);

        // Cleared after requestPage because the count above needs the old size; the reply then
        // rebuilds items from scratch.
        clearItems();
    }

    public void loadMore()
    {
        // Next page from what is loaded: 40 items give 40/20+1 = 3, and 45 items also give 3, so a
        // partial last page is fetched again and merged by id.
        int page = itemCount() / pageSize + 1;
        this.requestPage(page, pageSize);
    }

    private int itemCount()
    {
        return items.size();
    }

    public List<GameUserData> getDisplayItems()
    {
        return displayItems;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }
}
