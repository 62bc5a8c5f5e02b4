/*
 * Keeps the list of media accounts returned by the game service list request and tells observers
 * when it changes. reload and loadMore send a GameServiceListRequest for a page and count. Replies
 * tagged "game service list request" reach handleResponse, which parses the data array into items,
 * merging by id. It then copies items into displayItems and dispatches "GameServiceManager". The
 * request carries only the paging values.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.GameServiceListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏服务
 */
public class GameServiceManager implements ResponseListener
{
    private static final String[] requestTags = {"game service list request"};
    private static GameServiceManager instance = new GameServiceManager();

    private ListenerDispatcher dataSource;

    /**
     * Used both as the minimum count on reload and as the divisor in loadMore.
     */
    private int pageSize = 20;
    private List<MediaData> items;
    private List<MediaData> displayItems;


    private GameServiceManager()
    {
        dataSource = new ObserverHub();
        HttpManager.getInstance().addListeners(requestTags, this);
        items = new ArrayList<>();
        displayItems = new ArrayList<>();
    }

    public List<MediaData> getDisplayItems()
    {
        return displayItems;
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
            Log.d("GameServiceManager", s);
        }

        dataSource.armDispatch();
        dataSource.dispatch(params);
    }



    public static GameServiceManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GameServiceManager.class)
            {
                if (instance == null)
                {
                    instance = new GameServiceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Public, so callers can read how many items have built up across pages.
     */
    public int itemCount()
    {
        return items.size();
    }

    private void clearItems()
    {
        items.clear();
    }

    public void requestPage(int index, int count)
    {
        RequestPackage r = GameServiceListRequest.build(index, count);
        HttpManager.getInstance().addRequest(r);
    }

    public void reload()
    {
        int disCount = this.itemCount();
        // Reloads at least 20 rows, or all held ones if there are more: 50 held means page 1 with
        // count 50.
        this.requestPage(1, disCount < pageSize ? pageSize : disCount);

        // Emptied after the request is sent so the reply rebuilds items; displayItems keeps the
        // previous rows meanwhile.
        clearItems();
    }

    public void loadMore()
    {
        // For 20 held items this requests page 2; for 0 items, page 1.
        int page = itemCount() / pageSize + 1;
        this.requestPage(page, pageSize);
    }

    @Override
    public void onResponse(String tag, String data)
    {
        switch (tag)
        {
            case "game service list request":
                handleResponse(data);
                break;
        }

    }

    private void handleResponse(String data)
    {
        if (RespErrorManager.handleError(data))
        {
            return;
        }
        try
        {
            JSONObject resp = new JSONObject(data);
            String status = resp.getString("status");
            if (status.equals("success"))
            {
                // getJSONArray throws when data is missing or not an array, so such a reply skips
                // both the refresh and the notification through the catch below.
                JSONArray array = resp.getJSONArray("data");
                if (array != null)
                {
                    // parseItems catches its own JSONException, so displayItems is still refreshed
                    // from whatever rows were merged before the failure.
                    parseItems(array, items);
                    displayItems.clear();
                    displayItems.addAll(items);
                }

                // Sent after every success reply, whether or not any row changed.
                requestData("GameServiceManager");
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
    private void parseItems(JSONArray array, List<MediaData> tmpItems)
    {
        try
        {
            int c = array.length();
            for (int index = 0; index < c; index++)
            {
                JSONObject obj = array.getJSONObject(index);

                MediaData item = new MediaData();
                item.id = JsonUtils.getString(obj, "id");
                item.nick = JsonUtils.getString(obj, "nick");
                // plattype and mediastatus are read as ints; the other fields stay strings.
                item.plattype = JsonUtils.getInt(obj, "plattype");
                item.common_status = JsonUtils.getString(obj, "common_status");
                item.avatar = JsonUtils.getString(obj, "avatar");
                item.platid = JsonUtils.getString(obj, "platid");
                item.mediastatus = JsonUtils.getInt(obj, "mediastatus");

                Log.d("GameServiceManager", item.id + item.nick + item.plattype + item.common_status+ item.avatar + item.hasClient);

                // Merging by id lets a reload refresh existing MediaData objects in place rather
                // than adding duplicates.
                if (!mergeItem(item, tmpItems))
                {
                    tmpItems.add(item);
                }
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns on the first stored item whose id equals the new one, after copying the new values
     * into it.
     */
    private <T extends MediaData> boolean mergeItem(T item, List<T> list)
    {
        for (T v : list)
        {
            if(v.id.equals(item.id))
            {
                v.copy(item);
                return true;
            }

        }

        return false;
    }
}
