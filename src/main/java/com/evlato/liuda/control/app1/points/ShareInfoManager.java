/*
 * Fetches share details by type and caches them in a map keyed by the id the server returns,
 * notifying listeners after each successful reply. requestShareInfo queues the request. onResponse
 * builds a ShareData from the data object, stores it and dispatches. getShareInfo reads the cache,
 * and replacePlaceholder fills a fixed marker inside a string with an id.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.points.ShareData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.ShareInfoReq;
import com.evlato.liuda.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <b>class:ShareInfoManager</b>
 */
public class ShareInfoManager implements ResponseListener {
    private static final String[] requestNames =
            new String[]{"share info req"};

    private static ShareInfoManager instance;
    /**
     * Entries are added or overwritten, never removed here; a later reply with the same id
     * replaces the earlier one.
     */
    protected Map<Integer, ShareData> shareInfoMap = new HashMap<>();

    private ShareInfoManager() {
        HttpManager.getInstance().addListeners(requestNames, this);
    }

    public static ShareInfoManager getInstance() {
        if (instance == null) {
            synchronized (PointsManager.class) {
                if (instance == null) {
                    instance = new ShareInfoManager();
                }
            }
        }
        return instance;
    }

    // 更新通知列表
    private ListenerDispatcher dataSource = new ObserverHub();

    /**
     * 通知更新数据
     *
     * @param names 需要更新的列表
     */
    public void requestData(String... names) {
        for (String s : names)
            Log.d("ShareInfoManager", s);
        dataSource.armDispatch();
        dataSource.dispatch(names);
    }

    /**
     * 请求分享信息
     */
    public void requestShareInfo(int type) {
        // Only queues the request. The result becomes visible through getShareInfo after
        // onResponse stores it.
        RequestPackage pack = ShareInfoReq.getShareInfo(type);
        HttpManager.getInstance().addRequest(pack);
    }

    @Override
    public void onResponse(String requestAction, String responseString) {
        // No error-reply check runs before parsing. Malformed JSON or a missing status throws and
        // is caught below, leaving the map unchanged.
        try {
            JSONObject json = new JSONObject(responseString);
            String status = json.getString("status");
            if (status.equals("success")) {
                // 解析分享信息
                JSONObject dataJson = JsonUtils.getJsonObject(json, "data");
                int id = JsonUtils.getInt(dataJson, "id");
                String title = JsonUtils.getString(dataJson, "title");
                String desc = JsonUtils.getString(dataJson, "describe");
                String pic = JsonUtils.getString(dataJson, "share_pic");
                ShareData data = new ShareData();
                data.id = id;
                data.title = title;
                data.desc = desc;
                data.pic = pic; // 分享图标 显示图标

                // The key is the id from the reply, not the type that was requested, so
                // getShareInfo(type) finds the entry only when the two are equal.
                shareInfoMap.put(id, data);
                // 通知界面更新数据显示
                requestData("ShareInfoManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ShareData getShareInfo(int type) {
        // Returns null until a reply with this id has been stored.
        return shareInfoMap.get(type);
    }

    public String replacePlaceholder(String id, String origin) {
        // 判断是否包含占位字符串
        final String replaceStr = "$-#-#-$";
        // String.replace is literal, not a regex, and replaces every occurrence: id 7 with origin
        // a$-#-#-$b gives a7b. origin must not be null.
        if (origin.indexOf(replaceStr) != -1) {
            return origin.replace(replaceStr, id);
        }

        return origin;
    }
}
