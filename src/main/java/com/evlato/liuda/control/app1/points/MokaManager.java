/*
 * Keeps a paged list of items fetched by page number and size, and notifies listeners when a page
 * arrives. refreshFirstPage and loadNextPage compute the page from the working list's size and
 * queue the request through HttpManager. onResponse merges each successful reply into the working
 * list by id, refills the exposed list from it and dispatches a refresh. Replies carry no type or
 * id that is checked, so every successful reply is merged.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.points.MokaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.MokaListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MokaManager implements ResponseListener {
    private static MokaManager instance;
    private static final String[] requestKeys = {"moka req"};
    private ListenerDispatcher dispatcher = new ObserverHub();
    /**
     * Working list that replies are merged into. Its size drives the page numbers.
     */
    private List<MokaData> listResults;
    /**
     * Exposed list, cleared and refilled after each reply so a kept reference sees the new items.
     */
    private List<MokaData> resultList;


    private int pageSize = 20;

    public List<MokaData> getResults() {
        return resultList;
    }

    private MokaManager() {
        HttpManager.getInstance().addListeners(requestKeys, this);
        listResults = new ArrayList<>();
        resultList = new ArrayList<>();
    }

    public void addListener(StringListener nl) {
        dispatcher.addListener(nl);
    }

    public void removeListener(StringListener nl) {
        dispatcher.removeListener(nl);
    }

    public void refresh(String... what) {
        for (String w : what) {
            Log.d("MokaManager", w);
        }
        dispatcher.armDispatch();
        dispatcher.dispatch(what);
    }

    public static MokaManager getInstance() {
        if (instance == null) {
            synchronized (MokaManager.class) {
                if (instance == null) {
                    instance = new MokaManager();
                }
            }
        }
        return instance;
    }

    private void clearList() {
        listResults.clear();
    }

    public int getSize() {
        return listResults.size();
    }

    public void requestPage(int page, int pageSize) {
        RequestPackage rp = MokaListRequest.build(page, pageSize);
        HttpManager.getInstance().addRequest(rp);
    }

    public void refreshFirstPage() {
        int currentSize = getSize();
        // The size is read before clearing so page 1 can cover all loaded items; for example, 30
        // loaded items request page 1 with size 30. The exposed list keeps its old items until the
        // reply arrives.
        requestPage(1, currentSize < pageSize ? pageSize : currentSize);
        clearList();
    }

    public void loadNextPage() {
        // Integer division: 20 items and 25 items both give page 2, so a partial page is fetched
        // again and its repeats are merged by id.
        requestPage(this.getSize()/pageSize + 1, pageSize);
    }

    @Override
    public void onResponse(String requestKey, String result) {
        // requestKey is not examined; every reply is treated as a list page.
        Log.d("MokaManager", "result");
        if (RespErrorManager.handleError(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("status").equals("success")) {
                JSONArray jsonData = json.getJSONArray("data");
                parseMokaItems(jsonData, listResults);
                this.resultList.clear();
                this.resultList.addAll(listResults);
                refresh("MokaManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * New items are appended in reply order, even for page 1, and existing ids are updated in
     * place. Items read before a JSONException stay merged.
     */
    private void parseMokaItems(JSONArray jsonArray, List<MokaData> resultList) {
        if(jsonArray != null){
            try {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    MokaData gd = new MokaData();
                    gd.id = JsonUtils.getString(item, "id");
                    gd.name = JsonUtils.getString(item, "title");
                    gd.tags = JsonUtils.getString(item, "laber");
                    gd.desc = JsonUtils.getString(item, "summary");
                    gd.brands = JsonUtils.getString(item, "brand_num");
                    gd.pic = JsonUtils.getString(item, "pic");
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
     * The first item with the same id receives the new data through copy and keeps its position. A
     * false result means the caller must add the item.
     */
    private <T extends MokaData> boolean mergeItem(T data, List<T> list){
        for(T u : list){
            if(u.id.equals(data.id)){
                u.copy(data);
                return true;
            }
        }

        return false;
    }

}
