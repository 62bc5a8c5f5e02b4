/*
 * Keeps a paged invite list and lets views load more of it or reload it. loadNextPage and
 * refreshList turn the number of loaded items into a page number and size for InviteIncomeRequest.
 * Each response is merged by id into pendingInvites, then copied into invites and announced
 * through an ObserverHub dispatcher. pendingInvites is the working list that drives the page math,
 * while invites is the snapshot handed to readers.
 */
package com.evlato.liuda.control.app1.invite2;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.invites.InviteData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.invite.InviteIncomeRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InviteRankManager
 * 邀请排行榜管理器
 */

public class InviteRankManager implements ResponseListener {
    private static final String[] REQUEST_TYPES = new String[]{
            "invite list request"
    };
    private static InviteRankManager instance = new InviteRankManager();

    /**
     * Returns the live list, which is cleared and refilled after each successful response.
     */
    public List<InviteData> getInvites() {
        return invites;
    }

    private List<InviteData> invites;

    /**
     * Items per page, used both for page numbering and as the minimum size of a refresh.
     */
    private int pageSize = 15;
    private ListenerDispatcher dispatcher = new ObserverHub();

    //待刷新的邀请列表
    private List<InviteData> pendingInvites;

    private InviteRankManager(){

        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);

        pendingInvites = new ArrayList<>();
        invites = new ArrayList<>();
    }

    public void addListener(StringListener listener){
        dispatcher.addListener(listener);
    }

    public void removeListener(StringListener listener){
        dispatcher.removeListener(listener);
    }

    /**
     * instance is assigned at class load, so this only builds a new one if the field is null.
     */
    public static InviteRankManager getInstance(){
        if(instance == null)
            instance = new InviteRankManager();

        return instance;
    }

    public void notifyListeners(String... datas){
        for (String s:datas) {
            Log.d("InviteRankManager", s);
        }

        // The dispatcher is armed before every dispatch call made from here.
        dispatcher.armDispatch();
        dispatcher.dispatch(datas);
    }

    private void clearPending(){
        pendingInvites.clear();
    }

    /**
     * Counts the working list, not the snapshot. After refreshList clears it, this reads 0 until
     * the next response is merged.
     */
    public int getInviteCount(){
        return pendingInvites.size();
    }

    public void requestInviteList(int page, int count){
        RequestPackage req = InviteIncomeRequest.buildInviteIncomeList(page, count);
        HttpManager.getInstance().addRequest(req);
    }

    //重新拉取第一页，条数取一页大小与当前条数中的较大者
    public void refreshList(){
        // The count is read before the clear below. For example, 40 loaded items request page 1
        // with 40 entries, while 10 items still request a full page of 15.
        int count = getInviteCount();
        requestInviteList(1, count < pageSize ? pageSize : count);
        // Clearing means the next response rebuilds the working list rather than updating the old
        // one.
        clearPending();
    }

    public void loadNextPage(){

        int count = getInviteCount();
        // Integer division picks the page after the last full one: 30 items give 30 / 15 + 1 =
        // page 3. With 20 items it gives page 2 again, and those entries merge by id into the ones
        // already held.
        int page = count / pageSize + 1;
        requestInviteList(page, pageSize);

    }

    @Override
    public void onResponse(String requestType, String response) {
        switch (requestType){

            case "invite list request":
                handleInviteListResponse(response);
                break;

        }
    }

    //region handle response

    private void handleInviteListResponse(String response){

        if(RespErrorManager.handleError(response) == false){

            try {

                JSONObject obj = new JSONObject(response);

                if(obj.getString("status").equals("success")){

                    JSONArray data = obj.getJSONArray("data");

                    // Each page is merged into the pending list (refreshList empties it first), so
                    // invites and getInviteCount cover every page loaded so far.
                    parseInvites(data, pendingInvites);

                    invites.clear();
                    invites.addAll(pendingInvites);
                    notifyListeners("InviteRankManager");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * One try wraps the whole loop, so a bad element stops parsing at that point, and items before
     * it are kept.
     */
    private void parseInvites(JSONArray data, List<InviteData> invites){

        try {

            int count = data.length();
            for (int i = 0; i < count; i++) {
                JSONObject subObj = data.getJSONObject(i);
                InviteData item = new InviteData();

                item.id = JsonUtils.getString(subObj, "id");
                item.avatar = JsonUtils.getString(subObj, "avatar");
                item.username = JsonUtils.getString(subObj, "username");
                item.income = JsonUtils.getString(subObj, "income");
                item.expected = JsonUtils.getString(subObj, "total_income");

                // An item whose id is already present updates that entry in place; only new ids
                // are appended, so existing positions do not change.
                if(upsertInvite(item, invites) == false)
                    invites.add(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans the list linearly by id, copies the new item's fields into the first match and reports
     * whether a match was found. Duplicate ids within one response therefore collapse into a
     * single entry.
     */
    private <T extends InviteData> boolean upsertInvite(T invite, List<T> container){

        boolean hasUpdate = false;

        for (T item: container) {

            if(item.id.equals(invite.id)){
                item.copy(invite);
                hasUpdate = true;
                break;

            }

        }//end for

        return hasUpdate;
    }
    //endregion
}
