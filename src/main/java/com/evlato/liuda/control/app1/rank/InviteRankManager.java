/*
 * Fetches the invite leaderboard through a shared instance, turns the JSON reply into
 * InviteRankData rows plus the user's own entry, and then notifies registered StringListeners.
 * requestRanks queues the request on HttpManager, onResponse routes the reply to parseResponse,
 * and listeners read getRankList and getCurrentRank afterwards. Each successful reply replaces the
 * whole rank list.
 */
package com.evlato.liuda.control.app1.rank;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.newRanks.InviteRankData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.rank.InviteListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteRankManager implements ResponseListener {

    // Must be initialized before the singleton instance, whose constructor registers these keys
    private static final String[] requestKeys ={
            "invite rank request"
    };

    private ListenerDispatcher dataManager = new ObserverHub();
    /**
     * The same object is returned to every caller of getCurrentRank and is refilled in place on
     * each successful reply.
     */
    private InviteRankData currentRank = new InviteRankData();

    public List<InviteRankData> getRankList() {
        return rankList;
    }

    private List<InviteRankData> parsedList;
    private List<InviteRankData> rankList;

    public InviteRankData getCurrentRank() {
        return currentRank;
    }

    public void addListener(StringListener listener) {
        dataManager.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        dataManager.removeListener(listener);
    }

    /**
     * Built at class load, after requestKeys. getInstance constructs a new one only if this field
     * is null.
     */
    private static InviteRankManager instance = new InviteRankManager();

    public static InviteRankManager getInstance() {
        if (instance == null) {
            instance = new InviteRankManager();
        }
        return instance;
    }

    public void refresh(String... strings) {
        for (String s : strings) {
            Log.d("InviteRankManager", s);
        }
        dataManager.armDispatch();
        dataManager.dispatch(strings);
    }

    /**
     * The constructor is private, so other code obtains the manager through getInstance.
     */
    private InviteRankManager() {
        HttpManager.getInstance().addListeners(requestKeys,this);

        parsedList = new ArrayList<>();
        rankList = new ArrayList<>();
    }

    public void requestRanks() {
        RequestPackage request = InviteListRequest.build();
        HttpManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(String key, String response) {
        switch (key) {

            case "invite rank request":
                parseResponse(response);
                break;
        }
    }

    private void parseResponse(String json) {
        // An error reply returns early and keeps the previous lists and current entry.
        if (RespErrorManager.handleError(json)) return;

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                JSONArray data = jsonObject.getJSONArray("data");

                // parsedList is emptied before parsing, so rankList reflects only this reply.
                // rankList is refilled in place, so callers that hold its reference see the new
                // rows.
                parsedList.clear();
                parseRanks(data, parsedList);
                rankList.clear();
                rankList.addAll(parsedList);

                currentRank.clear();
                // jsonObject is reused for the "current" object. When getJsonObject yields null,
                // currentRank stays as cleared.
                jsonObject = JsonUtils.getJsonObject(jsonObject, "current");
                if (jsonObject != null) {
                    currentRank.rank = JsonUtils.getInt(jsonObject, "rank");
                    currentRank.num = JsonUtils.getString(jsonObject, "num");
                    currentRank.name = JsonUtils.getString(jsonObject, "username");
                    currentRank.avatar = JsonUtils.getString(jsonObject, "avatar");
                    // points is filled from the balance field, both here and for each row in
                    // parseRanks.
                    currentRank.points = JsonUtils.getString(jsonObject, "balance");
                }

                refresh("InviteRankManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one row per array element, in order. A malformed element stops the loop, but the
     * rows added before it stay in the list.
     */
    private void parseRanks(JSONArray contests, List<InviteRankData> list) {
        try {
            int length = contests.length();
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObject = contests.getJSONObject(i);

                InviteRankData task = new InviteRankData();
                task.avatar = JsonUtils.getString(jsonObject, "avatar");
                task.num = JsonUtils.getString(jsonObject, "num");
                task.points = JsonUtils.getString(jsonObject, "balance");
                task.name = JsonUtils.getString(jsonObject, "username");
                task.rank = JsonUtils.getInt(jsonObject, "rank");
                list.add(task);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
