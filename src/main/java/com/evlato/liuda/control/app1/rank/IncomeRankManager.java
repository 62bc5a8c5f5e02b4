/*
 * Fetches the income leaderboard for one tab, turns the JSON reply into IncomeRankData rows plus
 * the user's own entry, and then notifies registered StringListeners. Each instance is bound to a
 * tab name and registers itself with HttpManager in its constructor. loadFirstPage or loadNextPage
 * queues the request, onResponse routes the reply to parseResponse, and listeners then read
 * getRankList and getCurrentRank. parsedList accumulates rows across replies and is emptied only
 * by loadFirstPage, while rankList is refilled from it after each accepted reply.
 */
package com.evlato.liuda.control.app1.rank;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.newRanks.IncomeRankData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.rank.IncomeListRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeRankManager implements ResponseListener {
    private static final String[] requestKeys ={
            "income rank request"
    };

    private ListenerDispatcher dataManager = new ObserverHub();
    private String tabName = "";
    private int pageSize = 20;
    /**
     * This is a single reused object that is cleared and refilled on each accepted reply, so
     * references handed out by getCurrentRank see the new values.
     */
    private IncomeRankData currentRank = new IncomeRankData();


    private List<IncomeRankData> parsedList;
    private List<IncomeRankData> rankList;

    public IncomeRankData getCurrentRank() {
        return currentRank;
    }

    public List<IncomeRankData> getRankList() {
        return rankList;
    }


    public void addListener(StringListener listener) {
        dataManager.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        dataManager.removeListener(listener);
    }

    public void refresh(String... strings) {
        for (String s : strings) {
            Log.d("IncomeRankManager", s);
        }
        // Arms the dispatcher and then dispatches the strings to the registered listeners.
        // parseResponse passes its class name as the only string.
        dataManager.armDispatch();
        dataManager.dispatch(strings);
    }

    public IncomeRankManager(String tabName) {
        this.tabName = tabName;
        HttpManager.getInstance().addListeners(requestKeys,this);

        parsedList = new ArrayList<>();
        rankList = new ArrayList<>();
    }

    public void requestRank(int page, int size) {
        // The request is built from tabName and queued on the shared HttpManager. The reply comes
        // back through onResponse under the "income rank request" key.
        RequestPackage request = IncomeListRequest.build(tabName);
        HttpManager.getInstance().addRequest(request);
    }

    public void loadFirstPage() {
        int currentPage = currentPage();
        // currentPage() returns 0, so this asks for page 1 with size 20, because 0 is less than
        // pageSize. parsedList is then cleared so that the next accepted reply starts a fresh
        // list.
        requestRank(1, currentPage < pageSize ? pageSize : currentPage);
        clearParsed();
    }

    private int currentPage() {
        return 0;
    }

    public void loadNextPage() {
        // With currentPage() at 0, this computes 0 / 20 + 1 = 1.
        requestRank(currentPage() / pageSize + 1, pageSize);
    }

    private void clearParsed() {
        parsedList.clear();
    }

    /**
     * Finds the first element whose id equals the new row's id and copies the new values into it
     * in place. It returns false when nothing matches, so the caller appends the row instead.
     */
    private <T extends IncomeRankData> boolean updateExisting(T task, List<T> data) {
        for (T e : data) {
            if (e.id.equals(task.id)) {
                e.copy(task);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResponse(String key, String response) {
        switch (key) {
            case "income rank request":
                parseResponse(response);
                break;
        }
    }

    private void parseResponse(String json) {
        // When handleError returns true, the reply is dropped without touching the lists,
        // currentRank or the listeners.
        if (RespErrorManager.handleError(json)) return;

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                JSONArray data = jsonObject.getJSONArray("data");

                int page = JsonUtils.getInt(jsonObject, "page");
                String tab = JsonUtils.getString(jsonObject, "tab");
                // Replies whose tab differs from this manager's tabName are ignored, which leaves
                // the lists and currentRank as they were.
                if (tab.equals(tabName)) {
                    parseRanks(data);

                    rankList.clear();
                    rankList.addAll(parsedList);
                    LogUtils.logWarning("IncomeRankManager",rankList.toString());

                    //Get current rank info
                    currentRank.clear();
                    // The user's own entry comes from the top-level "current" object. currentRank
                    // is cleared before being filled from it.
                    JSONObject current = JsonUtils.getJsonObject(jsonObject, "current");

                    if (jsonObject != null) {
                        currentRank.rank = JsonUtils.getInt(current, "rank");
                        currentRank.income = JsonUtils.getString(current, "income");
                        currentRank.name = JsonUtils.getString(current, "username");
                        currentRank.avatar = JsonUtils.getString(current, "avatar");
                        currentRank.bonus = JsonUtils.getString(current, "bonus");
                    }

                    refresh("IncomeRankManager");
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing status or data field, is only printed, and no
            // refresh is sent.
            e.printStackTrace();
        }
    }

    private void parseRanks(JSONArray incomes) {
        if (incomes != null) {
            try {
                int length = incomes.length();
                for (int i = 0; i < length; ++i) {
                    JSONObject jsonObject = incomes.getJSONObject(i);

                    IncomeRankData task = new IncomeRankData();
                    // The rank string doubles as the id. For example, a second row with rank 3, in
                    // the same reply or a later one, overwrites the first rank 3 through
                    // updateExisting instead of adding a new row.
                    task.id = JsonUtils.getString(jsonObject, "rank");
                    task.rank = JsonUtils.getInt(jsonObject, "rank");
                    task.name = JsonUtils.getString(jsonObject, "taskname");
                    task.avatar = JsonUtils.getString(jsonObject, "avatar");
                    // name ends up holding username, because this assignment comes after the
                    // taskname one.
                    task.name = JsonUtils.getString(jsonObject, "username");
                    task.income = JsonUtils.getString(jsonObject, "income");

                    task.bonus = JsonUtils.getString(jsonObject,"bonus");
                    if (!updateExisting(task, parsedList)) {
                        parsedList.add(task);
                    }

                }
                LogUtils.logWarning("IncomeRankManager",parsedList.toString());
            } catch (JSONException e) {
                // A malformed element stops the loop, but the rows parsed before it stay in
                // parsedList.
                e.printStackTrace();
            }
        }
    }
}
