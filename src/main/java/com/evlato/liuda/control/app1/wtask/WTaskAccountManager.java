/*
 * Keeps a paged list of accounts fetched from the server. requestPage queues a list request with
 * HttpManager. onResponse parses the reply into allAccounts, copies it into accounts (the list
 * getAccounts hands out) and then tells each StringListener. refresh asks for page 1, sized to
 * cover everything already loaded, and empties allAccounts; loadMore asks for the page after the
 * loaded count. findAccount, used by WTaskAccountInfoManager, searches allAccounts by platform id.
 */
package com.evlato.liuda.control.app1.wtask;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.wTask.WTaskAccountData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.wtask.WrwLoginListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTaskAccountManager implements ResponseListener {
    private static WTaskAccountManager instance;

    /**
     * Working list that parseAccounts fills; accounts receives a copy of it only after a reply has
     * been handled, so readers of getAccounts see it change once per reply.
     */
    private List<WTaskAccountData> allAccounts;

    private List<WTaskAccountData> accounts;

    public List<WTaskAccountData> getAccounts() {
        return accounts;
    }

    /**
     * Compares getPlatid with equals and returns a clone of the first match; returns null when
     * nothing matches, including while the list is empty.
     */
    public WTaskAccountData findAccount(String platId){
        for(WTaskAccountData data : allAccounts){
            if(data.getPlatid().equals(platId))return data.clone();
        }
        return null;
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

    /**
     * Each non-null listener gets onStrings in the order it was added; addListener keeps the same
     * listener from being added twice.
     */
    public void notifyListeners(){
        for(StringListener listener : listeners){
            if(listener != null)listener.onStrings();
        }
    }

    private List<StringListener> listeners;


    public static WTaskAccountManager getInstance() {
        if (instance == null) {
            synchronized (WTaskAccountManager.class){
                if(instance ==null){
                    instance = new WTaskAccountManager();
                }
            }
        }
        return instance;
    }

    private final static String[] requestNames = {
            "wtask account list req"
    };
    private WTaskAccountManager(){
        HttpManager.getInstance().addListeners(requestNames,this);
        allAccounts = new ArrayList<>();
        accounts = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public int getCount(){
        return allAccounts.size();
    }

    private int pageSize = 20;

    private int total;

    public void clearData(){
        allAccounts.clear();
        accounts.clear();
    }

    private void clearList(){
        allAccounts.clear();
    }

    public void requestPage( int page,int length){
        RequestPackage rp = WrwLoginListRequest.createWrwLoginListRequest(page, length);
        HttpManager.getInstance().addRequest(rp);
    }

    public void refresh(){
        int count = getCount();
        // Asks for at least one full page, or for everything already loaded in a single page 1:
        // with 7 accounts loaded the request is (1, 20), with 45 it is (1, 45).
        int p = count<pageSize?pageSize:count;
        requestPage(1, p);
        // Only the working list is emptied here; accounts keeps the rows shown until onResponse
        // copies the new reply in.
        clearList();
    }

    public void loadMore(){
            // Asks for the page after the loaded count: 40 loaded gives 40/20+1 = 3, and 45 loaded
            // also gives page 3, whose first five accounts the id check in parseAccounts then
            // drops.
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
            Log.d("WTaskAccountManager", "no err!!!");
        }

        try {
            // A reply lacking "count" or "list" throws here and lands in the catch, which empties
            // both lists.
            total = jo.getInt("count");
            parseAccounts(jo.getJSONArray("list"));
        }catch (Exception e){
            allAccounts.clear();
            accounts.clear();
            e.printStackTrace();
        }finally {
            // Runs after success and failure alike, so listeners hear of every reply, and they get
            // an empty list after a failure.
            this.accounts.clear();
            this.accounts.addAll(allAccounts);
            notifyListeners();
        }
    }

    private void parseAccounts(JSONArray jsonArray){
        try {
            int length = jsonArray.length();
            // Each reply adds to the accounts loaded so far (refresh empties them first), and the
            // id check drops an account that a page asked for again already holds.
            for(int i=0;i<length;i++){
                // getString on a missing id, platid, nick or avatar throws JSONException, which
                // ends the loop in the catch below; accounts added before that entry are kept.
                JSONObject jo = jsonArray.getJSONObject(i);

                WTaskAccountData data = new WTaskAccountData();
                data.setId(jo.getString("id"));
                data.setPlatid(jo.getString("platid"));
                data.setNick(jo.getString("nick"));
                data.setAvatar(jo.getString("avatar"));

                // Each level of the token is checked for null, and the expiry is set only when
                // both accesstoken and client are present; the account is added either way.
                JSONObject ati = JsonUtils.getJsonObject(jo,"accesstoken");
                if(ati != null){
                    JSONObject client = JsonUtils.getJsonObject(ati,"client");
                    if(client != null){
                        long expire = JsonUtils.getLong(client,"expire");
                        data.setExpire(expire);
                    }
                }

                if(!hasAccount(data))allAccounts.add(data);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private boolean hasAccount(WTaskAccountData data){
        for(WTaskAccountData acc : allAccounts){
            if(acc.getId().equals(data.getId())){
                return true;
            }
        }
        return false;
    }

}
