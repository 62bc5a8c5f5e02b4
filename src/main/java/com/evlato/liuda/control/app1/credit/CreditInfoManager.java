/*
 * Fetches a credit summary and keeps it in one shared CreditInfoData, which screens read after
 * they are told it changed. When the single instance is created, it registers with HttpManager for
 * the "credit info req" type. requestInfo queues the request, and onResponse fills the fields in
 * place. notifyListeners then passes "CreditInfoManager" to each registered StringListener.
 */
package com.evlato.liuda.control.app1.credit;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.credit.CreditInfoData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.credit.CreditInfoRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreditInfoManager implements ResponseListener {

    private static final String[] requestTypes = new String[]
            {
                    "credit info req"
            };

    /**
     * The instance is created eagerly when the class loads, so the HttpManager registration
     * happens on first use of the class.
     */
    private static CreditInfoManager instance = new CreditInfoManager();

    public static CreditInfoManager getInstance() {
        return instance;
    }

    private List<StringListener> listeners;

    private CreditInfoData info;

    private CreditInfoManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        listeners = new ArrayList<>();
        info = new CreditInfoData();
    }

    public void clearInfo() {
        info.clear();
    }

    /**
     * Duplicate registrations are skipped, so a listener is called once per notification.
     */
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

    /**
     * Every string is logged before any listener runs. Null entries in the list are skipped.
     */
    public void notifyListeners(String... strings) {
        for (String s : strings) {
            Log.d("CreditInfoManager",s);
        }
        for (StringListener l : listeners) {
            if (l != null) {
                l.onStrings(strings);
            }
        }
    }

    @Override
    public void onResponse(String url, String data) {
        // When RespErrorManager reports an error, the cached info is left untouched and no
        // listener is notified.
        if (RespErrorManager.handleError(data)) {
            return;
        }
        try {
            JSONObject rjso = new JSONObject(data);

            // Only a success status changes info. Any other status leaves the previous values and
            // sends no notification.
            if (rjso.getString("status").equals("success")) {
                JSONObject obj = JsonUtils.getJsonObject(rjso, "data");

                info.credit = JsonUtils.getString(obj, "credit");
                info.level = JsonUtils.getString(obj, "level");
                info.totalnum = JsonUtils.getString(obj, "totalnum");
                info.fnum = JsonUtils.getString(obj, "fnum");
                info.snum = JsonUtils.getString(obj, "snum");
                info.rule = JsonUtils.getString(obj, "rule");

                // The task counters are read from the "gznum" and "fsnum" keys.
                info.task1 = JsonUtils.getString(obj, "gznum");
                info.task2 = JsonUtils.getString(obj, "fsnum");

                this.notifyListeners("CreditInfoManager");

            }
        } catch (Exception ex) {
            // Any parse failure, including a missing status, is only printed and listeners are not
            // notified.
            ex.printStackTrace();
        }
    }


    public CreditInfoData getInfo() {
        return info;
    }

    /**
     * The request is only queued here. Callers of getInfo see the new values after onResponse runs
     * and listeners are told.
     */
    public void requestInfo() {
        RequestPackage pack = CreditInfoRequest.create();
        HttpManager.getInstance().addRequest(pack);
    }

}
