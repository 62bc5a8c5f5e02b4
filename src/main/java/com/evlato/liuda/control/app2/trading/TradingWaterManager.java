/*
 * Singleton that loads the account's trading records page by page and clears them on logout.
 * Requests are queued through HttpManager, and replies under its tag are accepted only when their
 * "type" equals the type set with setType. The rows found in the nested data.data array are merged
 * into pendingItems by id and mirrored into tradingWaters, and observers are then notified. It
 * also registers with UserDataManager in the constructor, so onLogout empties both lists.
 */
package com.evlato.liuda.control.app2.trading;

import android.util.Log;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.model.app2.tradings.TradingWaterData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.http.request.account.TradingWaterRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingWaterManager implements LifecycleListener, ResponseListener {
    /**
     * The only tag handled in onResponse.
     */
    private static final String[] REQUEST_TAGS = {"app2 trading water request"};

    /******************************************************************************
     * 单例代码
     ******************************************************************************/

    private static TradingWaterManager INSTANCE = new TradingWaterManager();

    /**
     * Returns the shared instance, creating it under a class lock if the field is null.
     */
    public static TradingWaterManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TradingWaterManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TradingWaterManager();
                }
            }
        }
        return INSTANCE;
    }



    /**
     * 数据加载监听事件
     */
    private ListenerDispatcher listener = new ObserverHub();

    /**
     * Accumulates rows across pages; its size sets the next page number.
     */
    private List<TradingWaterData> pendingItems;
    /**
     * The list handed out by getTradingWaters; it is refilled from pendingItems after each parse.
     */
    private List<TradingWaterData> tradingWaters;

    /**
     * Registration happens once, because the constructor is private and only getInstance creates
     * the instance.
     */
    private TradingWaterManager() {
        // 接收生命周期事件
        UserDataManager.getInstance().addListener(this);

        // 分配内存
        pendingItems = new ArrayList<>();
        tradingWaters = new ArrayList<>();

        // 接收响应监听事件
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);
    }

    /**
     * Empties both lists without notifying observers, so a visible list updates only when
     * something else refreshes it.
     */
    public void clearAll() {
        pendingItems.clear();
        tradingWaters.clear();
    }

    /**
     * 清空列表
     */
    private void clearPending() {
        pendingItems.clear();
    }

    public void addListener(StringListener sl) {
        listener.addListener(sl);
    }

    public void removeListener(StringListener sl) {
        listener.removeListener(sl);
    }

    /**
     * Logs the params and every current row before dispatching the params to all observers.
     */
    public void requestData(String... params) {
        for (String param : params) {
            Log.d("TradingWaterMananger", param);
        }

        for (int i = 0; i < tradingWaters.size(); i++) {
            Log.d("TradingWaterMananger", tradingWaters.get(i).toString());
        }
        listener.armDispatch();
        listener.dispatch(params);
    }

    @Override
    public void onResponse(String requestTag, String respContent) {
        switch (requestTag) {
            case "app2 trading water request":
                handleResponse(respContent);
                break;
        }
    }
    /**
     * Compared with the reply's "type"; it starts at 0 until setType is called.
     */
    private int type;
    /**
     * getInt throws when "type" is missing, which the catch swallows, so such a reply changes
     * nothing. A matching reply without a row array still notifies observers with the lists
     * unchanged.
     */
    private void handleResponse(String respContent) {
        if (!RespErrorManager.hasError(respContent)) {
            try {
                JSONObject jsonFull = new JSONObject(respContent);
                String status = jsonFull.getString("status");
                if (status.equals("success")) {
                    int replyType = jsonFull.getInt("type");
                    if (replyType == getType()) {
                        // 数据
                        JSONObject data = JsonUtils.getJsonObject(jsonFull, "data");
                        JSONArray json1 = JsonUtils.getJsonArray(data, "data");
                        if (json1 != null) {
                            parseItems(json1, pendingItems);
                        }
                        // 发布请求数据事件
                        requestData("TradingWaterMananger");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows are merged into items, and only after the loop is tradingWaters refilled; a
     * JSONException part way leaves tradingWaters with its old contents while items keeps the rows
     * parsed so far.
     */
    private void parseItems(JSONArray json, List<TradingWaterData> items) {
        try {
            int size = json.length();
            for (int i = 0; i < size; i++) {
                JSONObject item = json.getJSONObject(i);
                TradingWaterData data = new TradingWaterData();
                data.id = JsonUtils.getString(item, "id");
                data.waterId = JsonUtils.getString(item, "waterId");
                data.type = JsonUtils.getInt(item, "type");
                data.typeName = JsonUtils.getString(item, "type_name");
                data.cash = JsonUtils.getString(item, "cash");
                data.balance = JsonUtils.getString(item, "balance");
                // The time shown comes from the reply's "date" field.
                data.time = JsonUtils.getString(item, "date");
                if (!upsertItem(data, items)) {
                    items.add(data);
                }
            }

            tradingWaters.clear();
            tradingWaters.addAll(items);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on id with equals; the first match is updated through copy and true is returned.
     */
    private <T extends TradingWaterData> boolean upsertItem(T data, List<T> items) {
        for (T item : items) {
            if (item.id.equals(data.id)) {
                item.copy(data);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the page and size are sent; the type filter is applied when the reply comes back.
     */
    public void requestPage(int page, int pageSize) {
        RequestPackage rp = TradingWaterRequest.newTradingWaterRequest(page, pageSize);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Asks for page 1 sized to the larger of 20 and the buffered count, for example 30 rows give a
     * page of 30, then empties the buffer so the reply rebuilds it.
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

    private int pageSize = 20;

    private int pendingCount() {
        return pendingItems.size();
    }

    /**
     * 40 buffered rows give page 3, and 41 also give page 3, so a partial page is fetched again
     * and merged by id.
     */
    public void loadNextPage() {
        int count = pendingCount();
        int nextPage = (count / pageSize) + 1;
        // 请求数据
        requestPage(nextPage, pageSize);
    }

    public List<TradingWaterData> getTradingWaters() {
        return tradingWaters;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing the type does not clear the lists; replies of the old type are simply ignored from
     * then on.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        clearAll();
    }
}
