/*
 * Keeps a paged list of daily income totals fetched from the server, plus the per-source breakdown
 * of one selected day, and tells registered listeners when either arrives. The single instance
 * registers with HttpManager for both request types in its constructor, and onResponse routes each
 * reply by its type string to a handler that parses the JSON. Daily entries build up in incomeList
 * across pages, skipping dates already held, and are then copied into displayList, which the UI
 * reads. refresh and loadMore work out the page to ask for from how many entries are already held.
 * A day's breakdown is attached to selectedIncome, which must be set to that day before it is
 * requested.
 */
package com.evlato.liuda.control.app1.finance;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.finance.IncomeData;
import com.evlato.liuda.model.finance.IncomeSourceData;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.account.IncomeListRequest;
import com.evlato.liuda.netWork.account.IncomeShowRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收支列表数据管理
 */

public class IncomeListManager implements ResponseListener {
    private static IncomeListManager instance;
    /**
     * Page size used both for requests and for turning the held count into a page number in
     * loadMore.
     */
    private int pageSize = 20;

    private List<StringListener> listeners;
    /**
     * Entries gathered across every page loaded since the last refresh or clear; each date appears
     * at most once.
     */
    private List<IncomeData> incomeList;
    /**
     * Stays the same list object for the life of the instance and is refilled in place, so a list
     * obtained from getDisplayList stays current after each load.
     */
    private List<IncomeData> displayList;
    /**
     * Day whose breakdown was last requested; handleSomedayIncome compares the reply's date to it
     * and fills its subList.
     */
    public IncomeData selectedIncome = null;

    public void addListener(StringListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Every listener receives the same type strings, so one listener can tell an income list
     * update apart from a single-day update.
     */
    public void notifyListeners(String... types) {
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings(types);
            }
        }
    }

    public static IncomeListManager getInstance() {
        if (instance == null) {
            synchronized (IncomeListManager.class) {
                if (instance == null) {
                    instance = new IncomeListManager();
                }
            }
        }
        return instance;
    }

    public int getIncomeCount() {
        return incomeList.size();
    }

    private IncomeListManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        incomeList = new ArrayList<>();
        displayList = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public void clear() {
        incomeList.clear();
        displayList.clear();
    }

    private void clearIncomeList() {
        incomeList.clear();
    }

    public void requestIncomeList(int page, int count) {
        RequestPackage request = IncomeListRequest.create(page, count);
        HttpManager.getInstance().addRequest(request);
    }

    public void refresh() {
        // Reloads from page one at least as many entries as are held now. After loading 45 entries
        // a refresh asks for 45 in one page, while with 8 held it asks for the usual 20. The old
        // entries are dropped only after the count has been read.
        int count = getIncomeCount();
        requestIncomeList(1, count < pageSize ? pageSize : count);
        clearIncomeList();
    }

    public void loadMore() {
        // Integer division turns the held count into the next page: 40 entries give page 3, and 45
        // entries also give 45 / 20 + 1 = 3. In that case the date check keeps days already held
        // from being added twice.
        requestIncomeList(getIncomeCount() / pageSize + 1, pageSize);
    }

    //请求某天的分类列表
    public void requestSomedayIncome(String day) {
        RequestPackage request = IncomeShowRequest.create(day);
        HttpManager.getInstance().addRequest(request);
    }


    @Override
    public void onResponse(String t, String text) {
        // Each case must match a string in requestTypes, since only those types are delivered to
        // this instance; any other type is ignored.
        switch (t) {
            case "income list req":
                handleIncomeList(text);
                break;

            case "someday income list req":
                handleSomedayIncome(text);
                break;

            default:
                break;
        }
    }

    private void handleSomedayIncome(String text) {
        //数据正常且没有错误
        if (RespErrorManager.handleError(text))
            return;

        // Reached only when handleError reports no error. A reply whose status is not success, or
        // whose date differs from the selected day, is dropped without notifying listeners.
        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.getString("status").equals("success")) {
                if (jsonObject.getString("paydate").equals(selectedIncome.date)) {                  //判断请求的数据是否正确
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // A fresh list replaces any earlier breakdown, so repeating the request for
                    // the same day does not duplicate its sources.
                    selectedIncome.subList = new ArrayList<>();
                    parseIncomeSourceList(jsonArray, selectedIncome.subList);

                    //派发事件
                    notifyListeners("someday income list req");
                }
            }
        } catch (Exception e) {

        }
    }

    private void handleIncomeList(String text) {
        //数据正常且没有错误
        if (RespErrorManager.handleError(text))
            return;

        try {
            JSONObject jsonObject = new JSONObject(text);
            // On success the page is merged into incomeList and displayList is rebuilt from all of
            // it, after which listeners are told. Any other status leaves both lists as they were.
            if (jsonObject.getString("status").equals("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if (jsonArray != null) {
                    parseIncomeList(jsonArray, incomeList);
                    displayList.clear();                                //每次加载清空原有列表，需要复用
                    displayList.addAll(incomeList);                //每次加载清空原有列表，需要复用
                }

                //派发事件
                notifyListeners("income list req");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each field is read in its own try, so a missing paydate, income or payeeuid only logs and
     * leaves that field at its default while the entry is still kept. A failure to read an array
     * element stops the loop and keeps the entries added before it.
     */
    private void parseIncomeList(JSONArray array, List<IncomeData> list) {
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                IncomeData incomeData;
                JSONObject jsonObject = array.getJSONObject(i);

                incomeData = new IncomeData();

                try {
                    incomeData.date = jsonObject.getString("paydate");
                } catch (JSONException e) {
                    Log.d("IncomeListManager", "不能获取date");
                }

                try {
                    incomeData.income = jsonObject.getDouble("income");
                } catch (JSONException e) {
                    Log.d("IncomeListManager", "不能获取income");
                }

                try {
                    incomeData.payeeuid = jsonObject.getString("payeeuid");
                } catch (JSONException e) {
                    Log.d("IncomeListManager", "不能获取payeeuid");
                }


                //判断是否已经存在,不存在才插入
                if (!containsDate(incomeData, list)) {
                    // The first entry for a date wins; a later one with the same paydate, from
                    // this page or an earlier one, is dropped.
                    list.add(incomeData);
                }


            }
        } catch (JSONException e) {
            Log.d("IncomeListManager", "解析失败");
        }
    }

    /**
     * Unlike parseIncomeList, this makes no duplicate check, and every source is stamped with
     * selectedIncome.date rather than a date taken from the reply.
     */
    private void parseIncomeSourceList(JSONArray array, List<IncomeSourceData> list) {
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                IncomeSourceData incomeData;
                JSONObject jsonObject = array.getJSONObject(i);

                incomeData = new IncomeSourceData();
                incomeData.date = selectedIncome.date;

                try {
                    incomeData.source = jsonObject.getString("source");
                } catch (JSONException e) {
                    Log.d("IncomeListManager", "不能获取source");
                }

                try {
                    incomeData.sourcetype = jsonObject.getInt("sourcetype");
                } catch (JSONException e) {
                    Log.d("IncomeListManager", "不能获取sourcetype");
                }

                try {
                    incomeData.income = jsonObject.getDouble("income");
                } catch (JSONException e) {
                    Log.d("IncomeListManager", "不能获取income");
                }

                list.add(incomeData);
            }
        } catch (JSONException e) {
            Log.d("IncomeListManager", "解析失败");
        }
    }


    //判断给定的数据对象是否已存在
    private boolean containsDate(IncomeData incomeData, List<IncomeData> list) {
        // Linear scan comparing dates with equals; the first match ends the search.
        for (IncomeData m : list) {
            if (m.date.equals(incomeData.date)) {
                Log.d("IncomeListManager", "比较的日期相等：" + incomeData.date);
                return true;
            }
        }
        return false;
    }

    public List<IncomeData> getDisplayList() {
        return displayList;
    }

    /**
     * Both strings are handed to HttpManager in the constructor and must stay in step with the
     * cases in onResponse.
     */
    private static final String[] requestTypes = new String[]
            {
                    "income list req",                          //收支列表请求
                    "someday income list req"                   //具体一天的收支
            };

    public void resetExpansion() {
        // Collapses every displayed day and drops its loaded breakdown, so expanding a day again
        // needs a new requestSomedayIncome call.
        for (IncomeData m : displayList) {
            m.isExpand = false;
            m.subList = null;
        }
    }
}
