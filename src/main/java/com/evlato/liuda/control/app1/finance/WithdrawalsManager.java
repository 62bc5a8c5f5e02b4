/*
 * Fetches withdrawal info (a balance, a flag and a mobile number) and keeps the latest values for
 * the getters. requestInfo queues the request, and onResponse stores the three fields from a
 * successful reply and notifies listeners with the string "WithdrawalsManager". Until a reply is
 * stored, balance is 0.0 and the strings are null.
 */
package com.evlato.liuda.control.app1.finance;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.account.CashInfoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现管理器
 */

public class WithdrawalsManager implements ResponseListener {
    private static WithdrawalsManager instance;

    private List<StringListener> listeners;

    private double balance;
    private String flag;
    private String mobile;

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

    public void notifyListeners(String... strings) {
        for (String s : strings) Log.d("WithdrawalsManager", s);
        for (StringListener listener : listeners)
            if (listener != null)
                listener.onStrings(strings);
    }

    public static WithdrawalsManager getInstance() {
        if (instance == null) {
            synchronized (WithdrawalsManager.class) {
                if (instance == null) {
                    instance = new WithdrawalsManager();
                }
            }
        }
        return instance;
    }

    private WithdrawalsManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);

        listeners = new ArrayList<>();
    }

    @Override
    public void onResponse(String t, String s) {
        //数据正常且没有错误
        if (RespErrorManager.handleError(s))
            return;

        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getString("status").equals("success")) {
                // The three fields are read in order with no per-field handling. A missing flag or
                // mobile aborts the read after balance is already updated, and listeners are not
                // notified.
                balance = jsonObject.getDouble("balance");
                flag = jsonObject.getString("flag");
                mobile = jsonObject.getString("mobile");

                notifyListeners("WithdrawalsManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestInfo() {
        RequestPackage request = CashInfoRequest.create();
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * The only type registered with HttpManager, so every reply reaching onResponse is treated as
     * withdrawal info without checking its type.
     */
    public static final String[] requestTypes = new String[]
            {
                    "get withdrawals info req",                 //获取提现信息
            };

    public double getBalance() {
        return balance;
    }

    public String getFlag() {
        return flag;
    }

    public String getMobile() {
        return mobile;
    }
}
