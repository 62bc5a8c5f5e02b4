/*
 * Fetches the user's payment accounts from the server and keeps one of them, the last whose
 * plattype is 1, as the current payment way. requestPayWay queues the wallet list request. The
 * reply comes back through onResponse, which parses data.list into payWay and then notifies
 * listeners with the type string. hasAccount and getPayWay read whatever payWay holds after the
 * most recent parse.
 */
package com.evlato.liuda.control.app1.finance;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.finance.PayWayData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.account.WalletListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付方式管理类
 */

public class PayWayManager implements ResponseListener {

    /**
     * Never null: it is set in the constructor and replaced, not nulled, by each parse.
     */
    private PayWayData payWay;


    /**
     * 请求获取支付方式列表
     */
    public void requestPayWay() {

        RequestPackage requestPackage = WalletListRequest.create();

        HttpManager.getInstance().addRequest(requestPackage);

    }

    private static PayWayManager instance;

    public static PayWayManager getInstance() {
        if (instance == null) {
            synchronized (PayWayManager.class) {
                if (instance == null) {
                    instance = new PayWayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否有支付方式，是至少有一套支付方式
     */
    public boolean hasAccount() {
        // True only when the kept account carries an id above zero, which needs a parsed plattype
        // 1 entry with an id.
        Log.d("PayWayManager", "判断是否有支付账号" + (payWay.id > 0));
        return payWay.id > 0;
    }

    private List<StringListener> listeners;

    private PayWayManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        listeners = new ArrayList<>();
        payWay = new PayWayData();
    }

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
     * Logs each type string, then passes the whole set to every listener.
     */
    public void notifyListeners(String... strings) {
        for (String s : strings) Log.d("PayWayManager", s);
        for (StringListener listener : listeners)
            if (listener != null)
                listener.onStrings(strings);
    }

    @Override
    public void onResponse(String t, String s) {
        // Listeners get the same type on an error as on success, so a caller waiting for the list
        // hears back either way. In the error case payWay keeps its previous value.
        if (RespErrorManager.hasError(s)) {
            notifyListeners("pay way list req");
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(s);

            if (jsonObject.getString("status").equals("success")) {

                // The accounts sit under data.list, not directly under data. If either is missing,
                // the exception is caught below and listeners are not notified.
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");

                parsePayWays(array);

                notifyListeners("pay way list req");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析 plattype 为 1 的支付账号，多条时保留最后一条
     *
     * @param array
     */
    private void parsePayWays(JSONArray array) {

        int size = array.length();
        // Reset before the loop, so a list with no plattype 1 entry leaves an empty PayWayData
        // instead of the previous account.
        payWay = new PayWayData();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);         //plattype = 1
                if (jsonObject.getInt("plattype") == 1) {
                    // Each match starts a new object, so with several plattype 1 entries only the
                    // last one's fields survive. Fields missing from that entry keep the defaults
                    // of the new object.
                    payWay = new PayWayData();

                    try {
                        payWay.account = jsonObject.getString("account");
                    } catch (Exception e) {

                    }

                    try {
                        payWay.account_name = jsonObject.getString("account_name");
                    } catch (Exception e) {

                    }

                    try {
                        payWay.id = jsonObject.getInt("id");
                    } catch (Exception e) {

                    }

                    try {
                        payWay.userid = jsonObject.getString("userid");
                    } catch (Exception e) {

                    }

                    try {
                        payWay.createtime = jsonObject.getLong("createtime");
                    } catch (Exception e) {

                    }

                    try {
                        payWay.isdefault = jsonObject.getInt("isdefault");
                    } catch (Exception e) {

                    }

                    try {
                        payWay.status = jsonObject.getInt("status");
                    } catch (Exception e) {

                    }
                }

            } catch (Exception e) {
                // A malformed element, or one without plattype, shows a toast and stops the loop,
                // keeping any account found before it.
                CalloutManager.getInstance().showHtmlToast("解析数据失败");
                break;
            }
        }
    }

    /**
     * 提供对外可执行的数据对象
     */
    public PayWayData getPayWay() {
        return payWay;
    }

    private static final String[] requestTypes = new String[]
            {
                    "pay way list req"          //支付方式
            };

    public void clear() {
        payWay.clear();
    }
}
