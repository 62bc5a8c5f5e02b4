/*
 * Holds one account, chosen by platform id, and fetches its home info from the server.
 * selectAccount stores the id and a copy of the matching entry from WTaskAccountManager.
 * requestInfo queues a request for that id with HttpManager, and onResponse writes the returned
 * user type into the stored copy. selectAccount has to run before requestInfo, since until then
 * both the id and the account are null.
 */
package com.evlato.liuda.control.app1.wtask;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.wTask.WTaskAccountData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.wtask.WrwIndexRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WTaskAccountInfoManager implements ResponseListener {
    private static WTaskAccountInfoManager instance;
    private String platId;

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

    private List<StringListener> listeners;
    private WTaskAccountData accountData;

    public static WTaskAccountInfoManager getInstance() {
        if (instance == null) {
            synchronized (WTaskAccountInfoManager.class){
                if(instance ==null){
                    instance = new WTaskAccountInfoManager();
                }
            }
        }
        return instance;
    }

    private final static String[] requestNames = {
            "wtask home info request"
    };
    /**
     * Registers with HttpManager for the request names above, so that replies to them come back
     * through onResponse.
     */
    private WTaskAccountInfoManager(){
        HttpManager.getInstance().addListeners(requestNames,this);
        listeners = new ArrayList<>();
    }

    public void requestInfo(){
        RequestPackage rp = WrwIndexRequest.createWrwIndexRequest(platId);
        HttpManager.getInstance().addRequest(rp);
    }

    @Override
    public void onResponse(String requestName, String result) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(result);

            // org.json's getString throws when "error" is absent, so a reply without it drops into
            // the catch below and is still read by the second block; an error that is present is
            // shown as a toast.
            if( jo.getString("error") != null){
                CalloutManager.getInstance().showHtmlToast(jo.getString("error").toString());
            }
        } catch (JSONException e) {
            Log.d("WTaskAccInfoManager", "no err!!!");
        }

        try {
                // Only a "success" status updates the account; a missing key, a non-object "data"
                // or a missing "wrwusertype" throws and is printed, leaving the user type as it
                // was.
                if(jo.getString("status").equals("success")){
                    this.accountData.setUserType(jo.getJSONObject("data").getInt("wrwusertype"));
                }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void selectAccount(String platId){
        this.platId = platId;
        // findAccount returns a clone rather than the list entry itself, or null when no account
        // has this platform id.
        this.accountData = WTaskAccountManager.getInstance().findAccount(platId);
    }

    public WTaskAccountData getAccountData() {
        return accountData;
    }
}
