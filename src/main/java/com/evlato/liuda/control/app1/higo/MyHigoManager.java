/*
 * Keeps paged order lists for three tab codes (1, 2 and 3), plus three income summary strings, and
 * notifies registered StringListeners after the active tab's data changes; setType chooses the
 * active tab. refresh and loadMore queue an OrderListRequest through HttpManager. Replies
 * registered under "higo my higo req" arrive in onResponse, which reads the order array and income
 * figures from the data object and the tab code from the top level. Each tab has a working list
 * that grows by merging orders by id and a published list refilled from it in place. Only replies
 * whose tab code matches the active tab are parsed.
 */
package com.evlato.liuda.control.app1.higo;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app1.points.HutuiManager;
import com.evlato.liuda.model.MyHigoOrderData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.mediashop.OrderListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHigoManager implements ResponseListener{
    private static MyHigoManager instance = null;
    /**
     * Active tab code. Any value other than 1, 2 or 3 makes getCount read the tab 1 list and makes
     * clearList do nothing.
     */
    private int type = 1;
    private ListenerDispatcher dataSource = new ObserverHub();
    private final static String[] requestTypes = {"higo my higo req"};

    private List<MyHigoOrderData> type1List;
    private List<MyHigoOrderData> type2List;
    private List<MyHigoOrderData> type3List;

    private List<MyHigoOrderData> type1Items;
    private List<MyHigoOrderData> type2Items;
    private List<MyHigoOrderData> type3Items;

    /**
     * Income figures from the last successful reply; they start as empty strings until a reply is
     * read.
     */
    private String incomeDate = "";
    private String incomeMonth = "";
    private String incomeTotal = "";

    /**
     * Order total from the last reply for the active tab, which isAllLoaded compares with
     * getCount.
     */
    private int total = 0;
    private int pageSize = 20;

    private MyHigoManager(){
        HttpManager.getInstance().addListeners(requestTypes, this);
        type1List = new ArrayList<MyHigoOrderData>();
        type2List = new ArrayList<MyHigoOrderData>();
        type3List = new ArrayList<MyHigoOrderData>();

        type1Items = new ArrayList<MyHigoOrderData>();
        type2Items = new ArrayList<MyHigoOrderData>();
        type3Items = new ArrayList<MyHigoOrderData>();
    }

    public List<MyHigoOrderData> getType1Items() {
        return type1Items;
    }

    public List<MyHigoOrderData> getType2Items() {
        return type2Items;
    }

    public List<MyHigoOrderData> getType3Items() {
        return type3Items;
    }

    public void addListener(StringListener listener){
        dataSource.addListener(listener);
    }

    public void removeListener(StringListener listener){
        dataSource.removeListener(listener);
    }

    public void loadOrders(String... arg){
        for(String s : arg) {
            Log.d("MyHigoManager", s);
        }
        dataSource.armDispatch();
        dataSource.dispatch(arg);
    }

    /**
     * get instance of MyHigoManager
     *
     * @return the shared instance, created on first use
     */
    public static MyHigoManager getInstance() {
        if (MyHigoManager.instance == null) {
            // The lock is the HutuiManager class object, not this class, so it is shared with any
            // code that synchronizes on that class. The two null checks still create one instance
            // among callers of this method.
            synchronized (HutuiManager.class) {
                if (MyHigoManager.instance == null) {
                    MyHigoManager.instance = new MyHigoManager();
                }
            }
        }
        return MyHigoManager.instance;
    }

    private void clearList(){
        switch (type){
            case 1:
                type1List.clear();
                break;
            case 2:
                type2List.clear();
                break;
            case 3:
                type3List.clear();
                break;
        }
    }

    public int getCount(){
        int ret = 0;
        switch (type){
            case 1:
                ret = type1List.size();
                break;
            case 2:
                ret = type2List.size();
                break;
            case 3:
                ret = type3List.size();
                break;
            default:
                ret = type1List.size();
                break;
        }
        return ret;
    }

    /**
     * Queues an order-list request for the active tab. The lists change only when onResponse
     * handles the reply.
     */
    public void requestPage(int page, int size){
        RequestPackage request = OrderListRequest.create(type, page, size);
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Reloads from page 1 with a size that covers what is loaded, at least 20: 35 loaded orders
     * request 35, and none loaded request 20. The count is read before clearList empties the
     * working list.
     */
    public void refresh(){
        int count = getCount();
        if(count<pageSize){
            count =pageSize;
        }
        requestPage(1, count);
        clearList();
    }

    /**
     * Next page in steps of 20. With 20 loaded this gives page 2, and 25 loaded also gives page 2;
     * orders already held are merged by id, not duplicated.
     */
    public void loadMore(){
        int page = (getCount()/pageSize)+1;
        requestPage(page, pageSize);
    }

    /**
     * Drops replies flagged by RespErrorManager or without a status of success. Exceptions while
     * reading are printed, and the rest of the reply is skipped.
     */
    @Override
    public void onResponse(String requestType, String result) {
        if(!RespErrorManager.hasError(result)){
            try {
                JSONObject object = new JSONObject(result);

                String status = object.getString("status");
                if(status.equals("success")) {

                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    JSONArray jsonArray = JsonUtils.getJsonArray(data, "orderlist");
                    int type = JsonUtils.getInt(object, "tabCode");

                    // Income figures are stored from every successful reply, before the tab check,
                    // so a reply for another tab still updates them.
                    JSONObject price_ary = JsonUtils.getJsonObject(data, "price_ary");
                    incomeDate = JsonUtils.getString(price_ary, "prev_day_price");
                    incomeMonth = JsonUtils.getString(price_ary, "now_month_price");
                    incomeTotal = JsonUtils.getString(price_ary, "sum_price");
                    Log.d("MyHigoManager", "incomeDate: " +incomeDate);
                    Log.d("MyHigoManager", "inomeMonth: " +incomeMonth);
                    Log.d("MyHigoManager", "incomeTotal: " +incomeTotal);


                    Log.d("MyHigoManager", "type: "+type);
                    if(this.type == type) {
                        // Unlike the income figures, total is only taken from a reply for the
                        // active tab.
                        total = JsonUtils.getInt(object,"total");
                        switch (type) {
                            case 1:
                                parseOrders(jsonArray, type1List);
                                // Refills the published list in place so references from the
                                // getters stay current, then notifies listeners.
                                type1Items.clear();
                                type1Items.addAll(type1List);
                                break;
                            case 2:
                                parseOrders(jsonArray, type2List);
                                type2Items.clear();
                                type2Items.addAll(type2List);
                                break;
                            case 3:
                                parseOrders(jsonArray, type3List);
                                type3Items.clear();
                                type3Items.addAll(type3List);
                                break;
                        }
                        loadOrders("MyHigoManager");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one MyHigoOrderData per array entry and merges it by id. A null array changes
     * nothing, and a JSONException stops the loop but keeps the earlier entries.
     */
    private void parseOrders(JSONArray array, List<MyHigoOrderData> list){

        if(array == null){
            return;
        }

        try {
            int len = array.length();

            for(int i=0;i<len;i++) {
                JSONObject object = array.getJSONObject(i);

                MyHigoOrderData data = new MyHigoOrderData();
                data.id = JsonUtils.getString(object, "id");
                data.idstr = JsonUtils.getString(object, "idstr");
                data.time = JsonUtils.getString(object, "createtime");
                // The order's price is stored as its income and its status as state.
                data.income = JsonUtils.getString(object, "price");
                data.state = JsonUtils.getString(object, "status");
                data.status_name = JsonUtils.getString(object, "status_name");

                Log.d("MyHigoManager",data.toString());
                boolean isContained = mergeOrder(data, list);

                if (!isContained) {
                    list.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a matching id it copies the new data into the existing entry and returns true, so an
     * order fetched again updates in place; false tells the caller to append.
     */
    private <T extends MyHigoOrderData> boolean mergeOrder(T item, List<T> list) {

        boolean isContained = false;

        for (T t : list) {
            if (t.id.equals(item.id)) {
                t.copy(item);
                isContained = true;
                break;
            }
        }

        return isContained;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIncomeDate() {
        return incomeDate;
    }

    public String getIncomeMonth() {
        return incomeMonth;
    }

    public String getIncomeTotal() {
        return incomeTotal;
    }

    /**
     * True when the active tab's working list size equals the last accepted total. Before any
     * reply both are 0, so it returns true.
     */
    public boolean isAllLoaded(){
        boolean ret = false;
        if(total == getCount()){
            ret = true;
        }
        return ret;
    }
}
