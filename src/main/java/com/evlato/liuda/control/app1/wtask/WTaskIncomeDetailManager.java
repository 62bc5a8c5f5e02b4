/*
 * Fetches a paged list of income records, each with an id, publish time, fee and real fee, for a
 * range between a start date and an end date. requestPage sends both dates with the page number
 * through HttpManager. onResponse parses the "data" array into allItems, copies that into items
 * (what getItems returns) and notifies listeners. refresh asks for page 1 sized to what is already
 * loaded and empties allItems; loadMore asks for the next page. Changing either date empties both
 * lists, so later pages build up again from nothing.
 */
package com.evlato.liuda.control.app1.wtask;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.wTask.WTaskIncomeData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.wtask.PaidDetailListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTaskIncomeDetailManager implements ResponseListener {
    private static WTaskIncomeDetailManager instance;

    /**
     * Working list that parseItems adds to; items below receives a copy of it only at the end of
     * each reply.
     */
    private List<WTaskIncomeData> allItems;

    private List<WTaskIncomeData> items;

    public List<WTaskIncomeData> getItems(){ return items; }

    public void addListener(StringListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public void notifyListeners(){
        for(StringListener listener : listeners){
            if(listener != null)listener.onStrings();
        }
    }

    private List<StringListener> listeners;

    public static WTaskIncomeDetailManager getInstance() {
        if (instance == null) {
            synchronized (WTaskIncomeDetailManager.class){
                if(instance ==null){
                    instance = new WTaskIncomeDetailManager();
                }
            }
        }
        return instance;
    }

    private final static String[] requestNames = {
            "wtask paid detail list req"
    };

    private WTaskIncomeDetailManager(){
        HttpManager.getInstance().addListeners(requestNames,this);
        allItems = new ArrayList<>();
        items = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public int getCount(){
        return allItems.size();
    }

    private int page = 1;

    private int pageSize = 20;

    /**
     * Both dates start as empty strings and are sent unchanged until a setter replaces them.
     */
    private String startDate = "";

    private String endDate = "";

    private void clearData(){
        allItems.clear();
        items.clear();
    }

    private void clearList(){
        allItems.clear();
    }

    public void requestPage( int page,int length){
        RequestPackage rp = PaidDetailListRequest.createPaidDetailListRequest(
                startDate,endDate,page, length);
        HttpManager.getInstance().addRequest(rp);
    }

    public void refresh(){
        int count = getCount();
        // Covers everything already loaded in one page 1: 7 rows loaded gives (1, 20), 60 rows
        // gives (1, 60).
        int p = count<pageSize?pageSize:count;
        requestPage(1, p);
        // Only the working list is emptied; items keeps showing the old rows until the reply is
        // copied in.
        clearList();
    }

    public void loadMore(){
            // The page after the loaded count: 20 rows loaded gives page 2, none loaded gives page
            // 1.
            requestPage(getCount()/pageSize+1, pageSize);
    }

    @Override
    public void onResponse(String requestName, String result) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(result);

            if( jo.getString("error") != null){
                CalloutManager.getInstance().showHtmlToast(jo.getString("error").toString());
            }
        } catch (JSONException e) {
            Log.d("WTaskIncomeDetailM", "no err!!!");
        }

        try {
            // A reply with no "data" array throws here; the catch empties allItems, so the finally
            // block hands listeners an empty list.
            parseItems(jo.getJSONArray("data"));
        }catch (Exception e){
            Log.d("WTaskIncomeDetailM", "已结算列表详情为空");
            allItems.clear();
        }finally {
            // Runs after success or failure, so every reply ends with items rebuilt from allItems
            // and exactly one round of notifications.
            this.items.clear();
            this.items.addAll(allItems);
            notifyListeners();
        }
    }

    private void parseItems(JSONArray jsonArray){
        try {
            int length = jsonArray.length();

            for(int i=0;i<length;i++){
                JSONObject jo = jsonArray.getJSONObject(i);

                WTaskIncomeData data = new WTaskIncomeData();
                data.setId(jo.getString("id"));
                data.setPublishtime(jo.getLong("publishtime"));
                data.setPay(jo.getDouble("fee"));
                data.setRealPay(jo.getDouble("realfee"));

                // Matches by id against the rows already held, so a page that overlaps earlier
                // ones adds only new rows; after 45 rows, loadMore asks for page 3 again and only
                // rows 46 to 60 are added.
                if(!isDuplicate(data, allItems))
                    allItems.add(data);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private boolean isDuplicate(WTaskIncomeData data, List<WTaskIncomeData> es){
        for(WTaskIncomeData e : es){
            if(e.getId().equals(data.getId())){
                return true;
            }
        }
        return false;
    }

    public void setStartDate(String startDate) {
        // Clears only on a real change, so setting the same date again keeps the loaded pages; a
        // new date empties both lists, but listeners are not told until the next reply arrives.
        if(!this.startDate.equals(startDate)){
            this.startDate = startDate;
            clearData();
        }
    }

    public void setEndDate(String endDate) {
        if(!this.endDate.equals(endDate)){
            this.endDate = endDate;
            clearData();
        }
    }
}
