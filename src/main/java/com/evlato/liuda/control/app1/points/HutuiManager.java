/*
 * Keeps paged task lists for three list types, fetched per category id, and notifies registered
 * string listeners when a page arrives. Callers choose a list with setType and setCid, then call
 * refreshFirstPage or loadNextPage. The request is queued through HttpManager, and the reply comes
 * back to onResponse under the registered key. onResponse drops replies whose type or cid no
 * longer match the current selection. Otherwise it merges the parsed items by id into that type's
 * working list, copies the list into the matching result list and dispatches a refresh.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.HutuiTaskListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HutuiManager implements ResponseListener {
    private static HutuiManager instance;
    private static final String[] requestKeys = {"points hutui req"};
    private ListenerDispatcher dispatcher = new ObserverHub();
    /**
     * Result lists are what the getters hand out. onResponse clears and refills them in place, so
     * a caller that kept the reference sees each update.
     */
    private List<OtherSendData> resultType1;
    private List<OtherSendData> resultType2;
    private List<OtherSendData> resultType3;

    public List<OtherSendData> getResultType1() {
        return resultType1;
    }

    public List<OtherSendData> getResultType2() {
        return resultType2;
    }

    public List<OtherSendData> getResultType3() {
        return resultType3;
    }

    /**
     * Working lists that pages are merged into. Their sizes drive the page numbers computed by
     * loadNextPage and refreshFirstPage.
     */
    private List<OtherSendData> listType1;
    private List<OtherSendData> listType2;
    private List<OtherSendData> listType3;


    public String getCid() {
        return cid;
    }
    /**
     * Value 4 returns the first label. Every other value, including 0 or a negative number,
     * returns the second.
     */
    public static String getPlatformName(int pt) {
        return pt == 4 ? "微信文章" : "微博";
    }

    /**
     * Selects which of the three list pairs the paging and clearing methods act on. With a value
     * outside 1 to 3, getCurrentSize reads list 1 and clearCurrentList clears nothing.
     */
    private int type = 1;
    private int offset = 0;
    private int pageSize = 20;
    private String cid;

    /**
     * Registering with HttpManager here means the first getInstance call is what subscribes this
     * manager to replies for its request key.
     */
    private HutuiManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
        listType1 = new ArrayList<>();
        listType2 = new ArrayList<>();
        listType3 = new ArrayList<>();
        resultType1 = new ArrayList<>();
        resultType2 = new ArrayList<>();
        resultType3 = new ArrayList<>();
    }

    public void addListener(StringListener nl) {
        dispatcher.addListener(nl);
    }

    public void removeListener(StringListener nl) {
        dispatcher.removeListener(nl);
    }

    public void refresh(String... what) {
        for (String w : what) {
            Log.d("HutuiManager", w);
        }
        dispatcher.armDispatch();
        dispatcher.dispatch(what);
    }

    public static HutuiManager getInstance() {
        if (instance == null) {
            synchronized (HutuiManager.class) {
                if (instance == null) {
                    instance = new HutuiManager();
                }
            }
        }
        return instance;
    }

    private void clearCurrentList() {
        switch (type) {
            case 1:
                listType1.clear();
                break;
            case 2:
                listType2.clear();
                break;
            case 3:
                listType3.clear();
                break;
        }
    }

    public int getCurrentSize() {
        int size;
        switch (type) {
            case 1:
                size = listType1.size();
                break;
            case 2:
                size = listType2.size();
                break;

            case 3:
                size = listType3.size();
                break;
            default:
                size = listType1.size();
                break;
        }
        return size;
    }

    public void requestPage(int page, int pageSize) {
        // The current type and cid are sent with the page, so onResponse can later check the reply
        // against whatever is selected then.
        RequestPackage rp = HutuiTaskListRequest.build(type, page, pageSize, cid);
        HttpManager.getInstance().addRequest(rp);
    }

    public void refreshFirstPage() {
        // The size is read before the list is cleared so the first page can ask for everything
        // already loaded. For example, 45 loaded items request page 1 with size 45, while 7 items
        // still ask for the default 20.
        int currentSize = getCurrentSize();
        requestPage(1, currentSize < pageSize ? pageSize : currentSize);
        // Only the working list is cleared. The result list callers see keeps its old items until
        // the reply replaces them.
        clearCurrentList();
    }

    public void loadNextPage() {
        // Integer division picks the page after the last full one. Both 40 items (40/20+1) and 45
        // items give page 3, so a partly filled page is requested again and its repeats are merged
        // by id.
        requestPage(this.getCurrentSize()/pageSize + 1, pageSize);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public void onResponse(String requestKey, String result) {
        // When the error handler returns true, the reply is dropped and listeners are not
        // notified.
        if (RespErrorManager.handleError(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);

            if (json.getString("status").equals("success")) {
                JSONArray jsonData = json.getJSONArray("data");
                int resultType = json.getInt("type");
                Log.d("HutuiManager", "type: " + resultType);
                // A reply whose type differs from the current type is ignored, so a late reply
                // arriving after setType does not land in the list now selected.
                if (this.type == resultType) {
                    int page = JsonUtils.getInt(json, "page");
                    // The cid check does the same for category changes: a reply carrying a
                    // different cid is not merged and listeners are not told.
                    if (JsonUtils.getString(json, "cid").equals(this.cid)) {
                        switch (resultType) {
                            case 1:
                                parseList(jsonData, listType1, page);
                                resultType1.clear();
                                resultType1.addAll(listType1);
                                break;
                            case 2:
                                parseList(jsonData, listType2, page);
                                resultType2.clear();
                                resultType2.addAll(listType2);
                                break;
                            case 3:
                                parseList(jsonData, listType3, page);
                                resultType3.clear();
                                resultType3.addAll(listType3);
                                break;
                        }
                        Log.d("HutuiManager", "after update total :" + getCurrentSize() + " page: " + page);

                        // Example: after a page 3 reply the list holds 45 items; 45 % 20 = 5, 45 >
                        // 20 and page is 3, so page 1 with 20 items is queued. The reply to that
                        // request has page 1, so it never triggers this condition again.
                        if (getCurrentSize()%pageSize != 0 && getCurrentSize() > pageSize && page != 1) { // 这一页没满，再查一次
                            requestPage(1, pageSize);
                        }

                        refresh("HutuiManager");
                    }
                }
            }
        } catch (Exception e) {
            // A missing status, data or type field, or any other exception while handling the
            // reply, is only logged, and listeners are not notified.
            e.printStackTrace();
        }
    }

    /**
     * Items are first built into a local list, so a JSONException while reading any item leaves
     * the working list untouched.
     */
    private void parseList(JSONArray jsonArray, List<OtherSendData> resultList, int page) {
        if(jsonArray != null){
            try {
                List<OtherSendData> list = new ArrayList<>();
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    OtherSendData gd = new OtherSendData();
                    gd.id = JsonUtils.getString(item, "id");
                    gd.state = JsonUtils.getString(item, "status");
                    gd.state_name = JsonUtils.getString(item, "status_name");
                    gd.pic = parseImages(JsonUtils.getJsonArray(item, "pic"));
                    gd.nick = JsonUtils.getString(item, "nick");
                    gd.content = JsonUtils.getString(item, "content");
                    gd.totalJoin = JsonUtils.getInt(item, "task_totle");
                    gd.points = JsonUtils.getString(item, "price");
                    gd.time = JsonUtils.getString(item, "date");
                    gd.percent = JsonUtils.getString(item, "percentage");
                    gd.per = JsonUtils.getInt(item, "percent");
                    gd.weiboUrl = JsonUtils.getString(item, "link");
                    gd.joins = parseJoinUsers(JsonUtils.getJsonArray(item, "user"));
                    gd.joinNum = JsonUtils.getInt(item, "user_count");
                    gd.avatar = JsonUtils.getString(item, "avatar");
                    gd.class_name = JsonUtils.getString(item, "class_name");
                    gd.paytype = JsonUtils.getInt(item, "paytype");

                    gd.is_like = JsonUtils.getInt(item, "is_like");
                    gd.like_count = JsonUtils.getInt(item, "like_count");
                    gd.is_video = JsonUtils.getInt(item, "is_video");
                    gd.video_url = JsonUtils.getString(item, "video_url");
                    gd.video_pic = JsonUtils.getString(item, "video_pic");

                    gd.original_status = JsonUtils.getInt(item, "original_status");
                    gd.original_price = JsonUtils.getString(item, "original_price");

                    gd.is_top = JsonUtils.getInt(item, "is_top");

                    list.add(gd);
                }

                // For page 1, items are taken from the end and inserted at the front, which keeps
                // the reply's order at the head. With [a, b] held and a reply of [c, a], a is
                // updated in place and c is inserted, giving [c, a, b].
                if (page == 1) {
                    while (list.size() > 0) {
                        OtherSendData data = list.remove(list.size() - 1);
                        if(!mergeItem(data, resultList)) {
                            resultList.add(0, data);
                        }
                    }

                } else {
                    // Later pages append new items in reply order. Items whose id is already
                    // present are updated where they stand.
                    for (OtherSendData data : list) {
                        if(!mergeItem(data, resultList)) {
                            resultList.add(data);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each URL fills all three image sizes. A missing array and an empty one both give null, so
     * callers must treat null as no pictures. A non-string entry throws ClassCastException, which
     * is not a JSONException, so it passes through parseList to the general catch in onResponse.
     */
    public List<ImageData> parseImages(JSONArray jsonArray) throws JSONException {
        if(jsonArray == null)
            return null;
        int count = jsonArray.length();
        List<ImageData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String url = (String)jsonArray.get(i);
            ImageData imgitem = new ImageData();
            imgitem.thumbnail = url;
            imgitem.bmiddle = url;
            imgitem.square = url;
            list.add(imgitem);
        }
        return list.size() > 0 ? list : null;
    }

    /**
     * Collects only each user's avatar URL; the ImageData built here just holds it. A user object
     * without an avatar field makes getString throw, which aborts the whole page in parseList.
     * Missing or empty arrays give null.
     */
    public List<String> parseJoinUsers(JSONArray jsonArray) throws JSONException {
        if(jsonArray == null)
            return null;
        int count = jsonArray.length();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ImageData imgitem = new ImageData();
            imgitem.thumbnail = jsonObject.getString("avatar");
            list.add(imgitem.thumbnail);
        }
        return list.size() > 0 ? list : null;
    }

    /**
     * Scans the list in order and compares ids. The first match receives the new item through copy
     * and keeps its position. A false result tells the caller to insert the item itself.
     */
    private <T extends OtherSendData> boolean mergeItem(T data, List<T> list) {
        for (T u : list) {
            if (u.id.equals(data.id)) {
                u.copy(data);
                return true;
            }
        }

        return false;
    }

}
