/*
 * Keeps one shared HomeInfo for the home screen, filled from two network replies, and tells
 * registered StringListener objects when it changes. Callers start a fetch with requestHomeInfo or
 * requestActivityStatus. HttpManager later hands replies for the registered names to onResponse,
 * which parses them into homeInfo and calls notifyListeners, after which listeners read the new
 * state through getHomeInfo.
 */
package com.evlato.liuda.control.app1.home;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.HomeInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.user.ActivityIconRequest;
import com.evlato.liuda.netWork.user.HomeInfoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeInfoManager implements ResponseListener {
    private static final String[] REQUEST_NAMES = new String[]{"home info req", "has new activity req"};
    private static HomeInfoManager instance;

    public static HomeInfoManager getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from
        // building another instance.
        if (instance == null) {
            synchronized (HomeInfoManager.class) {
                if (instance == null) {
                    instance = new HomeInfoManager();
                }
            }
        }
        return instance;
    }

    private List<StringListener> listeners;
    private HomeInfo homeInfo;

    private HomeInfoManager() {
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
        listeners = new ArrayList<>();
        homeInfo = new HomeInfo();
    }

    public void addListener(StringListener listener) {
        // Duplicate registrations are ignored, so each listener is called at most once per
        // notification.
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
            Log.d("HomeInfoManager", s);
        }
        // Listeners receive the same varargs array that was logged, and with no arguments they get
        // an empty array. The list is iterated directly, so a listener must not add or remove
        // listeners from inside onStrings.
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings(ss);
            }
        }
    }

    @Override
    public void onResponse(String requestName, String response) {
        switch (requestName) {
            case "home info req":
                handleHomeInfoResponse(response);
                break;
            case "has new activity req":
                handleActivityResponse(response);
                break;
        }
    }

    private void handleHomeInfoResponse(String response) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(response);
            // With org.json, getString throws JSONException when the key is missing, so a reply
            // without "error" falls to the catch and parsing continues. When the key exists, its
            // text is toasted and nothing else is read.
            if (jsonObject.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("error").toString());
                return;
            }
        } catch (JSONException e) {
            Log.d("HomeInfoManager", "no err!!!");
        }
        try {
            jsonObject = new JSONObject(response);
            // The same pattern applies to "err": its presence toasts the "msg" text and stops. If
            // "msg" is missing, the exception is logged and parsing goes on.
            if (jsonObject.getString("err") != null) {
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("msg").toString());
                return;
            }
        } catch (JSONException e) {
            Log.d("HomeInfoManager", "no err!!!");
        }
        try {
            // If the reply was not valid JSON, jsonObject is still null here and the resulting
            // exception is caught below, so homeInfo stays unchanged and no listener is notified.
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                try {
                        // Each field sits in its own try, so a missing or mistyped field keeps its
                        // previous value in homeInfo without stopping the others.
                        homeInfo.setMoney(jsonObject.getJSONObject("data").getJSONObject("").getDouble("balance"));
                } catch (Exception e){

                }
                try {
                        homeInfo.setShowWtask(jsonObject.getJSONObject("data").getInt("wrwshow") == 1);
                } catch (Exception e){

                }

                try {
                    homeInfo.setNotify(jsonObject.getJSONObject("data").getInt("msgTotal"));
                } catch (Exception e){

                }
                try {
                    homeInfo.setOrder(jsonObject.getJSONObject("data").getJSONObject("")
                            .getInt("untreated"));
                } catch (Exception e){

                }
                try {
                    homeInfo.setForbid(jsonObject.getJSONObject("data").getInt("userstatus") == 1);
                } catch (Exception e){

                }
                notifyListeners();
                // 刷新！！！！
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void handleActivityResponse(String response) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(response);
            // Unlike the home info handler, an "error" key only shows a toast, and the status is
            // still read afterwards.
            if (jsonObject.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("error").toString());
            }
        } catch (JSONException e) {
            Log.d("HomeInfoManager", "no err!!!");
        }
        try {
            String status = jsonObject.getString("status");
            // Only status "1" marks a new activity; any other string, such as "0", clears the
            // flag.
            homeInfo.setNewActivity(status.equals("1"));
            notifyListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求接口
     */
    public void requestHomeInfo() {
        // Only queues the request. The result is not returned here but lands in homeInfo when the
        // reply reaches onResponse.
        RequestPackage req = HomeInfoRequest.create();
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * 请求接口
     */
    public void requestActivityStatus() {
        RequestPackage req = ActivityIconRequest.create();
        HttpManager.getInstance().addRequest(req);
    }

    public HomeInfo getHomeInfo() {
        return homeInfo;
    }

    public void clearHomeInfo() {
        homeInfo.clear();
    }
}
