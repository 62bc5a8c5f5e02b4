/*
 * Loads and shows one special-task detail. Callers set specialId and taskId and call
 * requestDetail, and the reply reaches parseDetail through onResponse. An accepted reply fills the
 * shared ZSTaskDetailData field by field, turns it into two row lists (summaryItems and
 * detailItems) for display, and then calls every StringListener. Which rows and texts appear
 * depends on the current status held by ZSTaskManager, and status 4 shows the reason plus
 * placeholder rows. The detail object and both lists are reused across requests, and clearAll
 * empties them.
 */
package com.evlato.liuda.control.app1.task;

import android.text.Html;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.task.ZSTaskDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.SpecialTaskDetailRequest;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZSTaskDetailManager implements ResponseListener {
    private static final String[] requestKeys = new String[]{
            "zs task detail req",
    };
    private static ZSTaskDetailManager instance;

    /**
     * Must match the specialid echoed in the reply, or the reply is ignored; set it before calling
     * requestDetail.
     */
    private String specialId;
    private String taskId;
    /**
     * One object is reused for every task, so a field absent from a reply keeps whatever an
     * earlier reply or clearAll left in it.
     */
    private ZSTaskDetailData detail;

    private List<StringListener> listeners;

    private List<CommonData> summaryItems;
    private List<CommonData> detailItems;

    private ZSTaskDetailManager() {
        specialId = "";
        taskId = "";
        HttpManager.getInstance().addListeners(requestKeys, this);
        listeners = new ArrayList<>();
        detail = new ZSTaskDetailData();
        summaryItems = new ArrayList<>();
        detailItems = new ArrayList<>();
    }

    public ZSTaskDetailData getDetail() {
        return detail;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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
     * Each value is logged before listeners get the same array. parseDetail calls this with no
     * values, so nothing is logged and listeners receive an empty array.
     */
    public void notifyListeners(String... values) {
        for (String value : values) {
            Log.d("ZSTaskDetailManager", value);
        }
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings(values);
            }
        }
    }

    public static ZSTaskDetailManager getInstance() {
        if (instance == null) {
            synchronized (ZSTaskDetailManager.class) {
                if (instance == null) {
                    instance = new ZSTaskDetailManager();
                }
            }
        }
        return instance;
    }

    public void requestDetail() {
        RequestPackage request = SpecialTaskDetailRequest.createSpecialTaskDetail(specialId, taskId);
        HttpManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(String url, String result) {
        switch (url) {
            case "zs task detail req":
                parseDetail(result);
                break;
        }
    }

    private void parseDetail(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // When an error key is present the method stops here after the toast, so listeners are
            // not notified and detail is unchanged.
            if (jsonObject.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("error").toString());
                return;
            }
        } catch (JSONException e) {
            // usually thrown because the response has no "error" field
            Log.d("ZSTaskDetailManager", "no err!!!");
        }

        try {
            // Replies for a different special task, such as one opened earlier, are dropped by
            // comparing specialid with the current specialId.
            if (jsonObject.getString("status").equals("success")
                    && jsonObject.getString("specialid").equals(getSpecialId())) {
                // Each key is read in its own try, so one missing key does not stop the rest; a
                // missing key leaves that field as it was.
                try {
                    detail.nick = jsonObject.getJSONObject("data").getString("nick");
                } catch (Exception e) {

                }
                try {
                    detail.statusname = jsonObject.getJSONObject("data").getString("statusname");
                } catch (Exception e) {

                }
                try {
                    detail.content = jsonObject.getJSONObject("data").getString("content");
                } catch (Exception e) {

                }
                try {
                    detail.price = jsonObject.getJSONObject("data").getString("price");
                } catch (Exception e) {

                }
                try {
                    detail.taskname = jsonObject.getJSONObject("data").getString("taskname");
                } catch (Exception e) {

                }
                try {
                    detail.id = jsonObject.getJSONObject("data").getString("id");
                } catch (Exception e) {

                }
                try {
                    detail.publishtime = jsonObject.getJSONObject("data").getString("publishtime");
                } catch (Exception e) {

                }
                try {
                    detail.type = jsonObject.getJSONObject("data").getString("type");
                } catch (Exception e) {

                }
                try {
                    detail.content = jsonObject.getJSONObject("data").getString("content");
                } catch (Exception e) {

                }
                try {
                    detail.weibo_url = jsonObject.getJSONObject("data").getString("weibo_url");
                } catch (Exception e) {

                }
                try {
                    detail.forwardurl = jsonObject.getJSONObject("data").getString("forwardurl");
                } catch (Exception e) {

                }
                try {
                    detail.forward_url = jsonObject.getJSONObject("data").getString("forward_url");
                } catch (Exception e) {

                }
                try {
                    detail.reason = jsonObject.getJSONObject("data").getString("reason");
                } catch (Exception e) {

                }
                try {
                    // The list is replaced before reading. A missing or bad pic array therefore
                    // leaves only the images read before the failure, or none, rather than the
                    // previous task's images.
                    detail.pic = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("pic");
                    for (int i = 0; i < array.length(); i++) {
                        ImageData imageData = new ImageData();
                        // The text of each entry is used for all three image sizes.
                        imageData.thumbnail = array.get(i).toString();
                        imageData.bmiddle = array.get(i).toString();
                        imageData.square = array.get(i).toString();
                        detail.pic.add(imageData);
                    }
                } catch (Exception e) {

                }
                try {
                    detail.spe_status = jsonObject.getJSONObject("data").getString("spe_status");
                } catch (Exception e) {

                }

                // Both row lists are rebuilt before listeners run. An exception while building is
                // caught by the outer handler, and then no listener is notified.
                buildSummaryItems();
                buildDetailItems();
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildSummaryItems() {
        summaryItems.clear();

        CommonData accountItem = new CommonData();
        accountItem.label = "接单账号";
        accountItem.content = detail.nick;
        summaryItems.add(accountItem);

        CommonData statusItem = new CommonData();
        statusItem.label = "订单状态";
        // The choice depends on the status held by ZSTaskManager, not on this detail's own fields.
        // In case 4 the reason is appended in grey full-width parentheses, so statusname S and
        // reason R give S followed by the colour-wrapped "（R）".
        switch (ZSTaskManager.getInstance().getStatus()) {
            case 4:
                statusItem.content = detail.statusname + StringTools.wrapColor("（" + detail.reason + "）", "#7c7c7c");
                break;
            default:
                statusItem.content = detail.statusname;
        }
        summaryItems.add(statusItem);

        CommonData priceItem = new CommonData();
        priceItem.label = "专属任务奖励";
        priceItem.content = detail.price;
        priceItem.icon2 = R.drawable.icon_help;
        // Opens a local help page from the app assets. VdsAgent.onClick first passes the click to
        // the GrowingIO analytics agent.
        priceItem.icon2ClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MainActivity.openLinkPage(Application.getInstance(), "20001", "file:///android_asset/localHtml/spT.html", "专属任务说明", "2");
            }
        };
        summaryItems.add(priceItem);
    }

    private void buildDetailItems() {
        detailItems.clear();

        CommonData titleItem = new CommonData();
        titleItem.label = "任务名称";
        titleItem.content = detail.taskname;
        detailItems.add(titleItem);

        CommonData numberItem = new CommonData();
        numberItem.label = "专属任务编号";
        numberItem.content = detail.id;
        detailItems.add(numberItem);

        // For status 4, the time, type and copy rows show a fixed placeholder text instead of
        // values from detail.
        switch (ZSTaskManager.getInstance().getStatus()) {
            case 4:
                CommonData timeItem = new CommonData();
                timeItem.label = "发布时间";
                timeItem.content = "异常";
                detailItems.add(timeItem);

                CommonData typeItem = new CommonData();
                typeItem.label = "发布方式";
                typeItem.content = "异常";
                detailItems.add(typeItem);

                CommonData contentItem = new CommonData();
                contentItem.label = "广告文案";
                contentItem.content = "异常";
                detailItems.add(contentItem);
                break;
            default:
                CommonData timeItem0 = new CommonData();
                timeItem0.label = "发布时间";
                timeItem0.content = detail.publishtime;
                detailItems.add(timeItem0);

                CommonData typeItem0 = new CommonData();
                typeItem0.label = "发布方式";
                // If the type does not parse as an integer, the row content stays unset, but the
                // row is still added.
                try {
                    typeItem0.content = UiDataHelper.getArticleTypeName(Integer.parseInt(detail.type));
                } catch (Exception e) {

                }
                detailItems.add(typeItem0);

                CommonData contentItem0 = new CommonData();
                contentItem0.label = "广告文案";
                // The HTML is converted first, emoticons are then replaced in the resulting text,
                // and the result is stored as spanContent rather than content.
                contentItem0.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.content), 1, 16, 16);
                detailItems.add(contentItem0);

                // Only type "1" adds the image row. That row is marked with type 4 and holds the
                // same list object as detail.pic.
                if (detail.type.equals("1")) {
                    CommonData imageItem = new CommonData();
                    imageItem.type = 4;
                    imageItem.label = "图片";
                    try {
                        imageItem.imageDataList = detail.pic;
                    } catch (Exception e) {

                    }
                    detailItems.add(imageItem);
                }
                break;
        }
    }

    /**
     * Empties the shared detail and both row lists; listeners are not notified.
     */
    public void clearAll() {
        detail.clear();
        summaryItems.clear();
        detailItems.clear();
    }

    public List<CommonData> getSummaryItems() {
        return summaryItems;
    }

    public List<CommonData> getDetailItems() {
        return detailItems;
    }
}
