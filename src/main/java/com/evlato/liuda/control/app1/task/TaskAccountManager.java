/*
 * Fetches the accounts available for an order and keeps them for listeners. requestAccounts queues
 * a request with the order id, and the reply reaches onResponse. On success, onResponse empties
 * accounts, refills it from the data array and notifies listeners. The list is refilled in place,
 * so a reference from getAccounts stays current.
 */
package com.evlato.liuda.control.app1.task;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.TaskAccountData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.TaskAccountRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单账号管理类
 */
public class TaskAccountManager implements ResponseListener {

    private List<TaskAccountData> accounts;

    private List<StringListener> listeners;

    private Boolean enabled = true;

    private static TaskAccountManager instance;
    /**
     * The key under which HttpManager routes replies to onResponse.
     */
    public static final String[] requestTypes = {"task account req"};

    public List<TaskAccountData> getAccounts() {
        return accounts;
    }

    public void addListener(StringListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners() {
        for (StringListener listener : listeners
                ) {
            if (listener != null) {
                listener.onStrings();
            }
        }
    }

    /**
     * Registers with HttpManager once, when getInstance first builds the instance.
     */
    private TaskAccountManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        accounts = new ArrayList<TaskAccountData>();
        listeners = new ArrayList<StringListener>();
    }

    public static TaskAccountManager getInstance() {
        if (instance == null) {
            synchronized (TaskAccountManager.class) {
                if (instance == null) {
                    instance = new TaskAccountManager();
                }
            }
        }
        return instance;
    }


    /**
     * Only queues the request; the accounts arrive through onResponse and a listener notification.
     */
    public void requestAccounts(String orderId) {
        RequestPackage requestPackage = TaskAccountRequest.createTaskAccount(orderId);
        HttpManager.getInstance().addRequest(requestPackage);
    }


    @Override
    public void onResponse(String requestType, String response) {
        // getString throws when "error" is absent, so the catch is the normal path. When an error
        // is shown, parsing below still runs.
        try { // 检查error
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("error") != null) {
                // show error
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("error").toString());
            }
        } catch (JSONException e) {
            Log.d("TaskAccountManager", "no err!!!");
        }

        try {
            // parse
            JSONObject jsonObject = new JSONObject(response);
            // The old accounts are cleared only on "success"; otherwise the previous list stays
            // and no listener is notified.
            if (jsonObject.getString("status").equals("success")) {
                accounts.clear();
                // parseAccounts catches its own JSON errors, so listeners are notified even when
                // only part of the array was read.
                parseAccounts(jsonObject.getJSONArray("data"));
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field except expire is required. A missing one stops the loop, and the accounts added
     * before it are kept. isSelected is reset to false on each load, so selections do not survive
     * a reload.
     */
    private void parseAccounts(JSONArray jsonArray) {
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject accountObject = jsonArray.getJSONObject(i);
                TaskAccountData accountData = new TaskAccountData();
                accountData.id = accountObject.getString("id");
                accountData.nick = accountObject.getString("nick");
                accountData.followers_count = accountObject.getInt("followers_count");
                accountData.plattype = accountObject.getInt("plattype");
                accountData.platid = accountObject.getString("platid");
                accountData.blackStatus = accountObject.getInt("blackStatus");
                accountData.isSelected = false;
                accountData.level = accountObject.getInt("level");
                accountData.click_price = accountObject.getDouble("click_price");
                accountData.accesstoken_status = accountObject.getInt("accesstoken_status");
                try {
                    // expire is read from accesstoken.client.expire. If any level is missing, it
                    // keeps TaskAccountData's default.
                    accountData.expire = accountObject.getJSONObject("accesstoken").getJSONObject("client").getLong("expire");
                } catch (Exception e) {
                }
                accounts.add(accountData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
