/*
 * Keeps a paged list of accounts returned by the pyq list request and notifies listeners when it
 * changes. Requests are queued with HttpManager. The singleton registers for the request name in
 * its constructor, and replies are handled in onResponse. Each successful reply is merged by id
 * into pendingList, which grows across pages, and is then copied into mediaList, the list
 * getMediaList returns.
 */
package com.evlato.liuda.control.app1.points;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.PyqListRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>class:</b> SelectWeixinAccountManager
 */
public class SelectWeixinAccountManager implements ResponseListener {
    private static final String[] requestNames =
            new String[]{"pyq list req"};

    private static SelectWeixinAccountManager instance;
    // 数据更新Callback列表
    private ListenerDispatcher dataSource = new ObserverHub();

    // pyq 列表
    private List<MediaData> pendingList;
    /**
     * pendingList is measured by getCount and cleared by refresh. mediaList is the published copy,
     * refilled in place after each successful reply.
     */
    private List<MediaData> mediaList;

    private int pageSize = 20; // 分页数据


    private SelectWeixinAccountManager() {
        HttpManager.getInstance().addListeners(requestNames, this);

        pendingList = new ArrayList<>();
        mediaList = new ArrayList<>();
    }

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
            LogUtils.logWarning("SelectWeixinAccountManager", s);
        dataSource.armDispatch();
        dataSource.dispatch(names);
    }

    public static SelectWeixinAccountManager getInstance() {
        if (instance == null) {
            synchronized (SelectWeixinAccountManager.class) {
                if (instance == null) {
                    instance = new SelectWeixinAccountManager();
                }
            }
        }

        return instance;
    }

    private void clearPending() {
        pendingList.clear();
    }

    public int getCount() {
        return pendingList.size();
    }

    public void requestPage(int page, int pagesize) {
        RequestPackage pack =
                PyqListRequest.build(page, pagesize);
        HttpManager.getInstance().addRequest(pack);
    }

    public void refresh() {
        int size = getCount();
        // With 12 accounts loaded the request is page 1 of size 20; with 60 loaded, page 1 of size
        // 60. The count is read before the pending list is cleared.
        requestPage(1, size < pageSize ? pageSize : size);
        clearPending();
    }

    public void loadMore() {
        // Integer division: 60 loaded gives page 4, and 59 gives page 3, which fetches the partly
        // loaded page again. Merging by id keeps that from adding duplicates.
        int page = getCount() / pageSize + 1;
        requestPage(page, pageSize);
    }


    @Override
    public void onResponse(String s, String s2) {
        // 判断返回的json是不是错误的返回
        if (RespErrorManager.handleError(s2)) {
            // Error replies change nothing and notify nobody.
            return;
        }


        try {
            JSONObject json = new JSONObject(s2);

            String status = json.getString("status");

            if (status.equals("success")) {
                // Only a success status updates the lists. A missing data array throws and is
                // caught below, without notification.
                parseMediaList(json.getJSONArray("data"), pendingList);
                mediaList.clear();
                mediaList.addAll(pendingList);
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
                    media.id = JsonUtils.getString(json, "id");
                    media.nick = JsonUtils.getString(json, "nick");
                    media.avatar = JsonUtils.getString(json, "avatar");
                    media.platid = JsonUtils.getString(json, "platid");

                    // An account whose id is already in the list is updated in place instead of
                    // being added.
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
            // equals is called on the stored id. The first match is updated through copy, and the
            // search stops there.
            if (info.id.equals(data.id)) {
                info.copy(data);
                return true;
            }
        }

        return false;
    }
}
