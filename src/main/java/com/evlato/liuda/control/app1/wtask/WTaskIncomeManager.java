/*
 * Keeps two paged income lists, one unpaid and one paid. incomeType, where 0 means unpaid and 1
 * means paid and which starts at 1, decides which list getCount, refresh, loadMore and requestPage
 * act on. Replies are routed by request name rather than by incomeType, to parseUnpaidResponse or
 * parsePaidResponse. Each of these fills allUnpaid or allPaid, copies it into unpaid or paid for
 * the getters, and notifies the listeners. The unpaid list also gets a totals row and a type-3 row
 * at its head. The filter string goes into both requests, and changing it empties all four lists.
 */
package com.evlato.liuda.control.app1.wtask;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.wTask.WTaskIncomeData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.wtask.PaidIncomeListRequest;
import com.evlato.liuda.netWork.request.api.wtask.UnpaidIncomeListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTaskIncomeManager implements ResponseListener {
    private static WTaskIncomeManager instance;

    /**
     * Working lists that the parsers add to; unpaid and paid below receive copies of them only at
     * the end of each reply.
     */
    private List<WTaskIncomeData> allUnpaid;
    private List<WTaskIncomeData> allPaid;

    private List<WTaskIncomeData> unpaid;

    private List<WTaskIncomeData> paid;

    public List<WTaskIncomeData> getUnpaid() {
            return unpaid;
    }

    public List<WTaskIncomeData> getPaid() {
            return paid;
    }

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

    public static WTaskIncomeManager getInstance() {
        if (instance == null) {
            synchronized (WTaskIncomeManager.class){
                if(instance ==null){
                    instance = new WTaskIncomeManager();
                }
            }
        }
        return instance;
    }

    private final static String[] requestNames = {
            "wtask unpaid income list req",
            "wtask paid income list req"
    };
    private WTaskIncomeManager(){
        HttpManager.getInstance().addListeners(requestNames,this);
        allUnpaid = new ArrayList<>();
        allPaid = new ArrayList<>();

        unpaid = new ArrayList<>();
        paid = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public int getCount(){
        // Any type other than 0 or 1 counts the unpaid list.
        switch (incomeType){
            case 0:
                return allUnpaid.size();
            case 1:
                return allPaid.size();
            default:
                return allUnpaid.size();
        }
    }

    private int incomeType = 1;

    private int pageSize = 20;

    private String filter = "";

    private void clearAll(){
        allUnpaid.clear();
        allPaid.clear();
        unpaid.clear();
        paid.clear();
    }

    private void clearCurrent(){
        // For a type other than 0 or 1 nothing is cleared.
        switch (incomeType){
            case 0:
                allUnpaid.clear();
                break;
            case 1:
                allPaid.clear();
                break;
        }
    }

    public void requestPage( int page,int length){
        RequestPackage rp = null;
        switch (incomeType){
            case 0:
                rp = UnpaidIncomeListRequest.createUnpaidIncomeListRequest(
                        filter,page, length);
                break;
            case 1:
                rp = PaidIncomeListRequest.createPaidIncomeListRequest(filter,
                        page, length);
                break;
        }
        HttpManager.getInstance().addRequest(rp);
    }

    public void refresh(){
        int count = getCount();
        // Covers everything already loaded for the current type in one page 1: 7 rows loaded gives
        // (1, 20), 45 rows gives (1, 45).
        int p = count<pageSize?pageSize:count;
        requestPage(1, p);
        // Only the current type's working list is emptied; the other type's lists and both shown
        // copies stay as they are.
        clearCurrent();
    }

    public void loadMore(){
            // The unpaid count includes the two header rows: 20 items plus the totals row and the
            // type-3 row make 22, so loadMore asks for page 22/20+1 = 2.
            requestPage(getCount()/pageSize+1, pageSize);
    }

    @Override
    public void onResponse(String requestName, String result) {

        // Routing by name means a reply that arrives after setIncomeType has switched types still
        // fills the list it belongs to.
        switch (requestName){
            case "wtask unpaid income list req":
                parseUnpaidResponse(result);
                break;
            case "wtask paid income list req":
                parsePaidResponse(result);
                break;
        }

    }

    private void parsePaidResponse(String result){
        JSONObject jo = null;
        try {
            jo = new JSONObject(result);

            if( jo.getString("error") != null){
                CalloutManager.getInstance().showHtmlToast(jo.getString("error").toString());
            }
        } catch (JSONException e) {
            Log.d("WTaskIncomeManager", "no err!!!");
        }

        try {
            // A reply with no "data" array throws here; the catch empties allPaid, so the finally
            // block hands listeners an empty paid list.
            parsePaidItems(jo.getJSONArray("data"));
        }catch (Exception e){
            Log.d("WTaskIncomeManager", "已结算列表为空");
            allPaid.clear();
        }finally {
            this.paid.clear();
            this.paid.addAll(allPaid);
            notifyListeners();
        }
    }

    private void parseUnpaidResponse(String result){

        JSONObject jo = null;
        try {
            jo = new JSONObject(result);

            if( jo.getString("error") != null){
                CalloutManager.getInstance().showHtmlToast(jo.getString("error").toString());
            }
        } catch (JSONException e) {
            Log.d("WTaskIncomeManager", "no err!!!");
        }

        try {
            // Unpaid replies nest the item array under "list" inside a "data" object, next to the
            // "top" totals read below.
            parseUnpaidItems(jo.getJSONObject("data").getJSONArray("list"));

            // totals row at the head of the list, followed by a type 3 item
            if(allUnpaid.size() > 0) {
                WTaskIncomeData top = new WTaskIncomeData();
                top.setType(2);
                top.setId("top");
                // A missing "top" object throws here, after the items have been added; the catch
                // then empties allUnpaid, so that reply shows nothing.
                top.setDate(jo.getJSONObject("data").getJSONObject("top").getString("date"));
                top.setPay(jo.getJSONObject("data").getJSONObject("top").getDouble("fee"));
                top.setRealPay(jo.getJSONObject("data").getJSONObject("top").getDouble("realfee"));
                // The totals row always has the id "top" and sits at index 0, so on later pages
                // the duplicate check finds it first and neither header row is added again; the
                // totals stay those of the first reply after the list was last emptied.
                if(!isDuplicate(top,allUnpaid)){
                    allUnpaid.add(0, top);

                    WTaskIncomeData it = new WTaskIncomeData();
                    it.setType(3);
                    allUnpaid.add(1, it);
                }
            }
        }catch (Exception e){
            Log.d("WTaskIncomeManager", "未结算列表为空");
            allUnpaid.clear();
        }finally {

            // Runs after success or failure, so each unpaid reply ends with the shown list rebuilt
            // and one round of notifications.
            this.unpaid.clear();
            this.unpaid.addAll(allUnpaid);
            notifyListeners();
        }
    }

    private void parseUnpaidItems(JSONArray jsonArray){
        try {
            int length = jsonArray.length();
            for(int i=0;i<length;i++){
                JSONObject jo = jsonArray.getJSONObject(i);

                WTaskIncomeData data = new WTaskIncomeData();
                data.setType(0);
                data.setId(jo.getString("id"));
                data.setPublishtime(jo.getLong("publishtime"));

                data.setPay(jo.getDouble("incomeprice"));
                data.setRealPay(jo.getDouble("realprice"));
                data.setPaytype(jo.getInt("paytype"));

                if(!isDuplicate(data,allUnpaid))
                    allUnpaid.add(data);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void parsePaidItems(JSONArray jsonArray){
        try {
            int length = jsonArray.length();

            for(int i=0;i<length;i++){
                JSONObject jo = jsonArray.getJSONObject(i);

                WTaskIncomeData data = new WTaskIncomeData();
                data.setType(1);
                // Paid rows carry no id, so the date serves as the id and the duplicate check
                // keeps one row per date.
                data.setId(jo.getString("date"));
                data.setDate(jo.getString("date"));
                data.setPay(jo.getDouble("fee"));
                data.setRealPay(jo.getDouble("realfee"));
                if(!isDuplicate(data,allPaid))
                    allPaid.add(data);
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

    public void setIncomeType(int incomeType) {
        // Switches type without clearing anything, so each type keeps the rows it has loaded.
        this.incomeType = incomeType;
    }

    public void setFilter(String filter) {
        // Clears only on a real change; a new filter empties both types, since both requests send
        // it.
        if(!this.filter.equals(filter)){
            this.filter = filter;
            clearAll();
        }
    }
}
