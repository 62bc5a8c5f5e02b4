/*
 * Keeps a paged list of tasks from the task square for one tab and notifies string listeners after
 * each page for that tab is parsed. Pages are fetched with refresh, which refetches every loaded
 * item as page 1, or with loadMore, which asks for the next page. onResponse skips responses whose
 * tab differs, merges parsed tasks into rawItems by id, and mirrors rawItems into the list
 * returned by getItems. Every instance registers itself with HttpManager at construction. TABS and
 * selectedTab are static and shared across instances.
 */
package com.evlato.liuda.control.app1.tasks;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.offer.OfferListRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksquareManager implements ResponseListener {
    private static final String[] requestTypes={
            "offer task list req"
    };
    private ListenerDispatcher listDelegate = new ObserverHub();
    public void addListener(StringListener listener){
        listDelegate.addListener(listener);
    }

    public void removeListener(StringListener listener){
        listDelegate.removeListener(listener);
    }

    public void notifyListeners(String ... strings){
        for(String s:strings)
            Log.d("TasksquareManager",s);
        // armDispatch is always called immediately before dispatch.
        listDelegate.armDispatch();
        listDelegate.dispatch(strings);
    }

    /**
     * Passed with each request and used to filter responses by their tab value.
     */
    private int tabId=TAB_ALL;
    private int pageSize = 20;
    private List<TaskData> items;

    public List<TaskData> getItems() {
        return items;
    }

    public void requestPage(int page,int pageSize) {
        RequestPackage requestPackage = OfferListRequest.build(tabId, page,pageSize);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    public void refresh() {
        int page = 1;
        // The refresh size never drops below pageSize: 63 loaded tasks request 63 on page 1, and
        // 12 request 20.
        int number = getRawCount();
        if (number < pageSize)
            number = pageSize;

        requestPage(page, number);
        // Clearing means the refreshed response fills an empty list instead of merging into stale
        // tasks.
        clearRawItems();
    }

    private int getRawCount(){
        return rawItems.size();
    }

    public void loadMore(){
        // Integer division picks the page that holds the next unseen task: 20 tasks give page 2,
        // and 25 give page 2 as well. In the second case tasks 21 to 25 are merged again by id.
        int page = getRawCount() / pageSize + 1;
        requestPage(page, pageSize);
    }

    private List<TaskData> rawItems;
    private void clearRawItems(){
        rawItems.clear();
    }

    @Override
    public void onResponse(String requestType, String responseInfo) {
        if(!RespErrorManager.handleError(responseInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(responseInfo);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int page = JsonUtils.getInt(jsonObject, "page");
                    int thisTabId = JsonUtils.getInt(jsonObject, "tab");
                    // Only responses for this instance's tab are applied; others are dropped
                    // without notifying.
                    if(thisTabId==tabId){
                        parseItems(jsonArray);
                        // The exposed list is cleared and refilled after parsing, so holders of
                        // getItems keep a valid reference.
                        items.clear();
                        items.addAll(rawItems);
                        LogUtils.logWarning("TasksquareManager",items.toString());
                        notifyListeners("TasksquareManager");
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private void parseItems(JSONArray jsonArray){
        if(jsonArray==null)
            return;
        try {
            int len = jsonArray.length();
            for(int i=0;i<len;i++){
                JSONObject jo = jsonArray.getJSONObject(i);
                TaskData item = new TaskData();
                item.id = JsonUtils.getString(jo,"id");
                item.image = JsonUtils.getString(jo,"task_pic");
                item.name = JsonUtils.getString(jo,"taskname");
                item.type = JsonUtils.getString(jo,"type");
                item.typeName = JsonUtils.getString(jo,"type_name");
                item.num = JsonUtils.getString(jo,"num");
                item.price = JsonUtils.getString(jo,"price");
                // expire_time is in seconds and is stored in milliseconds.
                item.expire = JsonUtils.getLong(jo,"expire_time") * 1000L;
                item.recommending = JsonUtils.getInt(jo,"recommending");
                try {
                    // The first character of credit_level is dropped; if that throws, the item
                    // keeps TaskData's default.
                    item.credit_level = JsonUtils.getString(jo, "credit_level").substring(1);
                } catch (Exception e){}
                finally {
                }
                item.label = JsonUtils.getStringArray(jo,"label");
                item.robed = JsonUtils.getString(jo,"robed");
                item.quota = JsonUtils.getString(jo,"quota");
                // An existing id is updated in place, and a new id is appended.
                if(!mergeItem(item,rawItems)){
                    rawItems.add(item);
                }
            }
            LogUtils.logWarning("TasksquareManager",rawItems.toString());
        } catch (JSONException e) {
            // A JSONException stops parsing at that entry; earlier tasks remain in rawItems.
            e.printStackTrace();
        }
    }

    /**
     * Returns true after copying into the first task with an equal id, false if none matches.
     */
    private <T extends TaskData> boolean mergeItem(T item,List<T> items){
        for(T oitem:items){
            if(oitem.id.equals(item.id)){
                oitem.copy(item);
                return true;
            }
        }
        return false;
    }

    public TasksquareManager(int tabId) {
        this.tabId = tabId;
        HttpManager.getInstance().addListeners(requestTypes,this);
        rawItems = new ArrayList<>();
        items = new ArrayList<>();
    }

    /**
     * The fields are final, so a tab's type and label cannot change after it is created.
     */
    public static class TabInfo{
        public final int type;
        public final String label;
        public TabInfo(int type, String label) {
            this.label = label;
            this.type = type;
        }
    }
    public static final int TAB_ALL = 0;
    public static final int TAB_ROBABLE = 1;
    public static final int TAB_ROBED = 2;
    public static final int TAB_DONE = 3;
    /**
     * Each type equals its index here, so indexOfTab(TAB_DONE) returns 3.
     */
    public static TabInfo[] TABS = new TabInfo[]{
            new TabInfo(TAB_ALL,"全部"),
            new TabInfo(TAB_ROBABLE,"可领取"),
            new TabInfo(TAB_ROBED,"已领完"),
            new TabInfo(TAB_DONE,"已结束"),
    };

    /**
     * Gives -1 for a type not in TABS.
     */
    public static int indexOfTab(int type){
        for(int i=0;i < TABS.length;i++){
            if(TABS[i].type == type)
                return i;
        }
        return -1;
    }

    /**
     * One value shared across all instances.
     */
    public static int selectedTab = 0;
}
