/*
 * Loads the paged case list from the server, merges each page into one list keyed by case id, and
 * tells UI listeners when that list changes. refresh and loadMore work out the page and its size
 * from how many cases are held. requestCases queues the request with HttpManager, and the reply
 * comes back through onResponse. After a reply is parsed, resultCases becomes a snapshot of the
 * merged list, and a notice goes through the ObserverHub to the listeners added with addListener.
 */
package com.evlato.liuda.control.app2.cases;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.app2.cases.CaseData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.home.CaseListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseListManager implements ResponseListener {
    private static final String[] REQUEST_NAMES = new String[]{
            "case list req"
    };
    private static CaseListManager instance = new CaseListManager();
    private ListenerDispatcher requestHandler;

    // 偏好设置
    private int pageSize = 20;

    /**
     * Running list built from replies; its size drives paging.
     */
    private List<CaseData> loadedCases;
    /**
     * Snapshot of loadedCases taken after each parsed reply. getResultCases returns this same
     * list, so a holder sees each update.
     */
    private List<CaseData> resultCases;

    private CaseListManager() {
        requestHandler = new ObserverHub();
        loadedCases = new ArrayList<>();
        resultCases = new ArrayList<>();
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
    }


    public static CaseListManager getInstance() {
        if (instance == null) {
            synchronized (CaseListManager.class) {
                if (instance == null) {
                    instance = new CaseListManager();
                }
            }
        }
        return instance;
    }

    private void clearLoadedCases() {
        this.loadedCases.clear();
    }

    public void addListener(StringListener listener) {
        this.requestHandler.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        this.requestHandler.removeListener(listener);
    }

    /**
     * Logs each string, arms the hub, then passes the strings to the listeners added through
     * addListener.
     */
    public void sendRequest(String... requests) {
        for (String track : requests) {
            Log.d("CaseListMananger", track);
        }
        this.requestHandler.armDispatch();
        this.requestHandler.dispatch(requests);
    }

    @Override
    public void onResponse(String type, String resp) {

        switch (type) {
            case "case list req":
                this.handleCaseListResponse(resp);
                break;
        }
    }

    /**
     * Nothing is parsed when the error check reports true. Only status "success" updates the lists
     * and sends the notice. A missing key throws and is caught, with both lists untouched.
     */
    private void handleCaseListResponse(String resp) {
        // 检查错误
        if (RespErrorManager.handleError(resp)) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(resp);
            String status = jObj.getString("status");
            if (status.equals("success")) {

                this.parseCases(jObj.getJSONArray("data"), this.loadedCases);
                // 通知更新
                this.sendRequest("CaseListMananger");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not clear targets. A case whose id is already held updates that entry, and other cases
     * are appended. If an element fails to parse, the JSONException ends the loop and resultCases
     * is not refreshed.
     */
    private void parseCases(JSONArray array, List<CaseData> targets) {
        // 解析返回数据
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject t = array.getJSONObject(i);
                CaseData model = new CaseData();
                model.id = JsonUtils.getString(t, "id");
                model.taskname = JsonUtils.getString(t, "taskname");
                model.pic = JsonUtils.getString(t, "pic");
                model.tag = this.parseTags(JsonUtils.getJsonArray(t, "tag"));
                model.pageview = JsonUtils.getString(t, "pageview");
                model.type = JsonUtils.getString(t, "type_name");
                model.form = JsonUtils.getString(t, "delivery_name");
                model.price = JsonUtils.getString(t, "cpcm_unit_price");
                model.money = JsonUtils.getString(t, "price");
                model.effect = JsonUtils.getString(t, "exposure_num");
                model.url = JsonUtils.getString(t, "url");
                model.detailurl = JsonUtils.getString(t, "detailurl");
                model.is_open = JsonUtils.getString(t, "is_open");

                if (!this.mergeCase(model, targets)) {
                    targets.add(model);
                }
            }

            this.resultCases.clear();
            this.resultCases.addAll(targets);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including a null array, stops the loop and returns the tags read so far, which
     * may be none.
     */
    private List<String> parseTags(JSONArray array) {
        List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                list.add(JsonUtils.getString(jo, "tagname"));
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Passes the new model to the first entry with the same id through copy and reports true;
     * false means the id is new.
     */
    private <T extends CaseData> boolean mergeCase(T model, List<T> oldModels) {
        for (T t : oldModels) {
            if (t.id.equals(model.id)) {
                t.copy(model);
                return true;
            }
        }
        return false;
    }

    public void requestCases(int page, int limit) {

        RequestPackage pack = CaseListRequest.create(page, limit);
        HttpManager.getInstance().addRequest(pack);
        Log.d("CaseListMananger", "send request case list ");
    }

    /**
     * Asks page 1 for at least one full page, enough to cover every case held: 45 cases ask for
     * 45, and 5 ask for 20. The count is read before loadedCases is cleared, and the reply refills
     * the list.
     */
    public void refresh() {
        int size = this.getLoadedCount();
        if (size < pageSize) {
            size = pageSize;
        }
        this.requestCases(1, size);

        this.clearLoadedCases();
    }

    /**
     * Next page worked out from the held count: 40 or 45 cases give page 2, so page 3 is asked for
     * with 20 per page.
     */
    public void loadMore() {
        int page = this.getLoadedCount() / pageSize;
        this.requestCases(page + 1, pageSize);
    }

    private int getLoadedCount() {
        return this.loadedCases.size();
    }

    public List<CaseData> getResultCases() {
        return resultCases;
    }
}
