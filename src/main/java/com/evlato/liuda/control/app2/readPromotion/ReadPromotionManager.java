/*
 * Loads two option lists from the server, trade categories as TradeData and budget entries as
 * plain strings, and exposes them through getters. As a ConfirmListener, it queues both requests
 * through HttpManager in onConfirm. Their responses come back through onResponse under the two
 * keys in requestKeys, and each parser replaces the contents of its own list. Callers read the
 * lists through the getters, and nothing in these methods signals when they are refilled.
 */
package com.evlato.liuda.control.app2.readPromotion;

import android.util.Log;

import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.app2.readPromotion.TradeData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.http.request.task.BudgetRequest;
import com.evlato.liuda.netWork.http.request.task.TradeClassRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadPromotionManager implements ConfirmListener, ResponseListener {
    /**
     * onResponse matches each of these literals, so a key changed here must be changed there too.
     */
    public static final String[] requestKeys = new String[]{"trade grid req","budget grid req"};

    private static ReadPromotionManager instance = new ReadPromotionManager();
    private List<TradeData> tradeList ;
    private List<String> budgetList ;

    /**
     * Returns the live list, which later responses clear and refill in place. The same holds for
     * getTradeList.
     */
    public List<String> getBudgetList(){
        return  budgetList;
    }

    public List<TradeData> getTradeList(){
        return  tradeList;
    }

    private ReadPromotionManager() {
        tradeList = new ArrayList<>();
        budgetList = new ArrayList<>();
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    public static ReadPromotionManager getInstance() {
        if (instance == null) {
            synchronized (ReadPromotionManager.class) {
                if (instance == null) {
                    instance = new ReadPromotionManager();
                }
            }
        }
        return instance;
    }

    private ListenerDispatcher controller = new ObserverHub();

    @Override
    public void onConfirm() {
        // Both requests are queued on every confirm. Each parser touches only its own list, so the
        // order in which replies complete does not matter.
        requestBudgets();
        requestTrades();
    }

    private void requestTrades(){
        // Queues the request built by BudgetRequest.newBudgetRequest. The list its reply fills is
        // decided by the key it returns under in onResponse.
        final RequestPackage request = BudgetRequest.newBudgetRequest();
        HttpManager.getInstance().addRequest(request);
    }

    private void requestBudgets(){
        // Queues the request built by TradeClassRequest.newTaskClassRequest, routed the same way
        // by key.
        final RequestPackage request = TradeClassRequest.newTaskClassRequest();
        HttpManager.getInstance().addRequest(request);
    }


    @Override
    public void onCancel() {
        // nothing
    }

    @Override
    public void onResponse(String key, String response) {
        switch (key){
            case "trade grid req" :
                parseTradeResponse(response);
                break;
            case "budget grid req":
                parseBudgetResponse(response);
                break;
        }
    }

    private void parseBudgetResponse(String response) {
        if (RespErrorManager.handleError(response)) {
            return;
        }
        try{
            JSONObject object = new JSONObject(response);
            if(object.getString("status").equals("success")){
                JSONArray array = JsonUtils.getJsonArray(object, "data");
                final int length = array.length();
                // Cleared only after a success status and a readable "data" array. An error
                // response leaves the previous list intact, and each array entry is read as a
                // string.
                budgetList.clear();
                for(int i = 0; i < length; i++) {
                    String name = array.getString(i);
                    budgetList.add(name);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void parseTradeResponse(String response) {
        // Logs the full raw response under the tag "ReadPromotionModule" before any error check.
        Log.d("ReadPromotionModule", response);
        if (RespErrorManager.handleError(response)) {
            return;
        }

        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("success")) {

                JSONArray array = JsonUtils.getJsonArray(object, "data");
                parseTrades(array, tradeList);
            }
        }catch (final Exception e){
            e.printStackTrace();
        }
    }

    private void parseTrades(JSONArray array, List<TradeData> tradeList) {
        // Cleared before parsing begins. If element i fails, only elements 0 through i-1 remain in
        // the list.
        tradeList.clear();
        try{
            final int length = array.length();

            for(int i = 0; i < length; i++){
                JSONObject object = array.getJSONObject(i);
                TradeData trade = new TradeData();
                trade.id = JsonUtils.getString(object,"id");
                trade.classname = JsonUtils.getString(object, "classname");
                trade.pic = JsonUtils.getString(object,"pic");
                tradeList.add(trade);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
