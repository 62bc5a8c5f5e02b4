/*
 * Keeps a paged list of media accounts fetched from the server and notifies registered listeners
 * when it changes. refresh and loadMore build a list request and queue it with HttpManager. The
 * constructor registers the singleton under the list request name, and replies are handled in
 * onResponse. Each successful reply is merged by id into pendingList, which grows across pages. It
 * is then copied into mediaList, the list callers read, before listeners are notified.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.WeiboListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博账号列表数据管理
 */
public class MySendJoinManager2 implements ResponseListener {

    private static final String[] requestNames =
            new String[]{"weibo list req"};

    private static MySendJoinManager2 instance;
    // 数据更新Callback列表
    private ListenerDispatcher dataSource = new ObserverHub();

    // 微博账号列表
    private List<MediaData> pendingList;
    /**
     * pendingList is the working list that pages are merged into and that getCount measures.
     * mediaList is the published copy, rebuilt from pendingList after each successful reply.
     */
    private List<MediaData> mediaList;

    private int pageSize = 20; // 分页数据

    private MySendJoinManager2() {
        HttpManager.getInstance().addListeners(requestNames, this);

        pendingList = new ArrayList<MediaData>();
        mediaList = new ArrayList<MediaData>();
    }

    /**
     * Returns the live list, not a copy. Because onResponse refills it in place rather than
     * reassigning it, a caller holding this reference sees each update.
     */
    public List<MediaData> getMediaList() {
        return mediaList;
    }

    /**
     * 添加监听Callback
     */
    public void addCallback(StringListener callback) {
        dataSource.addListener(callback);
    }

    /**
     * 移除监听Callback
     */
    public void removeCallback(StringListener callback) {
        dataSource.removeListener(callback);
    }

    /**
     * 请求通知回调
     *
     * @param names 请求通知的列表
     */
    public void requestData(String... names) {
        for (String s : names)
            Log.d("MySendJoinManager", s);
        // armDispatch precedes each dispatch call, and both go through the ObserverHub that
        // addCallback fills.
        dataSource.armDispatch();
        dataSource.dispatch(names);
    }

    public static MySendJoinManager2 getInstance() {
        // Created lazily on the first call with double-checked locking, so the registration with
        // HttpManager in the constructor happens on that first call.
        if (instance == null) {
            synchronized (MySendJoinManager2.class) {
                if (instance == null) {
                    instance = new MySendJoinManager2();
                }
            }
        }

        return instance;
    }

    /**
     * Empties both lists without notifying listeners, so a view showing mediaList must redraw
     * itself or wait for the next reply.
     */
    public void clearList() {
        pendingList.clear();
        mediaList.clear();
    }

    private void clearPending() {
        pendingList.clear();
    }

    public int getCount() {
        return pendingList.size();
    }

    public void requestPage(int page, int pagesize) {
        RequestPackage pack =
                WeiboListRequest.build(page, pagesize);
        HttpManager.getInstance().addRequest(pack);
    }

    public void refresh() {
        int size = getCount();
        // The size is read before pendingList is cleared, so page 1 asks for at least everything
        // already loaded. With 35 accounts loaded the request is page 1 of size 35; with 5 loaded
        // it is page 1 of size 20. A reply parsed after the clear starts from an empty pending
        // list.
        requestPage(1, size < pageSize ? pageSize : size);
        clearPending();
    }

    public void loadMore() {
        // Integer division picks the next page: 40 loaded gives 40 / 20 + 1 = 3. With 45 loaded it
        // is also 3, so the partly filled page is fetched again, and mergeMedia updates those
        // accounts by id instead of adding them twice.
        int page = getCount() / pageSize + 1;
        requestPage(page, pageSize);
    }


    @Override
    public void onResponse(String s, String s2) {
        // 判断返回的json是不是错误的返回
        if (RespErrorManager.handleError(s2)) {
            // When handleError returns true the reply is an error reply, so nothing is parsed and
            // listeners are not notified.
            return;
        }


        try {
            JSONObject json = new JSONObject(s2);

            String status = json.getString("status");

            // Any status other than success is ignored silently. A missing status, a missing data
            // array or malformed JSON throws and is caught below, also with no notification.
            if (status.equals("success")) {
                parseMediaList(json.getJSONArray("data"), pendingList);
                mediaList.clear();
                mediaList.addAll(pendingList);
                // Called with no names, so dispatch receives an empty array.
                requestData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseMediaList(JSONArray jsonList, List<MediaData> list) {
        if (jsonList != null) {
            try {
                int len = jsonList.length();
                MediaData media;
                for (int i = 0; i < len; i++) {
                    media = new MediaData();
                    JSONObject json = jsonList.getJSONObject(i);
                    // These fields use JSONObject.getString, which throws on a missing key. The
                    // exception ends the loop, but accounts parsed before it stay in the list and
                    // are still published.
                    media.id = json.getString("id");
                    media.nick = json.getString("nick");
                    media.avatar = json.getString("avatar");
                    media.platid = json.getString("platid");
                    media.friend_des = json.getString("friend_des");// 解释说明
                    media.followers = json.getString("followers");// 粉丝数

                    // Token and expiry are optional and are read from accesstoken.client only when
                    // both nested objects are present.
                    JSONObject access = JsonUtils.getJsonObject(json, "accesstoken");
                    if (access != null) {
                        JSONObject client = JsonUtils.getJsonObject(access, "client");
                        if (client != null) {
                            media.token = JsonUtils.getString(client, "token");
                            media.expire = JsonUtils.getLong(client, "expire");
                        }
                    }

                    Log.d("MySendJoinManager", "media token present: " + (media.token != null));

                    if (!mergeMedia(media, list))
                        list.add(media);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private <T extends MediaData> boolean mergeMedia(T data, List<T> list) {
        for (T info : list) {
            // Linear search on id using equals. On a match the existing object is updated through
            // copy, so references already handed out stay current.
            if (info.id.equals(data.id)) {
                info.copy(data);
                return true;
            }
        }

        return false;
    }
}
