/*
 * Keeps the Weibo item list for one uid and tells listeners when it changes. requestList queues a
 * WeiboListRequest through HttpManager, and the manager has subscribed to "get weibo list req"
 * replies from it. onResponse parses the reply's "data" array into parsed, merging entries by id,
 * then copies parsed into items and dispatches "WeiboListManager" to the registered
 * StringListeners. reload requests the first page sized to what is already loaded and empties
 * parsed, so the reply rebuilds the list from scratch.
 */
package com.evlato.liuda.thirdPart.weibo;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.WeiboListRequest;
import com.evlato.liuda.thirdPart.weibo.model.WeiboItem;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博数据管理器
 */
public class WeiboListManager implements ResponseListener {

    private static WeiboListManager instance;

    private static final String[] subscribeKeys = new String[]{"get weibo list req"};

    /**
     * Sent with every list request; it starts empty, so setUid should run before requestList or
     * reload.
     */
    private String uid = "";//用户id

    private ListenerDispatcher listeners;

    private int page = 1;
    private int offset = 0;
    private int pageSize = 20;
    /**
     * getItems hands out this same list object, and onResponse clears and refills it from parsed,
     * so a caller holding it sees each update.
     */
    private List<WeiboItem> items;//存储数据
    /**
     * Collects parsed entries across responses, merged by id; only reload empties it.
     */
    private List<WeiboItem> parsed;

    private WeiboListManager() {
        listeners = new ObserverHub();
        HttpManager.getInstance().addListeners(subscribeKeys, this);

        parsed = new ArrayList<>();
        items = new ArrayList<>();
    }

    public List<WeiboItem> getItems() {
        return items;
    }

    public void addListener(StringListener listener) {
        this.listeners.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        this.listeners.removeListener(listener);
    }

    public void notifyListeners(String... keys) {
        for (String s : keys) {
            Log.d("WeiboListManager", s);
        }
        this.listeners.armDispatch();
        this.listeners.dispatch(keys);
    }

    public static WeiboListManager getInstance() {
        if (instance == null) {
            synchronized (WeiboListManager.class) {
                if (instance == null) {
                    instance = new WeiboListManager();
                }
            }
        }
        return instance;
    }

    private void clearParsed() {
        this.parsed.clear();
    }

    public int parsedCount() {
        return this.parsed.size();
    }

    public void requestList(int page, int count) {

        RequestPackage pack = WeiboListRequest.build(this.uid, page, count);
        HttpManager.getInstance().addRequest(pack);
    }

    public void reload() {
        int count = this.parsedCount();

        // Requests at least one page, or everything already loaded, from page 1: with 45 parsed
        // items the request is (1, 45), with 5 it is (1, 20).
        count = count < pageSize ? pageSize : count;
        this.requestList(1, count);
        // Runs after the count is taken, because clearing first would always fall back to
        // pageSize; dropping old entries lets later replies rebuild the list instead of merging
        // into stale ones.
        this.clearParsed();
    }


    @Override
    public void onResponse(String tag, String t) {
        // Error replies return here without touching items or notifying listeners.
        if (RespErrorManager.hasError(t)) return;
        try {
            JSONObject result = new JSONObject(t);
            // A missing or non-array "data" throws JSONException, caught below, so items keep
            // their previous contents and no notification is sent.
            JSONArray array = result.getJSONArray("data");
            if (array != null) {
                //解析
                this.parseItems(array, this.parsed);
                this.items.clear();
                items.addAll(this.parsed);

                this.notifyListeners("WeiboListManager");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseItems(JSONArray array, List<WeiboItem> list) {
        if (array == null) return;

        try {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonItem = array.getJSONObject(i);
                WeiboItem item = new WeiboItem();

                item.id = JsonUtils.getString(jsonItem, "id");
                item.pics = toImageList(JsonUtils.getJsonArray(jsonItem, "pic"));
                item.nick = JsonUtils.getString(jsonItem, "nick");
                item.avatarUrl = JsonUtils.getString(jsonItem, "avatar");
                item.isVideo = JsonUtils.getInt(jsonItem, "is_video");
                item.videoUrl = JsonUtils.getString(jsonItem, "video_url");
                item.videoPic = JsonUtils.getString(jsonItem, "video_pic");
                item.url = JsonUtils.getString(jsonItem, "task_url");
                item.date = JsonUtils.getString(jsonItem, "date");
                item.readCount = JsonUtils.getInt(jsonItem, "read_count");
                item.content = JsonUtils.getString(jsonItem, "content");

                // An id already in the list updates that entry in place, so an id repeated within
                // one array or across responses keeps a single entry at its first position.
                if (!this.mergeItem(item, list)) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<ImageData> toImageList(JSONArray array) throws JSONException {
        if (array == null)
            return null;

        int len = array.length();
        List<ImageData> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // A non-object element throws ClassCastException, which parseItems does not catch; it
            // reaches onResponse's catch and that whole update is skipped.
            JSONObject object = (JSONObject) array.get(i);
            ImageData imageData = new ImageData();
            imageData.thumbnail = JsonUtils.getString(object, "thumbnail_pic");
            imageData.bmiddle = JsonUtils.getString(object, "thumbnail_pic");
            imageData.square = JsonUtils.getString(object, "thumbnail_pic");
            list.add(imageData);
        }

        // A missing array and an empty one both give null, so item.pics is never an empty list.
        return list.size() > 0 ? list : null;
    }

    private <T extends WeiboItem> boolean mergeItem(T item, List<T> list) {
        boolean flag = false;
        for (T entity : list) {
            // Linear scan comparing ids with equals; the first match is updated and the scan
            // stops.
            if (entity.id.equals(item.id)) {
                entity.update(item);
                flag = true;
                break;
            }
        }
        return flag;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }


}
