/*
 * Pages through income records, merges each returned page into a deduplicated list and hands that
 * list to screens. Callers set queryId and queryType, then call refresh or loadMore. Both derive
 * the page to request from how many records are already loaded. The response is parsed into
 * loadedData and copied into dataList before StringListeners receive "income detail req". The
 * single instance is created lazily and registers with HttpManager for that request type.
 */
package com.evlato.liuda.control.app1.finance;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.finance.IncomeDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.account.IncomeDetailRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailManager implements ResponseListener {

    private static IncomeDetailManager instance = null;

    private static final String[] requestTypes = new String[]
            {
                    "income detail req"
            };

    /**
     * Both values are read by every request call, so they must be set before refresh or loadMore.
     */
    public String queryId;
    public int queryType;

    /**
     * The page size turns the loaded count into a page number. A request from refresh may ask for
     * more than this.
     */
    private int pageSize = 20;

    /**
     * loadedData accumulates parsed records across pages. dataList is what getList returns, and it
     * is refilled from loadedData only after a successful parse. It therefore keeps the previous
     * rows while a refresh waits for its response.
     */
    private List<IncomeDetailData> loadedData;
    private List<IncomeDetailData> dataList;
    private List<StringListener> listeners;

    private IncomeDetailManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        loadedData = new ArrayList<>();
        dataList = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public void addListener(StringListener listener) {
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener) == true) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(String... strings) {
        for (StringListener l : listeners) {
            if (l != null) {
                l.onStrings(strings);
            }
        }
    }

    public static IncomeDetailManager getInstance() {
        if (instance == null) {
            synchronized (IncomeDetailManager.class) {
                if (instance == null) {
                    instance = new IncomeDetailManager();
                }
            }
        }
        return instance;
    }

    public int getCount() {
        return loadedData.size();
    }

    public void clear() {
        loadedData.clear();
        dataList.clear();
    }

    private void clearLoaded() {
        loadedData.clear();
    }

    public void request(int page, int size) {
        RequestPackage pack = IncomeDetailRequest.create(queryId, queryType, page, size);
        HttpManager.getInstance().addRequest(pack);
    }

    // 重新请求已加载的条数（至少一页）
    public void refresh() {
        int count = getCount();
        // With 7 records loaded, the request is page 1 with size 20. With 45 loaded, it is page 1
        // with size 45, so every row already shown comes back in one response.
        request(1, count < pageSize ? pageSize : count);
        // loadedData is emptied right after the request is queued, so the response rebuilds it
        // from scratch while dataList still holds the old rows.
        clearLoaded();
    }

    public void loadMore() {
        // Integer division picks the next page. 40 loaded gives page 3, and 45 loaded also gives
        // page 3. The five rows already held from that page are then dropped by deduplication.
        request(getCount() / pageSize + 1, pageSize);
    }

    @Override
    public void onResponse(String url, String data) {
        // The url argument is compared against the request type. Any other value is ignored.
        switch (url) {
            case "income detail req":
                parseResponse(data);
                break;
            default:
                break;
        }
    }

    private void parseResponse(String data) {
        if (RespErrorManager.handleError(data)) {
            return;
        }
        try {
            JSONObject rjso = new JSONObject(data);

            if (rjso.getString("status").equals("success")) {
                // A missing sourcetype or data array throws and lands in the catch, so nothing
                // changes and no listener is notified.
                int sourceType = rjso.getInt("sourcetype");
                JSONArray array = rjso.getJSONArray("data");
                if (array != null) {
                    parseList(array, loadedData, sourceType);
                    dataList.clear();
                    dataList.addAll(loadedData);
                }
                // The notification is sent even when the page added no new records.
                this.notifyListeners(new String[]{"income detail req"});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseList(JSONArray array, List<IncomeDetailData> list, int sourceType) {
        try {
            int length = array.length();
            // A field missing from a record is skipped on its own and keeps IncomeDetailData's
            // default. Only a failure to get the record itself stops the loop, and records added
            // before it are kept.
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                IncomeDetailData item = new IncomeDetailData();
                item.sourceType = sourceType;

                try {
                    item.taskid = obj.getString("taskid");
                } catch (JSONException e) {
                    Log.d("IncomeDetailManager", "不能获取taskid");
                }
                try {
                    item.orderid = obj.getString("orderid");
                } catch (JSONException e) {
                    Log.d("IncomeDetailManager", "不能获取income");
                }
                try {
                    item.taskname = obj.getString("taskname");
                } catch (JSONException e) {
                    Log.d("IncomeDetailManager", "不能获取payeeuid");
                }
                try {
                    item.plattype = obj.getInt("plattype");
                } catch (Exception e) {
                }
                try {
                    item.income = obj.getDouble("income");
                } catch (Exception e) {
                }
                try {
                    item.paydate = obj.getString("paydate");
                } catch (Exception e) {
                }
                try {
                    item.type = obj.getString("type");
                } catch (Exception e) {
                }
                try {
                    item.name = obj.getString("name");
                } catch (Exception e) {
                }

                // 来源类型 5 按 type 去重，其余按 orderid 去重
                if (sourceType == 5 ? !containsType(item, list) : !containsOrder(item, list)) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            Log.d("IncomeDetailManager", "解析失败");
        }
    }

    /**
     * Each check scans the whole list, so merging a page costs roughly the page size times the
     * list size.
     */
    private boolean containsType(IncomeDetailData item, List<IncomeDetailData> list) {
        for (IncomeDetailData other : list) {
            if (other.type.equals(item.type)) {
                Log.d("IncomeDetailManager", "比较的type相等：" + item.type);
                return true;
            }
        }
        return false;
    }

    private boolean containsOrder(IncomeDetailData item, List<IncomeDetailData> list) {
        for (IncomeDetailData other : list) {
            if (other.orderid.equals(item.orderid)) {
                Log.d("IncomeDetailManager", "比较的orderid相等：" + item.orderid);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the same list object each time, not a copy, so its contents change after the next
     * successful response.
     */
    public List<IncomeDetailData> getList() {
        return dataList;
    }
}
