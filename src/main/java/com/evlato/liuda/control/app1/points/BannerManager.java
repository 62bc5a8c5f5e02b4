/*
 * Fetches the carousel banner list from the server and keeps the parsed result for screens to
 * read. requestBanners queues a request with HttpManager. The constructor registers this object
 * under the same request name, so the reply comes back to onResponse. That reply is parsed into
 * the held PageSwitcherData, and every StringListener added through addListener is then notified
 * with the tag "HutuiBannerManager". Listeners read the new data through getBannerData after that
 * notification.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.OtherSendBannerListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图的管理类
 */
public class BannerManager implements ResponseListener {

    /**
     * Single shared instance, built lazily by getInstance.
     */
    private static BannerManager instance;
    // 轮播图数据
    private PageSwitcherData bannerData;
    /**
     * Holds the listeners added through addListener; sendRequest passes its tags to all of them.
     */
    private ListenerDispatcher registry;

    /**
     * Names registered with HttpManager; onResponse switches on the same string, so the two must
     * stay identical.
     */
    private static final String[] requestNames = {"other send banner req"};

    /**
     * The second null check inside the lock keeps two threads that both saw null from building two
     * managers.
     */
    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

    private BannerManager() {
        registry = new ObserverHub();
        bannerData = new PageSwitcherData();
        HttpManager.getInstance().addListeners(requestNames, this);
    }

    public void addListener(StringListener listener) {
        registry.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        this.registry.removeListener(listener);
    }

    /**
     * Logs each tag, then arms the registry before dispatching the whole tag array to the
     * listeners; with no arguments nothing is logged but dispatch still runs with an empty array.
     */
    public void sendRequest(String... request) {
        for (String s : request) {
            Log.d("HutuiBannerManager", s);
        }
        this.registry.armDispatch();
        this.registry.dispatch(request);
    }

    /**
     * The reply arrives later through onResponse, so right after this call getBannerData still
     * returns the previous data.
     */
    public void requestBanners() {
        RequestPackage req = OtherSendBannerListRequest.build();

        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onResponse(String name, String json) {
        // Replies under any other name are ignored.
        switch (name) {
            case "other send banner req":
                handleBannerResponse(json);
                break;
        }
    }

    private void handleBannerResponse(String json) {
        // A reply flagged as an error leaves bannerData unchanged and notifies no one.
        if (!RespErrorManager.hasError(json)) {
            try {
                JSONObject rootJson = new JSONObject(json);
                if (rootJson.getString("status").equals("success")) {
                    // The server sends the interval in seconds; it is stored in milliseconds, so 5
                    // becomes 5000.
                    bannerData.interval = rootJson.getLong("second") * 1000;

                    JSONArray dataJson = rootJson.getJSONArray("list");

                    // images stays null when "list" is empty, so readers get null rather than an
                    // empty list.
                    List<PageData> images = null;

                    if (dataJson != null && dataJson.length() > 0) {
                        images = parsePages(dataJson);
                    }
                    bannerData.images = images;
                    // Hands back the same object that was just edited in place.
                    setBannerData(bannerData);
                    sendRequest("HutuiBannerManager");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds one PageData per element. wap_pic, linkpage and link are required: if one is missing,
     * that element is logged and skipped. act_name and taskid are optional and stay unset when
     * absent.
     */
    private List<PageData> parsePages(JSONArray dataJson) {
        List<PageData> images = new ArrayList<>();
        for (int i = 0; i < dataJson.length(); i++) {
            PageData page = new PageData();
            try {
                JSONObject pageJson = dataJson.getJSONObject(i);

                page.pic = pageJson.getString("wap_pic");
                page.linkpage = pageJson.getString("linkpage");
                page.webLink = pageJson.getString("link");
                try {
                    page.title = pageJson.getString("act_name");
                } catch (Exception e) {
                }
                try {
                    page.linkId = pageJson.getString("taskid");
                } catch (Exception e) {
                }
                images.add(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return images;
    }

    public PageSwitcherData getBannerData() {
        return bannerData;
    }

    public void setBannerData(PageSwitcherData bannerData) {
        this.bannerData = bannerData;
    }
}
