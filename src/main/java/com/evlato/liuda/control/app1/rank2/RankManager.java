/*
 * Fetches a paged rank list from the server and keeps it for display, notifying registered
 * StringListener objects when it changes. refresh and loadMore size a request from how many
 * entries are already fetched and queue it through HttpManager; the reply reaches onResponse,
 * which merges entries into fetchedRanks by id, copies them into ranks and calls requestData.
 * getRanks hands out ranks itself, so readers see its contents replaced while the object stays the
 * same. The shared instance is created on the first getInstance call.
 */
package com.evlato.liuda.control.app1.rank2;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.rank.RankData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.rank.RankListReq;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankManager implements ResponseListener {
    /**
     * Key registered with HttpManager in the constructor, together with this manager as the
     * listener.
     */
    private static final String[] requestKeys = {"rank list req"};
    private static RankManager instance = null;

    private ListenerDispatcher handler;
    /**
     * Accumulates entries across pages; refresh empties it and onResponse merges into it.
     */
    private List<RankData> fetchedRanks;
    /**
     * Public list refilled from fetchedRanks after each successful reply.
     */
    private List<RankData> ranks;
    /**
     * Page size for loadMore and the smallest page that refresh requests.
     */
    private int pageSize = 20;

    public List<RankData> getRanks() {
        return ranks;
    }

    public void addListener(StringListener listener) {
        handler.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        handler.removeListener(listener);
    }

    private RankManager() {
        handler = new ObserverHub();
        HttpManager.getInstance().addListeners(requestKeys, this);
        fetchedRanks = new ArrayList<>();
        ranks = new ArrayList<>();
    }

    public void requestData(String... key) {
        for (String k : key) {
            Log.d("RankManager", k);
        }
        handler.armDispatch();
        handler.dispatch(key);
    }

    /**
     * Creates the manager lazily on the first call, with a second null check under the class lock.
     */
    public static RankManager getInstance() {
        if (instance == null) {
            synchronized (RankManager.class) {
                if (instance == null) {
                    instance = new RankManager();
                }
            }
        }
        return instance;
    }

    private void clearFetched() {
        fetchedRanks.clear();
    }

    public int getFetchedCount() {
        return fetchedRanks.size();
    }

    public void requestPage(int page, int pageSize) {
        RequestPackage request = RankListReq.getRankList(page, pageSize);
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Asks for page 1 sized to everything fetched so far, but at least 20, so 63 fetched gives one
     * request for 63 entries; the fetched list is then emptied so the reply rebuilds it.
     */
    public void refresh() {
        int count = getFetchedCount();
        if (count < pageSize) {
            count = pageSize;
        }
        requestPage(1, count);
        clearFetched();

    }

    /**
     * count / pageSize + 1 picks the next page: 60 fetched gives page 4, while a partial count
     * such as 50 gives page 3 again, and entries already held are merged by id.
     */
    public void loadMore() {
        int count = getFetchedCount();
        requestPage(count / pageSize + 1, pageSize);
    }

    @Override
    public void onResponse(String key, String content) {
        if (!RespErrorManager.handleError(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    // getJSONArray throws when "data" is missing, and the catch then drops the
                    // reply without notifying listeners.
                    JSONArray tmpRanks = jsonObject.getJSONArray("data");
                    parseRanks(tmpRanks, fetchedRanks);
                    ranks.clear();
                    ranks.addAll(fetchedRanks);
                    // Listeners are notified through requestData, here with no keys.
                    requestData();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseRanks(JSONArray jsonItems, List<RankData> list) {
        // A null array adds nothing; a JSONException ends the loop at the failing item and keeps
        // the earlier ones.
        if (jsonItems != null) {
            try {
                int count = jsonItems.length();
                for (int i = 0; i < count; i++) {
                    RankData item = new RankData();
                    JSONObject itemObject = jsonItems.getJSONObject(i);
                    item.id = JsonUtils.getString(itemObject, "id");
                    item.title = JsonUtils.getString(itemObject, "title");
                    item.desc = JsonUtils.getString(itemObject, "summary");
                    item.pic = JsonUtils.getString(itemObject, "pic");
                    // publishtime is scaled by 1000L in long arithmetic, so 1,700,000,000 becomes
                    // 1,700,000,000,000.
                    item.time = JsonUtils.getLong(itemObject, "publishtime") * 1000L;
                    LogUtils.logWarning("RankManager", "item.time: " + item.time);

                    boolean hasUpdateExistingItem = updateExisting(item, list);
                    if (!hasUpdateExistingItem) {
                        list.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first entry with an equal id takes the new values through copy and stays in place;
     * returns whether any entry matched.
     */
    private <T extends RankData> boolean updateExisting(T newItem, List<T> list) {
        boolean result = false;
        for (T existingItem : list) {
            if (existingItem.id.equals(newItem.id)) {
                existingItem.copy(newItem);
                result = true;
                break;
            }
        }
        return result;
    }
}
