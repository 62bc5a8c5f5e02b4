/*
 * Holds the detail of one task order and turns it into display rows for listeners. A caller sets
 * the order id and calls requestDetail. HttpManager routes the reply for the registered request
 * type to onResponse, which passes it to parseDetail. parseDetail fills the shared detail object
 * field by field, then rebuilds statusItems, infoItems and incomeList in place and notifies
 * listeners with no strings. The three lists are cleared and refilled rather than replaced, so
 * references obtained from the getters stay current across replies, and every caller of
 * getInstance sees the same order id and lists.
 */
package com.evlato.liuda.control.app1.task;

import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.task.MyTaskDetailData;
import com.evlato.liuda.model.task.MyTaskIncomeData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.OldOrderDetailRequest;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务管理类
 */
public class MyTaskDetailManager2 implements ResponseListener {

    /**
     * Compared with the orderid in each reply. It starts empty, so calling requestDetail before
     * setOrderId sends an empty id.
     */
    private String orderId = "";
    private MyTaskDetailData detail;
    private List<CommonData> statusItems;
    private List<CommonData> infoItems;
    private List<MyTaskIncomeData> incomeList;
    /**
     * Notified after each successful parse; addListener keeps duplicates out.
     */
    private List<StringListener> listeners;

    private static MyTaskDetailManager2 instance;
    /**
     * Must match the string in onResponse's switch, because HttpManager delivers replies under
     * this key.
     */
    private static final String[] requestTypes = {"my task old detail req"};

    /**
     * The contains check keeps a listener from being registered twice and then notified twice per
     * reply.
     */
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
     * When called with no arguments, as parseDetail does, result is an empty array. Nothing is
     * logged, and each listener's onStrings receives an empty array. Null entries in the listener
     * list are skipped.
     */
    public void notifyListeners(String... result) {
        for (String str :
                result) {
            Log.d("MyTaskDetailManager", str);
        }
        for (StringListener listener : listeners
                ) {
            if (listener != null) {
                listener.onStrings(result);
            }
        }
    }

    /**
     * Registers for replies once, at creation. All collections are created here and never
     * reassigned, so the getters never return null.
     */
    private MyTaskDetailManager2() {
        HttpManager.getInstance().addListeners(requestTypes, this);
        listeners = new ArrayList<>();
        detail = new MyTaskDetailData();
        statusItems = new ArrayList<>();
        infoItems = new ArrayList<>();
        incomeList = new ArrayList<>();
    }

    /**
     * Lazily creates the single instance under a class lock. The second null check stops two
     * threads that both passed the first check from building two instances, each of which would
     * register with HttpManager.
     */
    public static MyTaskDetailManager2 getInstance() {
        if (instance == null) {
            synchronized (MyTaskDetailManager2.class) {
                if (instance == null) {
                    instance = new MyTaskDetailManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Only queues the request. The result arrives later through onResponse, so callers see it via
     * a StringListener rather than a return value.
     */
    public void requestDetail() {
        RequestPackage requestPackage = OldOrderDetailRequest.createOldOrderDetail(this.orderId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String requestType, String response) {
        // Any other request type is ignored; only the one listed in requestTypes is registered.
        switch (requestType) {
            case "my task old detail req":
                parseDetail(response);
                break;
        }
    }

    private void parseDetail(String response) {

        // JSONObject.getString throws JSONException when "error" is absent, so the catch is the
        // normal no-error path. Reaching the toast means the key exists, and the return then skips
        // all parsing. A reply that is not valid JSON also lands in the catch.
        try { // 检查error
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("error") != null) {
                // show error
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("error").toString());
                return;
            }
        } catch (JSONException e) {
            Log.d("MyTaskDetailManager", "no err!!!");
        }

        // A reply is used only if status is "success" and data.orderid equals the id set at this
        // moment, so a reply for an order the caller has since moved away from is dropped without
        // notifying. A missing status, data or orderid throws into the outer catch, which also
        // skips notifying.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("success") && jsonObject.getJSONObject("data").getString("orderid").equals(getOrderId())) {
                // Each field has its own try, so one missing or mistyped key does not stop the
                // rest. A failed field keeps the value detail already held, which may come from an
                // earlier order unless clearAll ran in between.
                try {
                    detail.orderid = jsonObject.getJSONObject("data").getString("orderid");
                } catch (Exception e) {
                }
                try {
                    detail.content = jsonObject.getJSONObject("data").getString("content");
                } catch (Exception e) {
                }
                try {
                    detail.cStatus = jsonObject.getJSONObject("data").getInt("cStatus");
                } catch (Exception e) {
                }
                try {
                    detail.statusname = jsonObject.getJSONObject("data").getString("statusname");
                } catch (Exception e) {
                }
                try {
                    detail.meidaname = jsonObject.getJSONObject("data").getString("meidaname");
                } catch (Exception e) {
                }
                try {
                    detail.taskname = jsonObject.getJSONObject("data").getString("taskname");
                } catch (Exception e) {
                }
                try {
                    detail.taskClick = jsonObject.getJSONObject("data").getInt("taskClick");
                } catch (Exception e) {
                }
                try {
                    detail.taskIncome = jsonObject.getJSONObject("data").getDouble("taskIncome");
                } catch (Exception e) {
                }
                try {
                    detail.todayincome = jsonObject.getJSONObject("data").getDouble("todayincome");
                } catch (Exception e) {
                }
                try {
                    detail.todayClick = jsonObject.getJSONObject("data").getInt("todayClick");
                } catch (Exception e) {
                }
                try {
                    detail.plattype = jsonObject.getJSONObject("data").getInt("plattype");
                } catch (Exception e) {
                }
                try {
                    // Both time fields are read as int seconds; buildInfoItems converts them to
                    // milliseconds.
                    detail.starttime = jsonObject.getJSONObject("data").getInt("starttime");
                } catch (Exception e) {
                }
                try {
                    detail.accepttime = jsonObject.getJSONObject("data").getInt("accepttime");
                } catch (Exception e) {
                }
                try {
                    detail.weibo_url = jsonObject.getJSONObject("data").getString("weibo_url");
                } catch (Exception e) {
                }
                try {
                    detail.type = jsonObject.getJSONObject("data").getInt("type");
                } catch (Exception e) {
                }
                // The list is replaced before parsing, so a missing incomeInfo array leaves it
                // empty. If one entry lacks income, realclick or feedday, the loop stops and only
                // the entries before it are kept.
                try {
                    detail.incomeInfo = new ArrayList<MyTaskIncomeData>();
                    JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("incomeInfo");
                    for (int i = 0, len = dataArray.length(); i < len; i++) {
                        MyTaskIncomeData incomeData = new MyTaskIncomeData();
                        JSONObject dataObject = (JSONObject) dataArray.get(i);
                        incomeData.income = dataObject.getDouble("income");
                        incomeData.realclick = dataObject.getInt("realclick");
                        incomeData.feedday = dataObject.getString("feedday");
                        detail.incomeInfo.add(incomeData);
                    }

                } catch (Exception e) {
                }

                // The reply gives one string per image, so the same value goes into all three size
                // fields.
                try {
                    detail.imageDatas = new ArrayList<ImageData>();
                    JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("image");
                    for (int i = 0, len = dataArray.length(); i < len; i++) {
                        ImageData imageData = new ImageData();
                        imageData.thumbnail = dataArray.get(i).toString();
                        imageData.bmiddle = dataArray.get(i).toString();
                        imageData.square = dataArray.get(i).toString();
                        detail.imageDatas.add(imageData);
                    }
                } catch (Exception e) {
                }

                // The builders and fillIncomeList all read detail, so they run only after every
                // field above is set. Listeners are told last so they read complete lists.
                buildStatusItems();
                buildInfoItems();
                fillIncomeList();
                notifyListeners();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies into the existing list instead of assigning detail.incomeInfo, so a list already
     * handed out by getIncomeList sees the new rows.
     */
    private void fillIncomeList() {
        incomeList.clear();
        if (detail.incomeInfo != null) {
            incomeList.addAll(detail.incomeInfo);
        }
    }

    /**
     * Empties infoItems, then appends rows in display order.
     */
    private void buildInfoItems() {
        infoItems.clear();
        CommonData commonData;
        // 任务名称
        commonData = new CommonData();
        commonData.label = "任务名称";
        commonData.content = detail.taskname;
        infoItems.add(commonData);
        // 订单号
        commonData = new CommonData();
        commonData.label = "订单号";
        commonData.content = detail.orderid;
        infoItems.add(commonData);
        // 接单时间/发布时间
        commonData = new CommonData();
        // A plattype of 0 selects the publish-time label with starttime; any other value selects
        // the accept-time label with accepttime. Multiplying by 1000L makes the product a long:
        // 1500000000 times 1000 would overflow int, but as long it gives 1500000000000 ms.
        commonData.label = (detail.plattype == 0) ? "发布时间": "接单时间";
        commonData.content = (detail.plattype == 0) ? TimeTools.formatDateTimeSeconds(detail.starttime*1000L) : TimeTools.formatDateTimeSeconds(detail.accepttime*1000L);
        infoItems.add(commonData);
        // 发布方式
        commonData = new CommonData();
        commonData.label = "发布方式";
        commonData.content = UiDataHelper.getArticleTypeName(detail.type);
        infoItems.add(commonData);
        // 广告文案
        commonData = new CommonData();
        commonData.label = "广告文案";
        commonData.content = detail.content;
        infoItems.add(commonData);
        // Only type 1 adds an image row, marked with type 4. Its imageDataList refers to the
        // detail's own list rather than a copy.
        if (detail.type == 1) {
            commonData = new CommonData();
            commonData.type = 4;
            commonData.label = "图片";
            commonData.imageDataList = detail.imageDatas;
            Log.d("MyTaskDetailManager", commonData.imageDataList.toString());
            infoItems.add(commonData);
        }
    }

    /**
     * The rows depend on cStatus. A value of 2 gives five rows: account, status, today clicks,
     * total clicks and total income. A value of 3 gives four, leaving out today clicks. A value of
     * 1, or any other value, gives only account and status. The getInstance lookup in the switch
     * reads the same detail object as the field.
     */
    public void buildStatusItems() {
        statusItems.clear();
        switch (MyTaskDetailManager2.getInstance().getDetail().cStatus) {
            case 2: {
                CommonData commonData = new CommonData();
                commonData.label = "接单账号";
                commonData.content = detail.meidaname;
                statusItems.add(commonData);
                commonData = new CommonData();
                commonData.label = "订单状态";
                commonData.content = (UiDataHelper.getOrderStatusName(detail.cStatus));
                statusItems.add(commonData);
                commonData = new CommonData();
                commonData.label = "今日点击";
                commonData.content = StringTools.wrapColor("" + detail.todayClick, "#FFA400");
                statusItems.add(commonData);
                commonData = new CommonData();
                commonData.label = "累计点击";
                commonData.content = StringTools.wrapColor("" + detail.taskClick, "#FFA400");
                statusItems.add(commonData);
                commonData = new CommonData();
                commonData.label = "累计佣金";
                // The income row starts enabled with a down arrow and is disabled when taskIncome
                // is zero or negative. For example, 0.0 gives enble false while 0.01 keeps it
                // true. The arrow id is set either way.
                commonData.enble = true;
                commonData.arrowId = R.drawable.custom_down_arrow;
                if (detail.taskIncome <= 0.00f) {
                    commonData.enble = false;
                }
                commonData.content = StringTools.wrapColor(MoneyFormat.formatYuan(detail.taskIncome), "#FFA400");
                statusItems.add(commonData);
                break;
            }
            case 3: {
                CommonData commonData = new CommonData();
                commonData.label = "接单账号";
                commonData.content = detail.meidaname;
                statusItems.add(commonData);
                commonData = new CommonData();
                commonData.label = "订单状态";
                commonData.content = (UiDataHelper.getOrderStatusName(detail.cStatus));
                statusItems.add(commonData);
                commonData = new CommonData();
                commonData.label = "累计点击";
                commonData.content = StringTools.wrapColor("" + detail.taskClick, "#FFA400");
                statusItems.add(commonData);
                commonData = new CommonData();
                commonData.label = "累计佣金";
                commonData.enble = true;
                commonData.arrowId = R.drawable.custom_down_arrow;
                if (detail.taskIncome <= 0.00f) {
                    commonData.enble = false;
                }
                commonData.content = StringTools.wrapColor(MoneyFormat.formatYuan(detail.taskIncome), "#FFA400");
                statusItems.add(commonData);
                break;
            }
            case 1:
            default: {
                // 接单账号
                CommonData commonData = new CommonData();
                commonData.label = "接单账号";
                commonData.content = detail.meidaname;
                statusItems.add(commonData);
                commonData = new CommonData();
                commonData.label = "订单状态";
                commonData.content = (UiDataHelper.getOrderStatusName(detail.cStatus));
                statusItems.add(commonData);
                break;
            }
        }
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public MyTaskDetailData getDetail() {
        return detail;
    }

    /**
     * Resets detail through its clear method and empties the three lists in place; orderId and
     * listeners are left as they are.
     */
    public void clearAll() {
        detail.clear();
        statusItems.clear();
        infoItems.clear();
        incomeList.clear();
    }

    public List<CommonData> getStatusItems() {
        return statusItems;
    }

    public List<CommonData> getInfoItems() {
        return infoItems;
    }

    public List<MyTaskIncomeData> getIncomeList() {
        return incomeList;
    }
}
