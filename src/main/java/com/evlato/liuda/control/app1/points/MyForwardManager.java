/*
 * Keeps three paged lists of records, one per type, and notifies registered listeners when a page
 * arrives. setType chooses the list; refreshFirstPage and loadNextPage size the request from that
 * list and queue it through HttpManager. The reply comes back to onResponse, which drops it if its
 * type is no longer selected. Otherwise the items are merged by id into that type's working list,
 * which is copied into the matching result list before a refresh is dispatched. clearAll empties
 * all six lists at once.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.MyForwardData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.MyForwardListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyForwardManager implements ResponseListener {
    private static MyForwardManager instance;
    private static final String[] requestKeys = {"points my forward req"};
    private ListenerDispatcher dispatcher = new ObserverHub();
    /**
     * Result lists handed to callers. onResponse clears and refills them in place.
     */
    private List<MyForwardData> resultType1;
    private List<MyForwardData> resultType2;
    private List<MyForwardData> resultType3;
    /**
     * Working lists that replies are merged into. Their sizes drive the page numbers.
     */
    private List<MyForwardData> listType1;
    private List<MyForwardData> listType2;
    private List<MyForwardData> listType3;

    /**
     * Chooses which list pair paging and clearing use. With a value outside 1 to 3, getCurrentSize
     * reads list 1 and clearCurrentList clears nothing.
     */
    private int type = 1;
    private int offset = 0;
    private int pageSize = 20;

    public List<MyForwardData> getResultType1() {
        return resultType1;
    }

    public List<MyForwardData> getResultType2() {
        return resultType2;
    }

    public List<MyForwardData> getResultType3() {
        return resultType3;
    }

    /**
     * Registering here means the first getInstance call subscribes this manager to replies for its
     * key.
     */
    private MyForwardManager() {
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

    /**
     * Arms the dispatcher, then dispatches once to the registered listeners, which stay registered.
     */
    public void refresh(String... what) {
        for (String w : what) {
            Log.d("MyForwardManager", w);
        }
        dispatcher.armDispatch();
        dispatcher.dispatch(what);
    }

    public static MyForwardManager getInstance() {
        if (instance == null) {
            synchronized (MyForwardManager.class) {
                if (instance == null) {
                    instance = new MyForwardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike refreshFirstPage, this also empties the result lists, so callers holding them see
     * nothing until the next reply. Listeners are not notified here.
     */
    public void clearAll() {
        listType1.clear();
        listType2.clear();
        listType3.clear();
        resultType1.clear();
        resultType2.clear();
        resultType3.clear();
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
        // Only the type goes with the page, and onResponse checks the reply's type against the
        // current one.
        RequestPackage rp = MyForwardListRequest.build(type, page, pageSize);
        HttpManager.getInstance().addRequest(rp);
    }

    public void refreshFirstPage() {
        // The size is read before clearing so page 1 can cover everything already loaded. For
        // example, 50 items request page 1 with size 50, while 5 items still ask for 20.
        int currentSize = getCurrentSize();
        requestPage(1, currentSize < pageSize ? pageSize : currentSize);
        // Only the current type's working list is cleared. Its result list keeps the old items
        // until the reply replaces them.
        clearCurrentList();
    }

    public void loadNextPage() {
        // Integer division: 40 items and 45 items both give page 3, so a partial page is fetched
        // again and its repeats are merged by id.
        requestPage(this.getCurrentSize()/pageSize + 1, pageSize);
    }

    public void setType(int type) {
        this.type = type;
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
                Log.d("MyForwardManager", "type: " + resultType);
                // A reply for a type that is no longer selected is ignored, so switching types
                // while a request is pending does not mix items into the list now shown.
                if (this.type == resultType) {
                    switch (resultType) {
                        case 1:
                            parseList(jsonData, listType1);
                            resultType1.clear();
                            resultType1.addAll(listType1);
                            Log.d("MyForwardManager", "success list size: " + resultType1.size());
                            break;
                        case 2:
                            parseList(jsonData, listType2);
                            resultType2.clear();
                            resultType2.addAll(listType2);
                            Log.d("MyForwardManager", "failed list size: " + resultType2.size());
                            break;
                        case 3:
                            parseList(jsonData, listType3);
                            resultType3.clear();
                            resultType3.addAll(listType3);
                            break;
                    }
                    refresh("MyForwardManager");
                }
            }
        } catch (Exception e) {
            // A missing status, data or type field, or any other exception, is only logged, and
            // listeners are not notified.
            e.printStackTrace();
        }

    }

    /**
     * Items are merged one at a time, so a JSONException partway keeps those already merged. New
     * items are appended in reply order even for page 1, and existing ids are updated in place.
     */
    private void parseList(JSONArray jsonArray, List<MyForwardData> resultList) {
        if(jsonArray != null){
            try {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {

                    JSONObject item = jsonArray.getJSONObject(i);
                    MyForwardData gd = new MyForwardData();
                    gd.id = JsonUtils.getString(item, "id");
                    gd.my_icon = JsonUtils.getString(item, "avatar");
                    gd.my_nick = JsonUtils.getString(item, "nick");
                    gd.forward_content = JsonUtils.getString(item, "content");
                    gd.state = JsonUtils.getString(item, "state");
                    gd.state_name = JsonUtils.getString(item, "state_name");
                    gd.pic = parseImages(JsonUtils.getJsonArray(item, "pic"));
                    gd.nick = JsonUtils.getString(item, "task_nick");
                    gd.content = JsonUtils.getString(item, "task_cntent");
                    gd.time = JsonUtils.getString(item, "date");
                    gd.weiboUrl = JsonUtils.getString(item, "link");
                    gd.points = JsonUtils.getString(item, "price");
                    gd.reason = JsonUtils.getString(item, "reason");
                    gd.paytype = JsonUtils.getInt(item, "paytype");
                    gd.reposts = JsonUtils.getString(item, "reposts");
                    gd.taskid = JsonUtils.getString(item, "taskid");
                    gd.plattype = JsonUtils.getInt(item, "plattype");

                    if(!mergeItem(gd, resultList)) {
                        resultList.add(gd);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each URL fills all three image sizes; a missing or empty array gives null. A non-string
     * entry throws ClassCastException, which escapes parseList's catch and reaches the general
     * catch in onResponse.
     */
    private List<ImageData> parseImages(JSONArray jsonArray) throws JSONException {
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
     * The first item with the same id receives the new data through copy and keeps its position. A
     * false result tells the caller to add the item.
     */
    private <T extends MyForwardData> boolean mergeItem(T data, List<T> list){
        for(T u : list){
            if(u.id.equals(data.id)){
                u.copy(data);
                return true;
            }
        }

        return false;
    }
}
