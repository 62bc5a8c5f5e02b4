/*
 * Keeps three lists of point records, one for each record type 0, 1 and 2, and pages each one
 * through the same request. currentType chooses which list refresh, loadMore and getCurrentCount
 * act on, and it is sent with each request. The reply's own flag field decides which list the
 * reply is merged into. Each type has a working list, where pages accumulate and are merged by id,
 * and a result list that is rebuilt from it after each reply and returned by the getters.
 * Listeners are notified after every successful reply.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.points.PointListData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.UserIntegralFlowRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>class:</b> PointListManager
 */
public class PointListManager implements ResponseListener {
    private static final String[] requestNames =
            new String[]{"point detail list req"};

    private static PointListManager instance;
    // 数据更新Callback列表
    private ListenerDispatcher dataSource = new ObserverHub();

    /**
     * Working lists, one per type. Pages are merged into these, and getCurrentCount and
     * clearCurrent act on them.
     */
    private List<PointListData> listAll;
    private List<PointListData> listOne;
    private List<PointListData> listTwo;

    /**
     * Published copies returned by getListAll, getListOne and getListTwo. Each is rebuilt only
     * when a reply carrying its flag arrives.
     */
    private List<PointListData> resultAll;
    private List<PointListData> resultOne;
    private List<PointListData> resultTwo;

    private int pageSize = 20;
    /**
     * Expected to be 0, 1 or 2. It is set by setCurrentType and sent with each request.
     */
    private int currentType = 0;

    private PointListManager() {
        HttpManager.getInstance().addListeners(requestNames, this);

        listAll = new ArrayList<>();
        listOne = new ArrayList<>();
        listTwo = new ArrayList<>();

        resultAll = new ArrayList<>();
        resultOne = new ArrayList<>();
        resultTwo = new ArrayList<>();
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
     * 请求通知回调(通知外部数据已经更新)
     *
     * @param names 请求通知的列表
     */
    public void requestData(String... names) {
        for (String s : names)
            Log.d("PointListManager", s);
        dataSource.armDispatch();
        dataSource.dispatch(names);
    }

    public static PointListManager getInstance() {
        if (instance == null) {
            synchronized (PointListManager.class) {
                if (instance == null) {
                    instance = new PointListManager();
                }
            }
        }

        return instance;
    }

    /**
     * Resets all six lists without notifying listeners; currentType is kept.
     */
    public void clearAll() {
        listAll.clear();
        listOne.clear();
        listTwo.clear();

        resultAll.clear();
        resultOne.clear();
        resultTwo.clear();
    }

    private void clearCurrent() {
        // A type other than 0, 1 or 2 clears nothing.
        switch (currentType) {
            case 0:
                listAll.clear();
                break;
            case 1:
                listOne.clear();
                break;
            case 2:
                listTwo.clear();
                break;
        }
    }

    public int getCurrentCount() {
        int count = 0;
        switch (currentType) {
            case 0:
                count = listAll.size();
                break;
            case 1:
                count = listOne.size();
                break;
            case 2:
                count = listTwo.size();
                break;
            default:
                count = listAll.size();
                break;
        }
        return count;
    }

    public void requestPage(int page, int pageSize) {
        // currentType is read at call time, so setCurrentType must be called before refresh or
        // loadMore for a different type.
        RequestPackage pack =
                UserIntegralFlowRequest.build(page, pageSize, currentType);
        HttpManager.getInstance().addRequest(pack);
    }

    public void refresh() {
        int size = getCurrentCount();
        // With 45 records loaded for the current type, page 1 of size 45 is requested; with 8
        // loaded, page 1 of size 20. The count is taken before clearCurrent empties the working
        // list.
        requestPage(1, size < pageSize ? pageSize : size);
        clearCurrent();
    }

    public void loadMore() {
        // 30 records give 30 / 20 + 1 = 2. A partly filled page is fetched again, and mergeItem
        // updates its records by id.
        int page = getCurrentCount() / pageSize + 1;
        requestPage(page, pageSize);
    }

    @Override
    public void onResponse(String s, String s2) {
        if (RespErrorManager.handleError(s2)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(s2);
            String status = json.getString("status");

            if (status.equals("success")) {
                JSONArray arr = json.getJSONArray("data");
                // The reply is routed by its flag, not by currentType, so a reply that arrives
                // after the type changed still lands in its own list. A flag that is not a number
                // throws and is caught below. A number other than 0, 1 or 2 updates no list, but
                // listeners are still notified.
                switch (Integer.parseInt(json.getString("flag"))) {
                    case 0:
                        parsePointList(arr, listAll);
                        resultAll.clear();
                        resultAll.addAll(listAll);
                        break;

                    case 1:
                        parsePointList(arr, listOne);
                        resultOne.clear();
                        resultOne.addAll(listOne);
                        break;

                    case 2:
                        parsePointList(arr, listTwo);
                        resultTwo.clear();
                        resultTwo.addAll(listTwo);
                        break;
                }
                requestData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parsePointList(JSONArray jsonList, List<PointListData> list) {
        try {
            // jsonList comes from getJSONArray, which throws rather than return null. A failing
            // item ends the loop, and the items before it are kept.
            int len = jsonList.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = jsonList.getJSONObject(i);
                PointListData item = new PointListData();
                item.id = json.getString("id");
                item.name = json.getString("name");
                item.time = json.getString("date");
                item.point = json.getString("integral");

                if (!mergeItem(item, list)) {
                    list.add(item);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private <T extends PointListData> boolean mergeItem(T item, List<T> list) {
        for (T info : list) {
            // Match by id with equals. The existing element is updated through copy and keeps its
            // position.
            if (info.id.equals(item.id)) {
                info.copy(item);
                return true;
            }
        }

        return false;
    }

    public void setCurrentType(int type) {
        currentType = type;
    }

    public List<PointListData> getListAll() {
        return this.resultAll;
    }

    public List<PointListData> getListOne() {
        return this.resultOne;
    }

    public List<PointListData> getListTwo() {
        return this.resultTwo;
    }
}
