/*
 * Fetches a category list and tells registered listeners when it changes. requestSort queues the
 * request through HttpManager, and the reply returns to onResponse under the key registered in the
 * constructor. There it is parsed into a scratch list, which then replaces the exposed list in one
 * step before listeners are notified.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.points.HutuiSortData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.MediaCategoryRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HutuiSortManager implements ResponseListener {
    private static HutuiSortManager instance;
    private static final String[] requestKeys = {"hutui sort req"};
    private ListenerDispatcher dispatcher = new ObserverHub();
    private List<HutuiSortData> sortResult;
    /**
     * Scratch list filled during parsing. It is cleared at the start of each successful reply, so
     * items never carry over between replies.
     */
    private List<HutuiSortData> tempSortList;

    /**
     * Returns the live list, which each successful reply clears and refills in place.
     */
    public List<HutuiSortData> getSortResult() {
        return sortResult;
    }


    public static HutuiSortManager getInstance() {
        if (instance == null) {
            synchronized (HutuiSortManager.class) {
                if (instance == null) {
                    instance = new HutuiSortManager();
                }
            }
        }
        return instance;
    }

    private HutuiSortManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
        tempSortList = new ArrayList<>();
        sortResult = new ArrayList<>();
    }

    public void addListener(StringListener nl) {
        dispatcher.addListener(nl);
    }

    public void removeListener(StringListener nl) {
        dispatcher.removeListener(nl);
    }

    /**
     * Arms the dispatcher, then dispatches once to the registered listeners, which stay registered.
     */
    public void refresh(String... what) {
        for (String w : what) {
            Log.d("HutuiSortManager", w);
        }
        dispatcher.armDispatch();
        dispatcher.dispatch(what);
    }


    public void requestSort() {
        RequestPackage rp = MediaCategoryRequest.build();
        HttpManager.getInstance().addRequest(rp);
    }


    @Override
    public void onResponse(String requestKey, String result) {
        // Only the registered sort key is parsed; any other key is ignored.
        switch (requestKey) {
            case "hutui sort req":
                parseResponse(result);
                break;
            default:
                break;
        }
    }

    private void parseResponse(String result) {
        // When the error handler returns true, nothing changes and no one is notified.
        if (RespErrorManager.handleError(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);

            if (json.getString("status").equals("success")) {
                JSONArray jsonData = json.getJSONArray("data");
                // Each reply replaces the whole list. Nothing is merged by id, so an empty data
                // array leaves the result empty.
                tempSortList.clear();
                parseSortItems(jsonData, tempSortList);
                sortResult.clear();
                sortResult.addAll(tempSortList);
                refresh("HutuiSortManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONException stops the loop but keeps the items already read. parseResponse still copies
     * them into the result and notifies listeners.
     */
    private void parseSortItems(JSONArray jsonArray, List<HutuiSortData> resultList) {
        try {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                HutuiSortData td = new HutuiSortData();
                td.mediaclass = JsonUtils.getString(item, "mediaclass");
                td.mediaclassname = JsonUtils.getString(item, "mediaclassname");
                resultList.add(td);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
