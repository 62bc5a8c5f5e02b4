/*
 * Fetches the detail of one task order and turns it into three display lists for listeners. A
 * caller sets the order id, registers a StringListener and calls requestDetail. HttpManager later
 * hands the reply to onResponse under the single request key, and parseResponse fills the shared
 * MyTaskDetailData. buildCardData, buildInfoList and updateIncomeList then rebuild the card rows,
 * info rows and income rows before listeners are told. The getters return the same list instances,
 * refilled on each reply, and clear empties them along with the detail.
 */
package com.evlato.liuda.control.app1.task;

import android.text.Html;
import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.task.MyTaskDetailData;
import com.evlato.liuda.model.task.MyTaskIncomeData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.OrderDetailRequest;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskDetailManager implements ResponseListener {

    private static MyTaskDetailManager instance;

    /**
     * Key under which the constructor subscribes to HttpManager; onResponse matches this exact
     * string.
     */
    private final static String[] requestKeys = {
            "my task detail req",
    };

    /**
     * Order whose detail is wanted; it starts empty, is sent by requestDetail and is compared
     * against each reply's orderid.
     */
    private String orderId = "";
    /**
     * One detail object reused across replies; parseResponse overwrites its fields in place rather
     * than replacing it.
     */
    private MyTaskDetailData detail;
    private List<StringListener> listeners;
    private List<CommonData> cardData;
    private List<CommonData> infoList;
    private List<MyTaskIncomeData> incomeList;

    /**
     * Registering with HttpManager here means replies under the detail key reach onResponse once
     * the singleton exists.
     */
    private MyTaskDetailManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
        listeners = new ArrayList<StringListener>();
        detail = new MyTaskDetailData();
        cardData = new ArrayList<CommonData>();
        infoList = new ArrayList<CommonData>();
        incomeList = new ArrayList<MyTaskIncomeData>();
    }

    /**
     * A listener that is already registered is ignored, so it is not told twice per reply.
     */
    public void addListener(StringListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener) {
        if (listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Each given string is logged, then the same array goes to every non-null listener;
     * parseResponse calls this with no arguments, so listeners receive an empty array.
     */
    public void notifyListeners(String... strings) {
        for (String str : strings) {
            Log.d("MyTaskDetailManager", str);
        }

        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings(strings);
            }
        }
    }

    /**
     * The inner check repeats the outer one under the class lock, so a thread that waited for the
     * lock does not build a second instance.
     */
    public static MyTaskDetailManager getInstance() {
        if (instance == null) {
            synchronized (MyTaskDetailManager.class) {
                if (instance == null) {
                    instance = new MyTaskDetailManager();
                }
            }
        }

        return instance;
    }

    /**
     * Uses whatever orderId holds at call time, so setOrderId must come first; the reply is
     * handled through onResponse.
     */
    public void requestDetail() {
        RequestPackage pkg = OrderDetailRequest.createOrderDetail(orderId);
        HttpManager.getInstance().addRequest(pkg);
    }

    @Override
    public void onResponse(String key, String jsonString) {
        // Only the detail key is handled; replies under any other key are ignored.
        switch (key) {
            case "my task detail req":
                parseResponse(jsonString);
                break;
        }
    }

    /**
     * In the first block, a reply that carries an error key shows that error as an HTML toast and
     * stops. When the key is absent, getString throws, and the handler only logs so that parsing
     * can go on.
     */
    private void parseResponse(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            if (jsonObject.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(
                        jsonObject.getString("error").toString());
                return;
            }
        } catch (JSONException e1) {
            Log.d("MyTaskDetailManager", "no err!!!");
        }
        try {
            // Nothing is changed unless status is success.
            if (jsonObject.getString("status").equals("success")) {
                String incomedetail = "";
                try {
                    incomedetail = jsonObject.getJSONObject("data").getString(
                            "orderid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply whose data.orderid differs from the current orderId is dropped, so
                // another order's reply cannot overwrite this one. If data has no orderid,
                // incomedetail stays empty and matches only while orderId is still its empty
                // default.
                if (incomedetail.equals(this.getOrderId())) {
                    // Every field is read in its own try, so a missing or mistyped key skips only
                    // that field. That field then keeps the value it had before this reply.
                    try {
                        detail.orderid = jsonObject.getJSONObject("data")
                                .getString("orderid");
                    } catch (Exception e) {
                    }
                    try {
                        detail.content = jsonObject.getJSONObject("data")
                                .getString("content");
                    } catch (Exception e) {
                    }
                    try {
                        detail.cStatus = jsonObject.getJSONObject("data")
                                .getInt("status");
                    } catch (Exception e) {
                    }
                    try {
                        detail.statusname = jsonObject.getJSONObject("data")
                                .getString("statusname");
                    } catch (Exception e) {
                    }
                    try {
                        detail.meidaname = jsonObject.getJSONObject("data")
                                .getString("meidaname");
                    } catch (Exception e) {
                    }
                    try {
                        detail.taskname = jsonObject.getJSONObject("data")
                                .getString("taskname");
                    } catch (Exception e) {
                    }
                    try {
                        detail.taskClick = jsonObject.getJSONObject("data")
                                .getInt("taskClick");
                    } catch (Exception e) {
                    }
                    try {
                        detail.taskIncome = jsonObject.getJSONObject("data")
                                .getDouble("taskIncome");
                    } catch (Exception e) {
                    }
                    try {
                        detail.todayincome = jsonObject.getJSONObject("data")
                                .getDouble("todayincome");
                    } catch (Exception e) {
                    }
                    try {
                        detail.todayClick = jsonObject.getJSONObject("data")
                                .getInt("todayClick");
                    } catch (Exception e) {
                    }

                    try {
                        detail.plattype = jsonObject.getJSONObject("data")
                                .getInt("plattype");
                    } catch (Exception e) {
                    }

                    try {
                        // starttime and accepttime are read as whole seconds; buildInfoList
                        // multiplies them by 1000L before formatting.
                        detail.starttime = jsonObject.getJSONObject("data")
                                .getInt("starttime");
                    } catch (Exception e) {
                    }

                    try {
                        detail.accepttime = jsonObject.getJSONObject("data")
                                .getInt("accepttime");
                    } catch (Exception e) {
                    }

                    try {
                        detail.weibo_url = jsonObject.getJSONObject("data")
                                .getString("weibo_url");
                    } catch (Exception e) {
                    }


                    try {
                        detail.type = jsonObject.getJSONObject("data")
                                .getInt("type");
                    } catch (Exception e) {
                    }

                    // income
                    try {
                        // incomeInfo is replaced by a new list first, so a reply without an
                        // incomeInfo array leaves it empty. If one entry lacks income, realclick
                        // or feedday, the loop stops there and keeps only the entries before it.
                        detail.incomeInfo = new ArrayList<>();
                        JSONArray list = jsonObject.getJSONObject("data").getJSONArray("incomeInfo");

                        for (int i = 0; i < list.length(); i++) {

                            MyTaskIncomeData temp = new MyTaskIncomeData();
                            JSONObject json = (JSONObject) list.get(i);

                            temp.income = json.getDouble("income");
                            temp.realclick = json.getInt("realclick");
                            temp.feedday = json.getString("feedday");

                            detail.incomeInfo.add(temp);
                        }
                    } catch (Exception e) {
                    }

                    //image array
                    try {
                        // Each element of image is one URL string, copied alike into thumbnail,
                        // bmiddle and square.
                        detail.imageDatas = new ArrayList<ImageData>();
                        JSONArray list = jsonObject.getJSONObject("data").getJSONArray("image");
                        for (int i = 0; i < list.length(); i++) {
                            ImageData temp = new ImageData();
                            temp.thumbnail = list.get(i).toString();
                            temp.bmiddle = list.get(i).toString();
                            temp.square = list.get(i).toString();

                            detail.imageDatas.add(temp);
                        }
                    } catch (Exception e) {
                    }

                    // All three lists are rebuilt before listeners are told, so a listener reading
                    // getCardData, getInfoList or getIncomeList sees this reply's data.
                    buildCardData();
                    buildInfoList();
                    updateIncomeList();
                    notifyListeners();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies into the existing list rather than replacing it, so the instance returned by
     * getIncomeList stays current.
     */
    private void updateIncomeList() {
        incomeList.clear();
        if (detail.incomeInfo != null) {
            incomeList.addAll(detail.incomeInfo);
        }
    }

    /**
     * Builds five rows in a fixed order: task name, order number, a time, publishing method and ad
     * copy. A sixth image row is added when type is 1.
     */
    private void buildInfoList() {
        infoList.clear();
        CommonData item = new CommonData();
        item.label = "任务名称";
        item.content = detail.taskname;
        infoList.add(item);

        item = new CommonData();
        item.label = "订单号";
        item.content = detail.orderid;
        infoList.add(item);

        item = new CommonData();
        // plattype 0 shows the publish time from starttime, and any other value shows the accept
        // time. Seconds become milliseconds, so starttime 1500 gives 1500000; the long literal
        // keeps the product from overflowing int.
        item.label = (detail.plattype == 0 ? "发布时间" : "接单时间");
        item.content = (detail.plattype == 0 ? TimeTools.formatDateTimeSeconds(detail.starttime * 1000L) : TimeTools.formatDateTimeSeconds(detail.accepttime * 1000L));
        infoList.add(item);

        item = new CommonData();
        item.label = "发布方式";
        item.content = UiDataHelper.getArticleTypeName(detail.type);
        infoList.add(item);

        item = new CommonData();
        item.label = "广告文案";
        // The ad copy is parsed as HTML and then has emoticons spanned in; the result goes into
        // spanContent, not content.
        item.spanContent = EmoticonManager.getInstance().spanEmoticons(
                Html.fromHtml(detail.content), 1, 16, 16);
        infoList.add(item);

        // Type 1 adds a row of type 4 carrying the image list that parseResponse has just rebuilt.
        if (detail.type == 1) {
            item = new CommonData();
            item.type = 4;
            item.label = "图片";
            item.imageDataList = detail.imageDatas;
            Log.d("MyTaskDetailManager", item.imageDataList.toString());
            infoList.add(item);
        }
    }

    /**
     * The rows depend on cStatus. 0 and unknown values give account and status only; 1 adds
     * today's clicks, total clicks and total commission; 2 to 5 add total clicks and commission
     * but not today's clicks. Numbers are wrapped in #FFA400 color markup.
     */
    public void buildCardData() {
        cardData.clear();
        // getInstance().getDetail() is the same object as detail, since this class has a single
        // instance.
        int state = getInstance().getDetail().cStatus;

        switch (state) {
            case 0: {
                CommonData item = new CommonData();
                item.label = "接单账号";
                item.content = detail.meidaname;
                cardData.add(item);

                item = new CommonData();
                item.label = "订单状态";
                item.content = detail.statusname;
                cardData.add(item);
            }
            break;
            case 1: {
                CommonData item = new CommonData();
                item.label = "接单账号";
                item.content = detail.meidaname;
                cardData.add(item);

                item = new CommonData();
                item.label = "订单状态";
                item.content = detail.statusname;
                cardData.add(item);

                item = new CommonData();
                item.label = "今日点击";
                item.content = StringTools.wrapColor(detail.todayClick + "",
                        "#FFA400");
                cardData.add(item);

                item = new CommonData();
                item.label = "累计点击";
                item.content = StringTools.wrapColor(detail.taskClick + "",
                        "#FFA400");
                cardData.add(item);

                item = new CommonData();
                item.label = "累计佣金";
                // The commission row is enabled with a down arrow only when taskIncome is above
                // zero; zero or a negative value turns it off.
                item.enble = true;
                item.arrowId = R.drawable.custom_down_arrow;
                if (detail.taskIncome <= 0) {
                    item.enble = false;
                }
                item.content = StringTools.wrapColor(MoneyFormat
                        .formatYuan(detail.taskIncome), "#FFA400");
                cardData.add(item);
            }
            break;
            case 2:
            case 3:
            case 4:
            case 5: {
                CommonData item = new CommonData();
                item.label = "接单账号";
                item.content = detail.meidaname;
                cardData.add(item);

                item = new CommonData();
                item.label = "订单状态";
                item.content = detail.statusname;
                cardData.add(item);

                item = new CommonData();
                item.label = "累计点击";
                item.content = StringTools.wrapColor(detail.taskClick + "",
                        "#FFA400");
                cardData.add(item);

                item = new CommonData();
                item.label = "累计佣金";
                item.enble = true;
                item.arrowId = R.drawable.custom_down_arrow;
                if (detail.taskIncome <= 0) {
                    item.enble = false;
                }
                item.content = StringTools.wrapColor(MoneyFormat
                        .formatYuan(detail.taskIncome), "#FFA400");
                cardData.add(item);
            }
            break;
            default: {
                CommonData item = new CommonData();
                item.label = "接单账号";
                item.content = detail.meidaname;
                cardData.add(item);

                item = new CommonData();
                item.label = "订单状态";
                item.content = detail.statusname;
                cardData.add(item);
            }
            break;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Changing the id leaves the current detail and lists as they are; only later replies are
     * matched against the new id.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public MyTaskDetailData getDetail() {
        return detail;
    }

    /**
     * Empties the lists in place, so anything holding them sees no rows until the next matching
     * reply.
     */
    public void clear() {
        detail.clear();
        cardData.clear();
        infoList.clear();
        incomeList.clear();
    }

    public List<CommonData> getCardData() {
        return this.cardData;
    }

    public List<CommonData> getInfoList() {
        return infoList;
    }

    public List<MyTaskIncomeData> getIncomeList() {
        return incomeList;
    }
}
