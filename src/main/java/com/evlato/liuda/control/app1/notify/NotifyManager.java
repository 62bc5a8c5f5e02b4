/*
 * Keeps a single paged list of notifications and sends list, delete and read requests through
 * HttpManager, which returns responses to onResponse by request name. refreshNotifyList and
 * loadMoreNotifyList queue a list request and set isRefreshing. When the response arrives, that
 * flag decides whether the list is replaced or appended to without duplicates. A read response
 * triggers a refresh, a delete response only shows toasts, and onNotifyChanged removes given ids
 * locally. Listeners receive a bare onStrings call when the list changes.
 */
package com.evlato.liuda.control.app1.notify;

import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.NotifyData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.message.DeleteMessageRequest;
import com.evlato.liuda.netWork.request.api.message.MessageListRequest;
import com.evlato.liuda.netWork.request.api.message.ReadMessageRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyManager implements ResponseListener{
    private static NotifyManager instance;
    /**
     * These names must match the cases in onResponse, which sends each response to its handler.
     */
    private static final String[] requestNames = {"notify list request",
            "delete notify request",
            "read notify request"};

    private List<NotifyData> notifyList;
    private List<StringListener> listeners;
    private int pageSize = 20;
    /**
     * True when the latest list request came from refreshNotifyList. parseNotifyList reads it when
     * a response arrives, so only the mode of the most recent call counts.
     */
    private Boolean isRefreshing = false;


    public static NotifyManager getInstance() {
        if (NotifyManager.instance == null) {
            synchronized(NotifyManager.class) {
                if (NotifyManager.instance == null) {
                    NotifyManager.instance = new NotifyManager();
                }
            }
        }

        return NotifyManager.instance;
    }

    private NotifyManager() {
        HttpManager.getInstance().addListeners(requestNames,  this);
        notifyList = new ArrayList<NotifyData>();
        listeners = new ArrayList<StringListener>();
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
     * Listeners get onStrings with no arguments, so they must re-read getNotifyList themselves.
     */
    public void notifyListeners() {
        for (StringListener listener : listeners) {
            if (listener != null) {
                listener.onStrings();
            }
        }
    }

    public int getCount() {
        return this.notifyList.size();
    }

    public List<NotifyData> getNotifyList() {
        return notifyList;
    }

    public void clearList(){
       this.notifyList.clear();
    }

    /**
     * The ids string is passed to DeleteMessageRequest exactly as given.
     */
    public void requestDeleteNotify(String ids) {
        RequestPackage _package = DeleteMessageRequest.build(ids);
        HttpManager.getInstance().addRequest(_package);
    }
    public void requestNotifyPage(int page, int pagesize) {
        RequestPackage _package = MessageListRequest.build( page, pagesize);
        HttpManager.getInstance().addRequest(_package);
    }

    public void requestReadNotify(String messageId) {
        RequestPackage _package = ReadMessageRequest.build( messageId);
        HttpManager.getInstance().addRequest(_package);
    }

    /**
     * Requests page 1 with at least 20 items, or the current count if that is larger: 45 loaded
     * items give one page of 45. Setting isRefreshing makes the response replace the list.
     */
    public void refreshNotifyList() {
        int total = this.getCount();
        int toPage =  1;
        int pageSize = total < this.pageSize ? this.pageSize : total;
        this.requestNotifyPage(toPage, pageSize);
        this.isRefreshing = true;
    }

    /**
     * The next page is count/20+1, so 45 items give page 3. Clearing isRefreshing makes the
     * response append only ids not yet held.
     */
    public void loadMoreNotifyList() {
        int nextPage = this.getCount() / this.pageSize + 1;
        this.requestNotifyPage(nextPage, this.pageSize);
        this.isRefreshing = false;
    }

    @Override
    public void onResponse(String key, String response) {
        switch (key){
            case"notify list request":
                onListResponse(response);
                break;
            case"delete notify request":
                onDeleteResponse(response);
                break;

            case"read notify request":
                onReadResponse(response);
                break;

            default:
                break;

        }

    }

    /**
     * Any read response, whatever its content, reloads the list from page 1.
     */
    private void onReadResponse(String response){
        this.refreshNotifyList();
    }

    private void onDeleteResponse(String response){
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            // org.json getString throws JSONException for a missing key instead of returning null,
            // so the toast shows only when "error" is present, and the catch just logs.
            if(json.getString("error") != null){
                CalloutManager.getInstance().showHtmlToast(json.getString("error").toString());
            }
        }catch(JSONException e){
            Log.d("NotifyManager", "no error!!!");
        }

        try {
            json = new JSONObject(response);
            // Same pattern for "err", but the toast text comes from "msg"; a missing "msg" also
            // lands in the catch.
            if(json.getString("err") != null){
                CalloutManager.getInstance().showHtmlToast(json.getString("msg").toString());
            }
        }catch(JSONException e){
            Log.d("NotifyManager", "no err!!!");
        }

        try {
            // If the response was not valid JSON, json is still null here and the resulting
            // exception is caught below. Only a "success" status shows the delete toast.
            String status = json.getString("status");
            if (status.equals("success")) {

                CalloutManager.getInstance().showToast(R.string.delete_success);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first item with this id and breaks at once, so the for-each never continues over
     * a list it has just changed.
     */
    private void removeNotify(String id){
        for (NotifyData data:this.notifyList){
            if (data.id.equals(id)){
                this.notifyList.remove(data);
                break;
            }
        }
    }

    /**
     * Applies deletions locally for each id given, then notifies listeners once; ids not in the
     * list are ignored.
     */
    public void onNotifyChanged(String []strings){
        for (String id:strings){
            removeNotify(id);
        }


        notifyListeners();
    }

    private void onListResponse(String response){
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            // Same error and err checks as in onDeleteResponse, run before the status is read.
            if(json.getString("error") != null){
                CalloutManager.getInstance().showHtmlToast(json.getString("error").toString());
            }
        }catch(JSONException e){
            Log.d("NotifyManager", "no error!!!");
        }

        try {
            json = new JSONObject(response);
            if(json.getString("err") != null){
                CalloutManager.getInstance().showHtmlToast(json.getString("msg").toString());
            }
        }catch(JSONException e){
            Log.d("NotifyManager", "no err!!!");
        }

        try {
            String status = json.getString("status");
            if (status.equals("success")) {
                // Listeners are notified only after a "success" status and a parse.
                JSONArray dataArray = json.getJSONArray("data");
                parseNotifyList(dataArray);

                notifyListeners();
                Log.d("NotifyManager", "total is :" + this.getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void parseNotifyList(JSONArray dataArray) {

        try {
            // A refresh replaces the whole list, so the list is emptied before the first element
            // is read.
            if(this.isRefreshing){
                this.notifyList.clear();
            }

            int count = dataArray.length();
            for (int index = 0; index < count; index++) {
                JSONObject dataJson = dataArray.getJSONObject(index);
                NotifyData data = new NotifyData();
                // These strict getters throw on any missing key, which ends the loop and keeps the
                // items added so far.
                data.id = dataJson.getString("id");
                data.content = dataJson.getString("content");
                data.createtime=dataJson.getLong("createtime");
                data.linkpage = dataJson.getString("linkpage");
                data.wapurl = dataJson.getString("wapurl");

                data.type = dataJson.getInt("type");
                data.isread = dataJson.getInt("isread");

                // A refresh appends without the id check because the list started empty; a
                // load-more skips ids already present.
                if (this.isRefreshing){
                    this.notifyList.add(data);
                } else {
                    if (!containsNotify(data)) {
                        this.notifyList.add(data);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan comparing ids, so each check costs time in proportion to the list size.
     */
    private boolean containsNotify(NotifyData notify) {
        boolean has = false;
        for (NotifyData data : notifyList) {
            if (data.id.equals(notify.id)) {
                has = true;
                break;
            }
        }

        return has;
    }
}
