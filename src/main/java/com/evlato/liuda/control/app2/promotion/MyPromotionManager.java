/*
 * Keeps the user's promotion-plan list, loaded page by page from the server, and notifies
 * StringListener observers after each load. loadNextPage and reloadPromotions work out a page
 * index and size from how many items promotionList holds, then queue a PromotionListRequest. The
 * reply reaches handleListResponse. parseList merges the items into promotionList by id and copies
 * the whole list into displayList, and then requestPromotions dispatches "MyPromotionManager".
 * displayList is what getDisplayList and findById expose, and onLogout empties both lists.
 */
package com.evlato.liuda.control.app2.promotion;

import android.util.Log;

import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.model.app2.myPromotions.MyPromotionData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.promotion.PromotionListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推广计划管理
 */
public class MyPromotionManager implements LifecycleListener, ResponseListener {
    private static final String[] requestKeys = new String[]{"my promotion list request"};

    private static MyPromotionManager instance = new MyPromotionManager();
    private ListenerDispatcher controller;
    /**
     * Items gathered across pages. mergeItem keeps each id to a single entry.
     */
    private List<MyPromotionData> promotionList;
    /**
     * A copy of promotionList rebuilt after each parse. getDisplayList returns this same list
     * object, so its contents change in place.
     */
    private List<MyPromotionData> displayList;
    /**
     * The page size for loadNextPage and the minimum request size for reloadPromotions.
     */
    private int pageSize = 20;

    private MyPromotionManager (){
        controller = new ObserverHub();
        UserDataManager.getInstance().addListener(this);
        promotionList = new ArrayList<>();
        displayList = new ArrayList<>();
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    public static MyPromotionManager getInstance() {
        if (instance == null) {
            synchronized (MyPromotionManager.class) {
                if (instance == null) {
                    instance = new MyPromotionManager();
                }
            }
        }
        return instance;
    }


    public void clearData() {
        promotionList.clear();
        displayList.clear();
    }

    @Override
    public void onLogout() {
        clearData();
    }

    @Override
    public void onLogin() {

    }

    /**
     * Empties only the accumulator. displayList keeps what is shown until the next response
     * rebuilds it.
     */
    private void clearList() {
        promotionList.clear();
    }

    public void addListener(StringListener listener) {
        controller.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        controller.removeListener(listener);
    }

    /**
     * Sends no network request. It logs each parameter, arms the dispatcher and dispatches the
     * parameters to the listeners.
     */
    public void requestPromotions(String ... param) {
        for (String key : param) {
            Log.d("MyPromotionManager", key);
        }
        controller.armDispatch();
        controller.dispatch(param);
    }

    @Override
    public void onResponse(String key, String response) {
        switch (key) {
            case "my promotion list request":
                handleListResponse(response);
                break;
        }
    }

    /**
     * 处理我的推广列表返回
     */
    private void handleListResponse(String response) {
        if (RespErrorManager.handleError(response)) {
            return;
        }

        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("success")) {
                JSONArray array = object.getJSONArray("data");
                // Merges into promotionList, so items already loaded from other pages are kept.
                parseList(array, promotionList);
                // Listeners are notified only when the status is success.
                requestPromotions("MyPromotionManager");
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void parseList(JSONArray array, List<MyPromotionData> list) {
        try {
            final int length = array.length();

            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                MyPromotionData data = new MyPromotionData();
                data.id = JsonUtils.getString(jsonObject,"id");
                data.name = JsonUtils.getString(jsonObject, "planname");
                data.createTime = JsonUtils.getString(jsonObject,"createtime");

                // An item whose id already exists updates that entry in place through copy. A new
                // id is appended, so the list stays in first-seen order.
                if (!mergeItem(data, list)) {
                    list.add(data);
                }
            }

            // Reached only when every element parsed. If getJSONObject throws partway, the earlier
            // items stay in list but displayList is not rebuilt.
            displayList.clear();
            displayList.addAll(list);
        }catch (final JSONException e) {
            e.printStackTrace();
        }

    }

    private <T extends MyPromotionData> boolean mergeItem(T item, List<T> list) {
        for (T i : list) {
            // A linear scan, so merging n new items into m existing ones costs up to n*m
            // comparisons.
            if (i.id.equals(item.id)) {
                i.copy(item);
                return true;
            }
        }

        return false;
    }

    public void sendListRequest(int pageIndex, int pageSize) {
        final RequestPackage request = PromotionListRequest.create(pageIndex, pageSize);
        HttpManager.getInstance().addRequest(request);
        Log.d("MyPromotionManager", "send request case list ");
    }

    /**
     * Re-requests everything loaded so far as page 1. With 45 loaded it asks for page 1 of size
     * 45, and with 7 loaded it asks for page 1 of size 20. The request is queued before
     * promotionList is cleared, and the reply refills the list later through onResponse.
     */
    public void reloadPromotions() {
        int loadedCount = getLoadedCount();
        sendListRequest(1, loadedCount < pageSize ? pageSize  : loadedCount);
        clearList();
    }

    public void loadNextPage() {
        // Works out the page from the count. With 40 loaded it asks for 40/20+1 = 3. With 45
        // loaded it also asks for page 3, and the items already held merge by id.
        sendListRequest(getLoadedCount() / pageSize + 1, pageSize);
    }

    private int getLoadedCount() {
        return promotionList.size();
    }

    public List<MyPromotionData> getDisplayList() {
        return displayList;
    }

    /**
     * Searches displayList, not promotionList, and returns null when no id matches. id must be
     * non-null because id.equals is called on it.
     */
    public MyPromotionData findById(String id){
        for(int i = 0 ; i < getDisplayList().size();i++){
            if(id.equals(getDisplayList().get(i).id)){
                return getDisplayList().get(i);
            }
        }

        return null;
    }

}
