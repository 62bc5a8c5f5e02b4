/*
 * Keeps a paged, id-deduplicated list of game cost records and notifies StringListener objects
 * when it changes. reload and loadNextPage derive a page number and size from the record count and
 * queue a request. The singleton is registered with HttpManager for one response key and receives
 * the reply in onResponse. It merges the parsed rows into allCosts, copies them into costs and
 * fires the dispatcher through loadCosts.
 */
package com.evlato.liuda.control.app1.order;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.GameCostData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCostManager implements ResponseListener {


    private static final String[] requestKeys = new String[]{"game cost list req"};
    /**
     * Built eagerly when the class loads, so the null checks in getInstance find it already set.
     */
    private static GameCostManager instance = new GameCostManager();
    private ListenerDispatcher dispatcher = new ObserverHub();

    private int pageSize = 20;
    private List<GameCostData> allCosts;
    private List<GameCostData> costs;

    private GameCostManager() {
        allCosts = new ArrayList<>();
        costs = new ArrayList<>();

        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    public static GameCostManager getInstance() {
        if (null == instance) {
            synchronized (GameCostManager.class) {
                if (null == instance) {
                    instance = new GameCostManager();
                }
            }
        }

        return instance;
    }

    private void clearCosts() {
        allCosts.clear();
    }

    public void addListener(StringListener listener) {
        this.dispatcher.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        this.dispatcher.removeListener(listener);
    }

    public void loadCosts(String... params) {
        for (String param : params) {
            Log.d("GameCostManager", param);
        }
        // armDispatch runs before dispatch on every call; handleResponse calls this with no
        // arguments, so listeners then receive an empty array.
        this.dispatcher.armDispatch();
        this.dispatcher.dispatch(params);
    }

    @Override
    public void onResponse(String key, String result) {
        switch (key) {
            case "game cost list req":
                handleResponse(result);
                break;
            default:
                break;
        }
    }

    private void handleResponse(String result) {
        // Records are parsed only when RespErrorManager finds no error and status equals
        // "success"; any exception, such as a missing data array, is printed and the lists stay as
        // they were.
        if (!com.evlato.liuda.netWork.RespErrorManager.hasError(result)) {
            try {
                JSONObject data = new JSONObject(result);
                String status = data.getString("status");
                if (status.equals("success")) {

                    //parse json data
                    JSONArray array = data.getJSONArray("data");
                    parseCosts(array, allCosts);
                    loadCosts();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseCosts(JSONArray array, List<GameCostData> tmpList) {
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemData = array.getJSONObject(i);
                GameCostData item = new GameCostData();

                item.id = JsonUtils.getString(itemData, "id");
                item.pname = JsonUtils.getString(itemData, "pname");
                item.plattype = JsonUtils.getInt(itemData, "plattype");
                item.status = JsonUtils.getInt(itemData, "status");
                item.statusname = JsonUtils.getString(itemData, "statusname");
                item.income = JsonUtils.getDouble(itemData, "media_money");
                item.incomeString = JsonUtils.getString(itemData, "media_money");
                item.date = JsonUtils.getString(itemData, "date");
                // A row whose id already exists is merged into the existing entry instead of
                // added, so overlapping pages do not create duplicates.
                if (!mergeCost(item, tmpList)) {
                    tmpList.add(item);
                }
            }
            // Reached only when the whole array parsed; a JSONException part way through leaves
            // earlier rows in tmpList but costs unchanged.
            costs.clear();
            costs.addAll(tmpList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by id; on a match the existing entry keeps its list position and receives
     * copy(o).
     */
    private <T extends GameCostData> boolean mergeCost(T o, List<T> orderAdds) {
        for (T order : orderAdds) {
            if (order.id.equals(o.id)) {
                order.copy(o);
                return true;
            }
        }
        return false;
    }

    public void requestOrders(int page, int pageSize) {
        RequestPackage requestPackage = com.evlato.liuda.netWork.order.request.GameOrderListRequest.buildRequest(page, pageSize);
        HttpManager.getInstance().addRequest(requestPackage);
        Log.d("GameCostManager", "send request orders list ");
    }

    /**
     * 加载第一页
     */
    public void reload() {
        int count = costCount();
        int p = 1;
        // Re-requests at least as many rows as are held, so one refresh covers everything already
        // loaded, e.g. 45 rows gives one page of 45, and 5 rows gives a page of 20.
        int ps = count < pageSize ? pageSize : count;
        requestOrders(p, ps);
        // allCosts is emptied only after the page size was computed from it, so the next response
        // starts a fresh merge.
        clearCosts();
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        int count = costCount();
        // Integer division picks the next page, e.g. 40 rows gives page 3; 45 rows also gives page
        // 3, and the rows it shares with those held are merged by id.
        int p = count / pageSize + 1;
        int ps = pageSize;
        requestOrders(p, ps);
    }

    private int costCount() {
        return allCosts.size();
    }

    /**
     * Returns the internal list itself, which the next parsed response clears and refills.
     */
    public List<GameCostData> getCosts() {
        return costs;
    }
}
