package com.evlato.liuda.control.app2.home;

import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.app2.NewsData;
import com.evlato.liuda.model.app2.PageSwitcherData;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.home.BannerRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeManager implements ResponseListener {
    private final static String[] REQUEST_NAMES = new String[]{
            "app2 image switcher req",
            "app2 news req"
    };

    private static HomeManager INSTANCE = new HomeManager();

    private ListenerDispatcher presenter = new ObserverHub();

    private PageSwitcherData switcherData;
    private List<NewsData> newsList;
    private int messageTotal;

    private int count;

    private HomeManager() {
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);

        switcherData = new PageSwitcherData();
        newsList = new ArrayList<NewsData>();
        messageTotal = 0;
        count = 0;
    }

    public static HomeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HomeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HomeManager();
                }
            }
        }

        return INSTANCE;
    }

    public void addListener(StringListener listener) {
        presenter.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        presenter.removeListener(listener);
    }

    public void request(String... request) {
        for (String s : request) {
            Log.d("HomeManager", s);
        }

        presenter.armDispatch();
        presenter.dispatch(request);
    }

    @Override
    public void onResponse(String topic, String content) {
        switch (topic) {
            case "app2 image switcher req":
                handleImageSwitcherResponse(content);
                break;
            case "app2 news req":
                handleNewsResponse(content);
                break;
        }
    }

    private void handleImageSwitcherResponse(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject job = new JSONObject(data);

                if (job.getString("status").equals("success")) {
                    switcherData.interval = 1000 * JsonUtils.getLong(job, "second");
                    if (switcherData.interval == 0) {
                        switcherData.interval = 2 * 1000;
                    }

                    JSONArray array = JsonUtils.getJsonArray(job, "data");
                    List<PageData> images = (array == null || array.length() <= 0) ? null : parseImages(array);

                    switcherData.images = images;
                    request(new String[]{"HomeManager", "page switcher data change"});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private List<PageData> parseImages(JSONArray array) {
        List<PageData> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            PageData pageData = new PageData();
            try {
                JSONObject job = array.getJSONObject(i);

                pageData.pic = JsonUtils.getString(job, "wap_pic");
                pageData.linkpage = JsonUtils.getString(job, "cpt_linkpage");
                pageData.webLink = JsonUtils.getString(job, "link");
                pageData.title = JsonUtils.getString(job, "act_name");

                list.add(pageData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    private void handleNewsResponse(String data) {
        if (!RespErrorManager.handleError(data)) {
            try {
                JSONObject job = new JSONObject(data);

                if (job.getString("status").equals("success")) {
                    JSONArray barrageArray = null;
                    JSONArray newsArray = null;

                    try {
                        barrageArray = job.getJSONObject("data").getJSONArray("message_bottom");
                    } catch (Exception e) {
                        barrageArray = null;
                    }

                    try {
                        newsArray = job.getJSONObject("data").getJSONArray("message_top");
                    } catch (Exception e) {
                        newsArray = null;
                    }

                    try {
                        messageTotal = job.getJSONObject("data").getInt("msgTotal");
                        request(new String[]{});
                    } catch (Exception e) {

                    }

                    if (barrageArray != null && barrageArray.length() > 0) {
                        this.newsList = parseNews(barrageArray);
                    } else {
                        this.newsList = parseNews(newsArray);
                    }

                    request(new String[]{});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private List<NewsData> parseNews(JSONArray array) {
        List<NewsData> list = new ArrayList<>();

        for (int i = 0; i < array.length(); ++i) {
            NewsData data = new NewsData();
            try {
                JSONObject job = array.getJSONObject(i);
                data.msg = job.getString("msg");
                data.onClickListener = new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                };

                list.add(data);
            } catch (Exception e) {

            }

        }

        return list;
    }

    public void requestNews() {
        RequestPackage request = BannerRequest.create();
        HttpManager.getInstance().addRequest(request);
    }

    public PageSwitcherData getPageSwitcherData() {
        return this.switcherData;
    }
}
