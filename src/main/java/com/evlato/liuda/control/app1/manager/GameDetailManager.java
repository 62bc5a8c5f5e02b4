/*
 * Loads the detail of one game: a header object named top with id, time, name, plat and a login
 * count, plus a paged list of GameItemData rows. requestPage sends a GameDetailRequest for the
 * current detailId. When HttpManager returns the reply under "game detail request", handleResponse
 * stores the header fields, merges the data rows into items by id, refreshes displayItems from
 * items and dispatches "GameDetailManager" to observers. reload restarts from page 1 and empties
 * items; loadMore derives the next page from the number of rows held.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.GameItemData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.GameDetailRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情
 */
public class GameDetailManager implements ResponseListener
{
    private static final String[] requestTags = {"game detail request"};
    private static GameDetailManager instance = new GameDetailManager();

    private ListenerDispatcher dataSource;

    private int pageSize = 20;
    /**
     * Starts empty; setDetailId chooses which detail requestPage asks for, and every successful
     * reply overwrites it with the top object's id.
     */
    private String detailId = "";
    private String time = "";
    private String name = "";
    private String plat = "";
    /**
     * Holds the header's login_game_count value, read back through getTopKey.
     */
    private String topKey = "";
    private List<GameItemData> items;
    private List<GameItemData> displayItems;

    private GameDetailManager()
    {
        dataSource = new ObserverHub();
        HttpManager.getInstance().addListeners(requestTags, this);
        items = new ArrayList<>();
        displayItems = new ArrayList<>();
    }

    public static GameDetailManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GameDetailManager.class)
            {
                if (instance == null)
                {
                    instance = new GameDetailManager();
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
            Log.d("GameDetailManager", s);
        }

        dataSource.armDispatch();
        dataSource.dispatch(params);
    }

    @Override
    public void onResponse(String tag, String data)
    {
        switch (tag)
        {
            case "game detail request":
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
                // Header fields are stored before the rows are parsed, so both are current by the
                // time observers are notified.
                JSONObject top = JsonUtils.getJsonObject(resp, "top");
                GameDetailManager.this.setDetailId(JsonUtils.getString(top, "id"));
                GameDetailManager.this.setTime(JsonUtils.getString(top, "time"));
                GameDetailManager.this.setName(JsonUtils.getString(top, "name"));
                GameDetailManager.this.setPlat(JsonUtils.getString(top, "plat"));
                GameDetailManager.this.setTopKey(JsonUtils.getString(top, "login_game_count"));
                // Rows are read from the top-level data array of the reply.
                JSONArray array = JsonUtils.getJsonArray(resp, "data");
                GameDetailManager.this.parseItems(array, items);

                // Observers receive one string naming this manager as params[0].
                requestData("GameDetailManager");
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
    private void parseItems(JSONArray array, List<GameItemData> tmpItems)
    {
        try
        {
            if (array != null)
            {
                int c = array.length();
                for (int index = 0; index < c; index++)
                {
                    JSONObject obj = array.getJSONObject(index);

                    GameItemData item = new GameItemData();
                    item.id = JsonUtils.getString(obj, "id");
                    item.name = JsonUtils.getString(obj, "name");
                    item.user = JsonUtils.getString(obj, "user");
                    item.moneyUser = JsonUtils.getString(obj, "money_user");

                    // Rows with a known id are updated in place; new ids are appended in reply
                    // order.
                    if (!mergeItem(item, tmpItems))
                    {
                        tmpItems.add(item);
                    }
                }

            }

            // displayItems is rebuilt only when parsing finishes without a JSONException,
            // including when array is null.
            displayItems.clear();
            displayItems.addAll(tmpItems);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true after copying into the first stored row with the same id, and false when none
     * matches.
     */
    private <T extends GameItemData> boolean mergeItem(T item, List<T> list)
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
        RequestPackage r = GameDetailRequest.build(this.detailId, index, count);
        HttpManager.getInstance().addRequest(r);
        Log.d("GameDetailManager", "send request msg detail list ");
    }

    public void reload()
    {
        int disCount = this.itemCount();
        // With 12 rows held this asks for page 1 with count 20; with 60 held, page 1 with count
        // 60, so one request refetches everything shown.
        this.requestPage(1, disCount < pageSize ? pageSize : disCount);

        // items is emptied right after sending, while displayItems keeps the old rows until the
        // reply is parsed.
        clearItems();
    }

    public void loadMore()
    {
        // Integer division picks the page after the last full one: 20 rows give page 2, and 39
        // rows also give page 2.
        int page = itemCount() / pageSize + 1;
        this.requestPage(page, pageSize);
    }

    private int itemCount()
    {
        return items.size();
    }

    /**
     * Returns the live displayItems list, which handleResponse clears and refills on each
     * successful reply.
     */
    public List<GameItemData> getDetailItems()
    {
        return displayItems;
    }

    public void setDetailId(String detailId)
    {
        this.detailId = detailId;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPlat()
    {
        return plat;
    }

    public void setPlat(String plat)
    {
        this.plat = plat;
    }

    public String getTopKey()
    {
        return topKey;
    }

    public void setTopKey(String topKey)
    {
        this.topKey = topKey;
    }
}
