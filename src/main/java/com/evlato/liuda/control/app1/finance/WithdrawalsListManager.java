/*
 * Keeps withdrawal records split by audit status into four lists, chosen by currentType from 1 to
 * 4, and pages each one in from the server. Every operation that reads, clears, requests or parses
 * a list works on the one currentType picks, so setCurrentType must be called before refresh or
 * loadMore for another status. A reply is accepted only when its auditstatus equals currentType.
 * Its records are merged into that status's list without repeating ids and copied into the
 * matching display list, and then listeners are notified with no arguments.
 */
package com.evlato.liuda.control.app1.finance;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.WithdrawalsData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.account.CashListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */

public class WithdrawalsListManager implements ResponseListener {
    private static WithdrawalsListManager instance;
    /**
     * Records per request, also used to turn the held count into a page number.
     */
    private int pageSize = 20;
    /**
     * Selects the list pair: the switches map 1 to pending, 2 to approved, 3 to processing and 4
     * to paid. The same value is sent with each request.
     */
    private int currentType = 1;

    private List<StringListener> listeners;

    /**
     * These lists hold records gathered across loaded pages. The display lists below are the
     * objects handed to the UI and are refilled in place rather than replaced.
     */
    private List<WithdrawalsData> pendingList;
    private List<WithdrawalsData> approvedList;
    private List<WithdrawalsData> processingList;
    private List<WithdrawalsData> paidList;

    private List<WithdrawalsData> pendingDisplayList;
    private List<WithdrawalsData> approvedDisplayList;
    private List<WithdrawalsData> processingDisplayList;
    private List<WithdrawalsData> paidDisplayList;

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
     * Calls onStrings with no arguments, so listeners learn only that some list changed and must
     * read currentType or the display lists themselves.
     */
    public void notifyListeners() {
        for (StringListener listener : listeners)
            if (listener != null)
                listener.onStrings();
    }

    public static WithdrawalsListManager getInstance() {
        if (instance == null) {
            synchronized (WithdrawalsListManager.class) {
                if (instance == null) {
                    instance = new WithdrawalsListManager();
                }
            }
        }
        return instance;
    }

    public int getCount() {
        // Any value outside 1 to 4 falls back to the pending list's size.
        switch (currentType) {
            case 1:
                return pendingList.size();
            case 2:
                return approvedList.size();
            case 3:
                return processingList.size();
            case 4:
                return paidList.size();
            default:
                return pendingList.size();
        }
    }

    private WithdrawalsListManager() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        pendingList = new ArrayList<>();
        approvedList = new ArrayList<>();
        processingList = new ArrayList<>();
        paidList = new ArrayList<>();

        pendingDisplayList = new ArrayList<>();
        approvedDisplayList = new ArrayList<>();
        processingDisplayList = new ArrayList<>();
        paidDisplayList = new ArrayList<>();

        listeners = new ArrayList<>();
    }

    /**
     * Clears all eight lists whatever currentType is; the display lists stay the same objects.
     */
    public void clearAll() {
        pendingList.clear();
        approvedList.clear();
        paidList.clear();
        processingList.clear();

        pendingDisplayList.clear();
        approvedDisplayList.clear();
        paidDisplayList.clear();
        processingDisplayList.clear();
    }

    private void clearCurrent() {
        // Only the list for currentType is emptied. Its display list keeps the old records until
        // the next accepted reply rebuilds it, and values outside 1 to 4 clear nothing.
        switch (currentType) {
            case 1:
                pendingList.clear();
                break;
            case 2:
                approvedList.clear();
                break;
            case 3:
                processingList.clear();
                break;
            case 4:
                paidList.clear();
                break;
            default:
                break;
        }
    }

    public void requestList(int page, int count) {
        // currentType is sent along so the server returns records of that status.
        RequestPackage request = CashListRequest.create(currentType, page, count);
        HttpManager.getInstance().addRequest(request);
    }

    public void refresh() {
        // With 45 records held, a refresh reloads page 1 with 45 records; with 8 held, it asks for
        // the usual 20. The current list is emptied only after its size is read.
        int count = getCount();
        requestList(1, count < pageSize ? pageSize : count);
        clearCurrent();
    }

    public void loadMore() {
        // 40 held records give page 40 / 20 + 1 = 3. A partial last page such as 45 also gives 3,
        // and the id check drops records already held.
        requestList(getCount() / pageSize + 1, pageSize);
    }

    @Override
    public void onResponse(String t, String text) {
        //数据正常且没有错误
        if (RespErrorManager.handleError(text))
            return;

        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.getString("status").equals("success")) {
                // A reply for another status, such as one requested before setCurrentType changed,
                // is dropped, so one status's records never land in another's list.
                if (JsonUtils.getInt(jsonObject, "auditstatus") == currentType) {           //判断返回的是正确的类型
                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "data");

                    if (jsonArray != null) {
                        // Values outside 1 to 4 parse nothing, yet listeners are still notified.
                        switch (currentType) {
                            case 1:
                                parseList(jsonArray, pendingList);
                                pendingDisplayList.clear();                                //每次加载清空原有列表，需要复用
                                pendingDisplayList.addAll(pendingList);
                                break;
                            case 2:
                                parseList(jsonArray, approvedList);
                                approvedDisplayList.clear();                                //每次加载清空原有列表，需要复用
                                approvedDisplayList.addAll(approvedList);
                                break;
                            case 3:
                                parseList(jsonArray, processingList);
                                processingDisplayList.clear();                                //每次加载清空原有列表，需要复用
                                processingDisplayList.addAll(processingList);
                                break;
                            case 4:
                                parseList(jsonArray, paidList);
                                paidDisplayList.clear();                                //每次加载清空原有列表，需要复用
                                paidDisplayList.addAll(paidList);
                                break;
                            default:
                                break;
                        }

                        //派发事件
                        notifyListeners();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //将服务器返回的数据解析到相应的列表中
    //需要对比数据是否已存在
    private void parseList(JSONArray array, List<WithdrawalsData> list) {
        // The id is read outside the per-field tries, so a record without an id throws to the
        // outer catch and ends parsing, keeping the records added before it. Other missing fields
        // only log and keep their defaults.
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                WithdrawalsData m;
                JSONObject jsonObject = array.getJSONObject(i);
                m = new WithdrawalsData();
                m.setId(jsonObject.getString("id"));

                try {
                    m.setFee(jsonObject.getDouble("fee"));
                } catch (JSONException e) {
                    Log.d("WithdrawalsListManager", "不能获取fee");
                }

                try {
                    m.setAuditstatus(jsonObject.getInt("auditstatus"));
                } catch (JSONException e) {
                    Log.d("WithdrawalsListManager", "不能获取auditstatus");
                }

                try {
                    m.setPaydate(jsonObject.getString("paydate"));
                } catch (JSONException e) {
                    Log.d("WithdrawalsListManager", "不能获取paydate");
                }

                try {
                    m.setPayee(jsonObject.getDouble("payee"));
                } catch (JSONException e) {
                    Log.d("WithdrawalsListManager", "不能获取payee");
                }

                try {
                    m.setTransfer(jsonObject.getDouble("transfer"));
                } catch (JSONException e) {
                    Log.d("WithdrawalsListManager", "不能获取transfer");
                }

                // reason is read only while status 3, the processing list, is selected.
                if (currentType == 3) {
                    try {
                        m.setReason(jsonObject.getString("reason"));
                    } catch (JSONException e) {
                        Log.d("WithdrawalsListManager", "不能获取reason");
                    }

                    Log.d("WithdrawalsListManager", m.getReason());
                }


                Log.d("WithdrawalsListManager", "" + m.getId() + m.getFee() + m.getPaydate() + m.getAuditstatus() + m.getTransfer());

                //判断是否已经存在,不存在才插入
                if (!containsId(m, list)) {
                    // Records whose id is already held, from this page or an earlier one, are
                    // skipped, so reloading overlapping pages does not duplicate them.
                    list.add(m);
                }


            }
        } catch (JSONException e) {
            Log.d("WithdrawalsListManager", "解析失败");
        }
    }

    //判断给定的数据对象是否已存在
    private boolean containsId(WithdrawalsData withdrawalsData, List<WithdrawalsData> list) {
        // Compares ids with equals; the first match ends the scan.
        for (WithdrawalsData m : list) {
            if (m.getId().equals(withdrawalsData.getId()))
                return true;
        }
        return false;
    }


    /**
     * The only type registered with HttpManager, so onResponse treats every reply it gets as a
     * withdrawal list without checking its type.
     */
    private static final String[] requestTypes = new String[]
            {
                    "withdrawals list req"

            };

    public int getCurrentType() {
        return currentType;
    }

    /**
     * No range check is made; getCount and onResponse show how values outside 1 to 4 behave.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }


    public List<WithdrawalsData> getPendingDisplayList() {
        return pendingDisplayList;
    }

    public List<WithdrawalsData> getApprovedDisplayList() {
        return approvedDisplayList;
    }

    public List<WithdrawalsData> getProcessingDisplayList() {
        return processingDisplayList;
    }

    public List<WithdrawalsData> getPaidDisplayList() {
        return paidDisplayList;
    }
}
