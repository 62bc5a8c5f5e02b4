/*
 * Keeps a paged list of the user's task offers for one status tab and notifies string listeners
 * whenever a page for that tab is parsed. refresh refetches everything loaded so far as one first
 * page, and loadMore asks for the next page. onResponse drops responses for other tabs. It merges
 * each parsed item into rawItems by id and then copies rawItems into the exposed items list. Each
 * instance registers itself with HttpManager when it is built. TABS maps tab numbers to their
 * labels, and selectedTab is one value shared by every instance.
 */
package com.evlato.liuda.control.app1.tasks;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.offers.MyTaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.offer.MyOfferListRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskManager implements ResponseListener {
    private static final String[] requestTypes={
            "offer my task req"
    };
    /**
     * Every notification calls armDispatch right before dispatch on this ObserverHub.
     */
    private ListenerDispatcher listDelegate = new ObserverHub();
    public void addListener(StringListener listener){
        listDelegate.addListener(listener);
    }

    public void removeListener(StringListener listener){
        listDelegate.removeListener(listener);
    }

    public void notifyListeners(String ... strings){
        for(String s:strings)
            Log.d("MyTaskManager",s);
        listDelegate.armDispatch();
        listDelegate.dispatch(strings);
    }

    /**
     * Sent with every page request and compared with the tab in each response.
     */
    private int tabId=TAB_ALL;
    private int pageSize = 20;
    /**
     * The exposed list is refilled from rawItems only after a whole page has been merged, and the
     * same list object is kept throughout.
     */
    private List<MyTaskData> items;

    public List<MyTaskData> getItems() {
        return items;
    }

    public void requestPage(int page,int pageSize) {
        RequestPackage requestPackage = MyOfferListRequest.build(tabId, page,pageSize);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    public void refresh() {
        int page = 1;
        // Refresh requests page 1 sized to cover everything already loaded: with 45 raw items it
        // asks for 45 on page 1, and with 7 it asks for the default 20.
        int number = getRawCount();
        if (number < pageSize)
            number = pageSize;

        requestPage(page, number);
        // Raw items are cleared so that the refreshed page rebuilds the list instead of merging
        // into old entries.
        clearRawItems();
    }

    private int getRawCount(){
        return rawItems.size();
    }

    public void loadMore(){
        // The next page is derived from how many items are held: 40 items gives page 3. 45 items
        // also gives page 3 (45 / 20 = 2, plus 1); items 41 to 45 then come back again and are
        // merged by id, not added twice.
        int page = getRawCount() / pageSize + 1;
        requestPage(page, pageSize);
    }

    private List<MyTaskData> rawItems;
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
                    // Responses with a different tab number are ignored. This lets instances for
                    // different tabs register for the same request type.
                    if(thisTabId==tabId){
                        parseItems(jsonArray);
                        items.clear();
                        items.addAll(rawItems);
                        LogUtils.logWarning("MyTaskManager",items.toString());
                        notifyListeners("MyTaskManager");
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private void parseItems(JSONArray jsonArray){
        // A null array adds nothing.
        if(jsonArray==null)
            return;
        try {
            int len = jsonArray.length();
            for(int i=0;i<len;i++){
                JSONObject jo = jsonArray.getJSONObject(i);
                MyTaskData item = new MyTaskData();
                item.id = JsonUtils.getString(jo,"id");
                item.image = JsonUtils.getString(jo,"task_pic");
                item.name = JsonUtils.getString(jo,"taskname");
                item.type = JsonUtils.getString(jo,"type");
                item.typeName = JsonUtils.getString(jo,"type_name");
                item.price = JsonUtils.getString(jo,"price");
                item.statusName = JsonUtils.getString(jo,"status_name");
                item.status = JsonUtils.getString(jo,"status");
                // Both timestamps arrive in seconds and are stored in milliseconds.
                item.publishtime = JsonUtils.getLong(jo,"publishtime")*1000L;
                item.waittime = JsonUtils.getLong(jo,"expire_time")*1000L;

                item.taskId = JsonUtils.getString(jo,"taskid");
                item.reason = JsonUtils.getString(jo,"reason");
                item.label = JsonUtils.getStringArray(jo,"label");
                // An item whose id already exists updates that entry in place and keeps its
                // position; only new ids are added at the end.
                if(!mergeItem(item,rawItems)){
                    rawItems.add(item);
                }
            }
            LogUtils.logWarning("MyTaskManager",rawItems.toString());
        } catch (JSONException e) {
            // A bad entry ends the loop, and items parsed before it stay in rawItems.
            e.printStackTrace();
        }
    }

    /**
     * Scans linearly and copies the new item's data into the first element with an equal id. It
     * returns false when none matches, so the caller appends the item.
     */
    private <T extends MyTaskData> boolean mergeItem(T item,List<T> items){
        for(T oitem:items){
            if(oitem.id.equals(item.id)){
                oitem.copy(item);
                return true;
            }
        }
        return false;
    }

    public MyTaskManager(int tabId) {
        this.tabId = tabId;
        HttpManager.getInstance().addListeners(requestTypes,this);
        rawItems = new ArrayList<>();
        items = new ArrayList<>();
    }

    public static class TabInfo{
        public int type = 0;
        public String label = "";
        public TabInfo(int type, String label) {
            this.type = type;
            this.label = label;
        }
    }
    public static final int TAB_UNFINISHED = 4;
    public static final int TAB_CHECKING = 1;
    public static final int TAB_FINISHED = 2;
    public static final int TAB_FINISHEDOTHER = 3;
    public static final int TAB_ALL = 0;
    /**
     * The array order decides the tab order, not the type numbers, so indexOfTab(TAB_ALL) returns
     * 4 and indexOfTab(TAB_UNFINISHED) returns 0.
     */
    public static TabInfo[] TABS = new TabInfo[]{
            new TabInfo(TAB_UNFINISHED,"进行中"),
            new TabInfo(TAB_CHECKING,"审核中"),
            new TabInfo(TAB_FINISHED,"已完成"),
            new TabInfo(TAB_FINISHEDOTHER,"未通过"),
            new TabInfo(TAB_ALL,"全部"),
    };
    /**
     * Returns -1 when no tab has that type.
     */
    public static int indexOfTab(int type){
        for(int i=0;i < TABS.length;i++){
            if(TABS[i].type == type)
                return i;
        }
        return -1;
    }

    /**
     * Static, so every instance and screen reads and writes the same selection.
     */
    public static int selectedTab = 0;
}
