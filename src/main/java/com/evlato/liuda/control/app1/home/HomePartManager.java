/*
 * Holds the home screen's lists of new users, message-switcher users and add-fans entries, each
 * refilled from a network reply and announced to StringListener objects. HttpManager delivers
 * replies for the three registered names to onResponse, which routes each one to a handler. The
 * handler skips replies that RespErrorManager flags, parses the data array on status "success" and
 * calls notifyListeners with "HomePartManager" and a tag naming what changed. Callers read results
 * through getNewUsers and getAddFans.
 */
package com.evlato.liuda.control.app1.home;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.AddFansData;
import com.evlato.liuda.model.common.HomeNewUserData;
import com.evlato.liuda.model.common.HomeVpUserData;
import com.evlato.liuda.model.common.UserVpSwitcherData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.user.IndexMessageRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePartManager implements ResponseListener {
    private final static String[] REQUEST_NAMES = new String[]{"home new user req", "message " +
            "switcher req", "add fans req"};

    /**
     * The instance is built when the class loads, so the constructor has already registered with
     * HttpManager before any getInstance call, and the null branch there is not taken.
     */
    private static HomePartManager instance = new HomePartManager();
    private List<StringListener> listeners;

    public static HomePartManager getInstance() {
        if (instance == null) {
            synchronized (HomePartManager.class) {
                if (instance == null) {
                    instance = new HomePartManager();
                }
            }
        }
        return instance;
    }

    private List<HomeNewUserData> newUsers;
    private UserVpSwitcherData switcherData;
    private List<HomeVpUserData> switcherUsers;
    /**
     * The Copy lists hold the last non-empty result: they are refilled only when a reply carries
     * data, while the working lists are cleared on every successful reply.
     */
    private List<HomeVpUserData> switcherUsersCopy;
    private List<AddFansData> addFans;
    private List<AddFansData> addFansCopy;

    private HomePartManager() {
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
        listeners = new ArrayList<>();
        newUsers = new ArrayList<>();
        switcherData = new UserVpSwitcherData();
        switcherUsers = new ArrayList<>();
        switcherUsersCopy = new ArrayList<>();
        addFans = new ArrayList<>();
        addFansCopy = new ArrayList<>();
    }

    public void addListener(StringListener listener) {
        // Duplicates are ignored. notifyListeners iterates this list directly, so listeners must
        // not register or unregister from inside onStrings.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(String... ss) {
        for (String s : ss) {
            Log.d("HomePartManager", s);
        }
        // Every notification from this class passes two strings, the source name and a change tag
        // such as "add fans change", which listeners can use to tell the three kinds of update
        // apart.
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings(ss);
            }
        }
    }

    public void requestHomeUsers() {
        RequestPackage req = IndexMessageRequest.create();
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onResponse(String requestName, String response) {
        switch (requestName) {
            case "home new user req":
                handleNewUserResponse(response);
                break;
            case "message switcher req":
                handleSwitcherResponse(response);
                break;
            case "add fans req":
                handleAddFansResponse(response);
                break;
        }
    }

    private void handleAddFansResponse(String response) {
        // Error replies return before any list is touched, so earlier data is kept and no
        // notification is sent.
        if (RespErrorManager.hasError(response)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                addFans.clear();
                // With org.json, a missing or non-array "data" throws here after addFans was
                // already cleared. The exception is printed and no notification is sent, while
                // addFansCopy keeps its old entries.
                JSONArray dataA = jsonObject.getJSONArray("data");
                if(dataA != null && dataA.length() > 0){
                    parseAddFans(dataA, addFans);
                    addFansCopy.clear();
                    addFansCopy.addAll(addFans);
                }
                // Listeners are notified even when data was empty, and in that case getAddFans
                // still returns the previous entries.
                notifyListeners("HomePartManager", "add fans change");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseAddFans(JSONArray dataA, List<AddFansData> list) {
        AddFansData data;
        for (int i = 0; i < dataA.length(); i++) {
            try {
                data = new AddFansData();
                // Each element has its own try, so an element that is not an object is skipped and
                // the rest are still parsed. Values come from JsonUtils.getString, and the taskid
                // field is stored as id.
                JSONObject d = dataA.getJSONObject(i);
                data.type = JsonUtils.getString(d, "type");
                data.nick = JsonUtils.getString(d, "nick");
                data.avatar = JsonUtils.getString(d, "avatar");
                data.img_max = JsonUtils.getString(d, "img_max");
                data.num = JsonUtils.getString(d, "num");
                data.platid = JsonUtils.getString(d, "platid");
                data.id = JsonUtils.getString(d, "taskid");
                data.friend_des = JsonUtils.getString(d, "friend_des");
                list.add(data);
                Log.d("HomePartManager", i + "");
                Log.d("HomePartManager", "type" + data.type);
                Log.d("HomePartManager", "nick" + data.nick);
                Log.d("HomePartManager", "avatar" + data.avatar);
                Log.d("HomePartManager", "img_max" + data.img_max);
                Log.d("HomePartManager", "num" + data.num);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void handleSwitcherResponse(String response) {
        if (RespErrorManager.hasError(response)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                switcherUsers.clear();
                JSONArray dataA = jsonObject.getJSONArray("data");
                if(dataA != null && dataA.length() > 0){
                    parseSwitcherUsers(dataA, switcherUsers);
                    switcherUsersCopy.clear();
                    switcherUsersCopy.addAll(switcherUsers);
                }
                notifyListeners("HomePartManager", "message switcher data change");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseSwitcherUsers(JSONArray dataA, List<HomeVpUserData> list) {
        int len = dataA.length();
        HomeVpUserData data;
        for (int i = 0; i < len; i++) {
            try {
                // data is an array of arrays that is flattened into one list. One try covers a
                // whole inner array, so a missing key stops that inner array: for [A, B, C] where
                // B lacks "avatar", A is kept and B and C are dropped.
                JSONArray da = dataA.getJSONArray(i);
                int l = da.length();
                for (int a = 0; a < l; a++) {
                    data = new HomeVpUserData();
                    JSONObject d = da.getJSONObject(a);
                    data.nick = d.getString("username");
                    data.avatar = d.getString("avatar");
                    data.time = d.getString("createtime");
                    data.readCount = d.getString("message");
                    list.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleNewUserResponse(String response) {
        if (RespErrorManager.hasError(response)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                JSONArray dataA = jsonObject.getJSONArray("data");
                if(dataA != null && dataA.length() > 0){
                    // newUsers is replaced by a new list rather than filled in place, and only
                    // when data is non-empty. Holders of the old list from getNewUsers keep seeing
                    // the old users.
                    newUsers = parseNewUsers(dataA);
                }
                notifyListeners("HomePartManager", "new user change");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<HomeNewUserData> parseNewUsers(JSONArray dataA) {
        List<HomeNewUserData> list = new ArrayList<>();
        HomeNewUserData data;
        for (int i = 0; i < dataA.length(); i++) {
            data = new HomeNewUserData();
            JSONObject d = null;
            try {
                d = dataA.getJSONObject(i);
                // An object missing any of the four keys is skipped whole, because list.add runs
                // only after all reads succeed.
                data.avatar = d.getString("avatar");
                data.nick = d.getString("nick");
                data.friend_des = d.getString("friend_des");
                data.platid = d.getString("platid");
                list.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public List<HomeNewUserData> getNewUsers() {
        return newUsers;
    }

    public List<AddFansData> getAddFans() {
        // Returns the copy list, which is cleared and refilled in place, so a caller's reference
        // sees later updates.
        return addFansCopy;
    }
}
