/*
 * Keeps a paged list of user entries for one task and notifies registered listeners when a page
 * arrives. Paging requests carry the fixed task id and are queued through HttpManager. onResponse
 * keeps only replies whose taskid matches, merges them by id into the working list and copies that
 * list into the exposed one. clearAll empties both lists.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.points.MySendJoinData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.MyTaskActorRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySendJoinManager implements ResponseListener {
    private static MySendJoinManager instance;
    private static final String[] requestKeys = {"points my send join req"};
    private ListenerDispatcher dispatcher = new ObserverHub();
    /**
     * Working list. Its size drives the page numbers.
     */
    private List<MySendJoinData> listResults;
    /**
     * Exposed list, cleared and refilled after each matching reply.
     */
    private List<MySendJoinData> resultList;

    private int pageSize = 20;

    public List<MySendJoinData> getResults() {
        return resultList;
    }

    /**
     * The id sent with every request and compared with each reply's taskid. No method in this
     * class changes it.
     */
    private String taskId = "1";

    private MySendJoinManager() {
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

    /**
     * Arms the dispatcher, then dispatches once to the registered listeners, which stay registered.
     */
    public void refresh(String... what) {
        for (String w : what) {
            Log.d("MySendJoinManager", w);
        }
        dispatcher.armDispatch();
        dispatcher.dispatch(what);
    }

    public static MySendJoinManager getInstance() {
        if (instance == null) {
            synchronized (MySendJoinManager.class) {
                if (instance == null) {
                    instance = new MySendJoinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Also empties the exposed list, so callers see nothing until the next reply. Listeners are
     * not notified.
     */
    public void clearAll(){
        listResults.clear();
        resultList.clear();
    }

    private void clearList() {
        listResults.clear();
    }

    public int getSize() {
        return listResults.size();
    }

    public void requestPage(int page, int pageSize) {
        RequestPackage rp = MyTaskActorRequest.build(this.taskId, page, pageSize);
        HttpManager.getInstance().addRequest(rp);
    }

    public void refreshFirstPage() {
        // The size is read before clearing so page 1 can cover all loaded entries; for example, 35
        // entries request page 1 with size 35.
        int currentSize = getSize();
        requestPage(1, currentSize < pageSize ? pageSize : currentSize);
        clearList();
    }

    public void loadNextPage() {
        // Integer division: 35 entries give 35/20+1 = 2, so the partly filled page 2 is fetched
        // again and its repeats are merged by id.
        requestPage(this.getSize()/pageSize + 1, pageSize);
    }

    @Override
    public void onResponse(String requestKey, String result) {
        if (RespErrorManager.handleError(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);

            if (json.getString("status").equals("success")) {
                JSONArray jsonData = json.getJSONArray("data");
                // A missing taskid throws and is caught below, so the reply is dropped.
                String resultTaskId = json.getString("taskid");

                // Replies for another task id are ignored without notifying anyone.
                if (resultTaskId.equals(taskId)) {
                    parseList(jsonData, listResults);
                    this.resultList.clear();
                    this.resultList.addAll(listResults);
                    // Called with no arguments, so nothing is logged and dispatch receives an
                    // empty array.
                    refresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * New entries are appended in reply order, even for page 1, and existing ids are updated in
     * place. Entries read before a JSONException stay merged.
     */
    private void parseList(JSONArray jsonArray, List<MySendJoinData> resultList) {
        if(jsonArray != null){
            try {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    MySendJoinData gd = new MySendJoinData();
                    gd.id = JsonUtils.getString(item, "id");
                    gd.nick = JsonUtils.getString(item, "nick");
                    gd.image = JsonUtils.getString(item, "avatar");
                    gd.desp = JsonUtils.getString(item, "friend_des");
                    gd.weibo_url = JsonUtils.getString(item, "link");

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
     * The first entry with the same id receives the new data through copy and keeps its position.
     * A false result tells the caller to add the entry.
     */
    private <T extends MySendJoinData> boolean mergeItem(T data, List<T> list){
        for(T u : list){
            if(u.id.equals(data.id)){
                u.copy(data);
                return true;
            }
        }

        return false;
    }
}
