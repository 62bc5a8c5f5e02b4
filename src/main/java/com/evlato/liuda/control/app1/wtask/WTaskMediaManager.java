/*
 * Fetches a paged list of media items (id, type, name and image) that match a keyword. Everything
 * is kept in media, the list that getMedia hands out. refresh and loadMore queue a request through
 * requestPage and set refreshing, which parseMedia reads when a reply comes in. Listeners are
 * notified only when no exception escapes the parsing of a reply; after a failed reply they hear
 * nothing. setKeyword empties the list before the next search.
 */
package com.evlato.liuda.control.app1.wtask;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.model.wTask.WTaskMedaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.wtask.WrwMediaRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searchable media list; a refresh reply replaces the list shown to listeners, a loadMore reply adds to it.
 */
public class WTaskMediaManager implements ResponseListener {
    private static WTaskMediaManager instance;

    /**
     * Parsing writes straight into this list, which is also what getMedia returns; no separate
     * copy is made at the end of a reply.
     */
    private List<WTaskMedaData> media;

    public List<WTaskMedaData> getMedia() { return media; }

    public void addListener(StringListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(StringListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public void notifyListeners(){
        for(StringListener listener : listeners){
            if(listener != null)listener.onStrings();
        }
    }

    private List<StringListener> listeners;

    public static WTaskMediaManager getInstance() {
        if (instance == null) {
            synchronized (WTaskAccountManager.class){
                if(instance ==null){
                    instance = new WTaskMediaManager();
                }
            }
        }
        return instance;
    }

    private final static String[] requestNames = {
            "wtask media list req"
    };

    private WTaskMediaManager(){
        HttpManager.getInstance().addListeners(requestNames,this);
        media = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public int getCount(){
        return media.size();
    }

    private int pageSize = 20;

    public void requestPage( int page,int length){
        RequestPackage rp = WrwMediaRequest.createWrwMediaRequest(keyword, page, length);
        HttpManager.getInstance().addRequest(rp);
    }

    public void refresh(){
        int count = getCount();
        // Covers everything already loaded in one page 1: 7 items gives (1, 20), 45 gives (1, 45).
        int p = count<pageSize?pageSize:count;
        requestPage(1, p);
        // The flag is read when a reply is parsed, so each reply is treated according to the most
        // recent refresh or loadMore call, not according to the call that asked for it.
        refreshing = true;
    }

    public void loadMore(){
        // The page after the loaded count: 40 items loaded gives 40/20+1 = 3.
        requestPage(getCount()/pageSize+1, pageSize);
        refreshing = false;
    }

    @Override
    public void onResponse(String requestName, String result) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(result);

            if( jo.getString("error") != null){
                CalloutManager.getInstance().showHtmlToast(jo.getString("error").toString());
            }
        } catch (JSONException e) {
            Log.d("WTaskMediaManager", "no err!!!");
        }

        try {
            // A reply missing "data" or "list" throws here; the exception is printed and both
            // media and the listeners are left untouched.
            parseMedia(jo.getJSONObject("data").getJSONArray("list"));
            notifyListeners();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void parseMedia(JSONArray jsonArray){
        try {
            int length = jsonArray.length();

            // Cleared before the loop only for a refresh reply, so a loadMore reply adds to
            // earlier pages, and the id check drops duplicates across pages.
            if(refreshing) media.clear();

            for(int i=0;i<length;i++){
                JSONObject jo = jsonArray.getJSONObject(i);

                WTaskMedaData data = new WTaskMedaData();
                data.setId(jo.getString("id"));
                data.setUserType(jo.getInt("type"));
                data.setNick(jo.getString("name"));
                data.setAvatar(jo.getString("imageurl"));

                if(!hasMedia(data))media.add(data);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private boolean hasMedia(WTaskMedaData data){
        for(WTaskMedaData item : media){
            if(item.getId().equals(data.getId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Starts as null and is sent unchanged with each request until setKeyword is called.
     */
    private String keyword;

    /**
     * Clears the list, since a loadMore reply adds to it, but sends no request; the next refresh
     * or loadMore uses the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        media.clear();
    }

    /**
     * Starts false, so a reply that comes before any refresh or loadMore adds to the list instead
     * of replacing it.
     */
    private Boolean refreshing=false;
}
