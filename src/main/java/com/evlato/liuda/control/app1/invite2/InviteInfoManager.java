/*
 * Caches the current user's invite details in one shared InviteInfoData and refreshes it on
 * demand. refreshInviteInfo queues MyInviteRequest on HttpManager when a weiqtoken is present. The
 * response comes back through onResponse, and its data fields are copied into the cached object.
 * Every registered StringListener then gets the single tag "InviteInfoManager" and can read
 * getInviteInfo.
 */
package com.evlato.liuda.control.app1.invite2;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.invites.InviteInfoData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.invite.MyInviteRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * InviteInfoManager
 * 推广信息管理器
 */

public class InviteInfoManager implements ResponseListener {

    private static final String[] REQUEST_TYPES = new String[]{
            "invite info req"
    };
    /**
     * Built at class load, so its constructor registers with HttpManager then; getInstance just
     * returns it.
     */
    private static InviteInfoManager instance = new InviteInfoManager();

    public static InviteInfoManager getInstance(){
        return instance;
    }

    private List<StringListener> listeners;
    /**
     * The same object is kept for the manager's lifetime. reset clears it in place and responses
     * overwrite its fields, so a reference taken from getInviteInfo sees later updates.
     */
    private InviteInfoData inviteInfo;

    private InviteInfoManager(){
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);
        listeners = new ArrayList<>();
        inviteInfo = new InviteInfoData();
    }

    /**
     * Only the data is cleared; listeners and the HttpManager registration stay.
     */
    public void reset(){
        inviteInfo.clear();
    }

    //region add and remove listeners
    public void addListener(StringListener listener){
        // contains uses equals, so each listener is held and notified at most once.
        if(listeners.contains(listener) == false)
            listeners.add(listener);
    }

    public void removeListener(StringListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public void notifyListeners(String... datas){
        for (String s:datas) {
            Log.d("InviteInfoManager", s);
        }
        for (StringListener l:listeners) {
            if(l != null)
                l.onStrings(datas);
        }
    }
    //endregion

    @Override
    public void onResponse(String requestType, String response) {
        // The request type is not checked, so any response routed here is parsed as invite info.
        handleInviteInfoResponse(response);
    }

    //region handle response

    private void handleInviteInfoResponse(String response){

        if(RespErrorManager.handleError(response) == false){

            try {

                JSONObject obj = new JSONObject(response);

                if(obj.getString("status").equals("success")){

                    JSONObject data = JsonUtils.getJsonObject(obj,"data");
                    inviteInfo.app_invite_code = JsonUtils.getString(data, "app_invite_code");
                    inviteInfo.avatar = JsonUtils.getString(data, "avatar");
                    inviteInfo.balance = JsonUtils.getInt(data, "balance");
                    inviteInfo.invite_code = JsonUtils.getString(data, "invite_code");
                    inviteInfo.is_invite = JsonUtils.getInt(data, "is_invite");
                    // This trimmed value replaces the untrimmed one stored a few lines above, so
                    // app_invite_code ends up trimmed.
                    inviteInfo.app_invite_code = JsonUtils.getString(data, "app_invite_code").trim();
                    inviteInfo.username = JsonUtils.getString(data, "username");
                    inviteInfo.num = JsonUtils.getInt(data, "num");
                    inviteInfo.rank = JsonUtils.getString(data, "rank");
                    inviteInfo.inviter_avatar = JsonUtils.getString(data, "inviter_avatar");
                    inviteInfo.inviter_username = JsonUtils.getString(data, "inviter_username");
                    inviteInfo.balance_yuan = JsonUtils.getString(data, "balance_yuan");
                    // Fields are written one by one, so an exception part-way leaves the earlier
                    // fields updated and sends no event.
                    notifyListeners("InviteInfoManager");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    //endregion

    //region getter and setter

    public InviteInfoData getInviteInfo() {
        return inviteInfo;
    }
    //endregion

    //region actions

    public void refreshInviteInfo(){
        // Without a weiqtoken no request is queued, and the cached data stays as it is.
        if(UserInfoManager.getInstance().hasWeiqtoken()){
            RequestPackage req = MyInviteRequest.buildMyInvite();
            HttpManager.getInstance().addRequest(req);
        }
    }

    //endregion
}
