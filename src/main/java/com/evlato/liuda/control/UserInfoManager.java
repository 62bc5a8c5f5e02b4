/*
 * Keeps the current user's profile (UserData) and a second profile (SoleUserData) for the whole
 * process, fills them from server responses, and tells registered LifecycleListeners when a token
 * is set or a profile is cleared. The constructor subscribes to HttpManager for REQUEST_TYPES.
 * onResponse routes each type to a handler that drops responses RespErrorManager.handleError
 * reports as errors, parses the JSON, updates UserData and posts a MarkerEvent for the UI. logout
 * clears the user data and the per-user state of many other managers, then notifies listeners.
 * userType records which profile was loaded last and is persisted through LocalShareManager.
 */
package com.evlato.liuda.control;

import android.util.Log;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.activity.TaobaoActManager;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.control.app1.event.MarkerEvent;
import com.evlato.liuda.control.app1.finance.FinanceInfoManager;
import com.evlato.liuda.control.app1.finance.IncomeDetailManager;
import com.evlato.liuda.control.app1.finance.IncomeListManager;
import com.evlato.liuda.control.app1.finance.PayWayManager;
import com.evlato.liuda.control.app1.finance.WithdrawalsListManager;
import com.evlato.liuda.control.app1.home.HomeInfoManager;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.control.app1.invite2.InviteInfoManager;
import com.evlato.liuda.control.app1.manager.AccountNumManager;
import com.evlato.liuda.control.app1.manager.MediaUserManager;
import com.evlato.liuda.control.app1.medias.MediaManager;
import com.evlato.liuda.control.app1.medias.MjPriceManager;
import com.evlato.liuda.control.app1.notify.NotifyManager;
import com.evlato.liuda.control.app1.order.OrderListManager;
import com.evlato.liuda.control.app1.points.MyForwardManager;
import com.evlato.liuda.control.app1.points.MySendJoinManager2;
import com.evlato.liuda.control.app1.points.MySendManager;
import com.evlato.liuda.control.app1.points.OpenAccountManager;
import com.evlato.liuda.control.app1.points.PointListManager;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.task.MyTaskManager;
import com.evlato.liuda.control.app1.task.MyTaskOldManager;
import com.evlato.liuda.control.app1.wtask.WTaskAccountManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.SoleUserData;
import com.evlato.liuda.model.UserData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.PreferenceUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager implements ResponseListener {
    /**
     * Each string is also a case label in onResponse; a type listed here without a matching case
     * would be delivered but fall to the default branch and be ignored.
     */
    public static final String[] REQUEST_TYPES = {
            "account info req",
            "get newbie guide req",
            "auto login req",
            "zs task show req",
            "wrw show req",
    };

    /**
     * Built when the class loads, so getInstance finds it already set and returns it without
     * entering the synchronized block.
     */
    private static UserInfoManager instance = new UserInfoManager();

    /**
     * Listeners get onLogin when either token is set and onLogout when either profile is cleared;
     * addListener keeps each listener at most once, as judged by equals.
     */
    private List<LifecycleListener> listeners = new ArrayList<LifecycleListener>();
    private List<LifecycleListener> deferredListeners = new ArrayList<LifecycleListener>();

    private UserData userData = new UserData();
    public UserData getUserData(){
        return userData;
    }

    private SoleUserData soleUserData;

    public SoleUserData getSoleUserData() { return soleUserData; }

    /**
     * Both profiles start cleared, then the instance subscribes to the request types so their
     * responses reach onResponse; since this runs from the static initializer, the subscription
     * exists from the first use of the class.
     */
    private UserInfoManager(){
        userData.clear();

        soleUserData = new SoleUserData();
        soleUserData.clear();

        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);
    }

    public void addListener(LifecycleListener listener){
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    private void notifyLogout(){
        for(LifecycleListener listener : listeners)
            listener.onLogout();
    }

    /**
     * Token changes for both profiles end in onLogin, just as both clears end in onLogout, so a
     * listener cannot tell from the call which profile changed.
     */
    private void notifyWeiqtokenChanged(){
        for(LifecycleListener listener : listeners)
            listener.onLogin();
    }

    private void notifySoleUserCleared(){
        for(LifecycleListener listener : listeners)
            listener.onLogout();
    }

    private void notifyStartokenChanged(){
        for(LifecycleListener listener : listeners)
            listener.onLogin();
    }

    /**
     * Clears the main profile first, then each manager's per-user state, then notifies listeners,
     * and clears preferences last. SoleUserData and userType are left as they are; clearSoleUser
     * clears the sole profile separately.
     */
    public void logout(){
        userData.clear();

        ////////////////////////
        // runtime data
        /////////////////////////
        WTaskAccountManager.getInstance().clearData();
        OrderListManager.getInstance().clearCaches();
        NotifyManager.getInstance().clearList();
        MediaManager.getInstance().clearAll();
        MyTaskManager.getInstance().clearAll();
        IncomeDetailManager.getInstance().clear();
        IncomeListManager.getInstance().clear();
        FinanceInfoManager.getInstance().clearInfo();
        PayWayManager.getInstance().clear();

        LocalShareManager.getInstance().clearUserData();
        LocalShareManager.getInstance().clearHomeData();

        WithdrawalsListManager.getInstance().clearAll();
        MyTaskOldManager.getInstance().clear();
        HomeInfoManager.getInstance().clearHomeInfo();
        HomeManager.getInstance().reset();

        AccountNumManager.getInstance().clearAll();
        MediaUserManager.getInstance().clearParsed();

        // point
        MySendJoinManager2.getInstance().clearList();
        MyForwardManager.getInstance().clearAll();
        MySendManager.getInstance().clearAll();

        OpenAccountManager.getInstance().reset();
        PointsManager.getInstance().reset();

        TaobaoActManager.getInstance().reset();

        MjPriceManager.getInstance().resetCount();
        SyncManager.getInstance().reset();
        CreditInfoManager.getInstance().clearInfo();
        InviteInfoManager.getInstance().reset();
        PointListManager.getInstance().clearAll();

        // Listeners run after every manager above has been cleared, so one that reads those
        // managers in onLogout already sees the emptied state.
        notifyLogout();

        // Preferences go last, so listeners run with the stored preferences still in place.
        PreferenceUtils.clearPreferences(Application.applicationContext);
    }

    /**
     * Unlike logout, this touches only the sole profile: UserData and the other managers keep
     * their state, but listeners still receive onLogout.
     */
    public void clearSoleUser(){
        soleUserData.clear();
        notifySoleUserCleared();
    }

    public static UserInfoManager getInstance(){
        if(instance == null){
            synchronized(UserInfoManager.class){
                if(instance == null){
                    instance = new UserInfoManager();
                }
            }
        }

        return instance;
    }


    /**
     * Marks the main profile as loaded (userType 1) before parsing. The token is read with
     * data.getString, which throws JSONException when the key is missing; the catch then skips
     * every later field and the save, yet userType is already 1. The other fields go through
     * JsonUtils, and is_setpass is applied only when present, so an absent key keeps the earlier
     * value.
     */
    public void loadUserData(JSONObject data){
        try{
            setUserType(1);

            // Setting the token notifies listeners straight away, so onLogin runs while the
            // remaining fields below still hold their previous values.
            setWeiqtoken2(data.getString("weiqtoken"));
            getInstance().getUserData().setMediacount(JsonUtils.getInt(data, "mediacount"));
            getInstance().getUserData().setRegtime(JsonUtils.getLong(data, "regtime"));
            getInstance().getUserData().setUsername(JsonUtils.getString(data, "username"));
            getInstance().getUserData().setOrderpriv(JsonUtils.getInt(data, "orderpriv"));
            getInstance().getUserData().setUserid(JsonUtils.getLong(data, "userid"));

            getInstance().getUserData().setLoginType(JsonUtils.getInt(data, "loginType"));
            getInstance().getUserData().setArea_code(JsonUtils.getString(data, "area_code"));

            if(data.has("is_setpass"))
                getInstance().getUserData().setBSetpass(JsonUtils.getBoolean(data, "is_setpass"));

            // Saved under the same key that handleAccountInfo writes, so both paths overwrite one
            // stored copy.
            LocalShareManager.getInstance().saveObject("UserData", getInstance().getUserData());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of loadUserData for the sole profile: userType becomes 0, and the startoken is
     * set, firing onLogin, before the other fields are filled. Every read goes through JsonUtils,
     * so no checked JSONException needs catching here.
     */
    public void loadSoleUserData(JSONObject data){
        setUserType(0);

        // startoken
        setStartoken2(JsonUtils.getString(data, "startoken"));

        // sole user
        getInstance().getSoleUserData().setUserid(JsonUtils.getString(data, "userid"));
        getInstance().getSoleUserData().setUsername(JsonUtils.getString(data, "username"));
        getInstance().getSoleUserData().setAvatar(JsonUtils.getString(data, "avatar"));

        getInstance().getSoleUserData().setPlatid(JsonUtils.getString(data, "platid"));
        getInstance().getSoleUserData().setToken(JsonUtils.getString(data, "token"));
        getInstance().getSoleUserData().setExpire(JsonUtils.getLong(data, "expire"));

        getInstance().getSoleUserData().setPlattype(JsonUtils.getString(data, "plattype"));

        LocalShareManager.getInstance().saveObject("SoleUserData", soleUserData);
    }

    public void setWeiqtoken2(String weiqtoken){
        getInstance().getUserData().setWeiqtoken(weiqtoken);
        notifyWeiqtokenChanged();
    }

    public void setStartoken2(String startoken){
        getInstance().getSoleUserData().setStartoken(startoken);
        notifyStartokenChanged();
    }

    //================================================
    // net callback
    //=================================================
    @Override
    public void onResponse(String type, String response){
        switch(type){
            case "account info req":
                handleAccountInfo(response);
                break;

            case "get newbie guide req":
                handleNewbieGuide(response);
                break;

            case "wrw show req":
                handleWrwShow(response);
                break;

            case "zs task show req":
                handleZsTaskShow(response);
                break;

            case "auto login req":
                handleAutoLogin(response);
                break;

            default:
                break;
        }
    }

    /**
     * Auto-login responses carry the profile under data. Any exception, including a missing data
     * object, ends in the empty catch, so nothing is loaded, no listener is notified and no event
     * is posted.
     */
    private void handleAutoLogin(String response) {
        if(!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("data");

                if (data == null)
                    Log.d("UserInfoManager", "data is null...");
                else
                    Log.d("UserInfoManager", "data is not null!!!");

                getInstance().loadUserData(data);
            }catch(Exception e){
            }
        }
    }

    /**
     * Here status is read as an int rather than compared with "success" as in the other handlers.
     * Each field has its own try, so a missing status does not stop count, and the event is posted
     * even when both are absent. Example: {"status":1} sets the show flag to 1, leaves the waiting
     * count unchanged and still posts the event.
     */
    private void handleZsTaskShow(String response) {

        if(!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                try {
                    int status = json.getInt("status");
                    getInstance().getUserData().setZsTaskShow(status);
                } catch (Exception e) {

                }

                try {
                    int count = json.getInt("count");
                    getInstance().getUserData().setZsTaskWaiting(count);
                } catch (Exception e) {

                }

                EventBridge.post(new MarkerEvent("zs task show change"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Only a status of "success" updates the flag; if wrwshow is absent, getInt throws, the catch
     * prints the trace, and no event is posted.
     */
    private void handleWrwShow(String response){

        if(!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");

                if (status.equals("success")) {

                    int show = json.getInt("wrwshow");

                    getInstance().getUserData().setWtask(show);

                    EventBridge.post(new MarkerEvent("wtask info change"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The server reports whether the guide is hidden, so the stored flag is the inverse: is_hide 0
     * gives true, and any other number, such as 1, gives false. Failures are dropped without
     * logging.
     */
    private void handleNewbieGuide(String response){

        if(!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");

                if (status.equals("success")) {

                    int isHide = json.getInt("is_hide");

                    getInstance().getUserData().setShowNewbie5(isHide == 0);

                    EventBridge.post(new MarkerEvent("newbie info change"));
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Each string field sits in its own try, so a missing key keeps that field's earlier value
     * without stopping the rest. The three int fields go through JsonUtils instead. If data itself
     * is missing, getJSONObject throws before anything is set, and nothing is saved or posted.
     */
    private void handleAccountInfo(String response){
        if(!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("data");

                try {
                    String username = data.getString("username");
                    getInstance().getUserData().setUsername(username);
                } catch (Exception e) {

                }

                try {
                    String realname = data.getString("realname");
                    getInstance().getUserData().setRealname(realname);
                } catch (Exception e) {

                }

                try {
                    String email = data.getString("email");
                    getInstance().getUserData().setEmail(email);
                } catch (Exception e) {

                }

                try {
                    String idcard = data.getString("idcard");
                    getInstance().getUserData().setIdcard(idcard);
                } catch (Exception e) {

                }

                try {
                    String true_name = data.getString("truename");
                    getInstance().getUserData().setTruename(true_name);
                } catch (Exception e) {

                }

                try {
                    String avatar_url = data.getString("avatar");
                    getInstance().getUserData().setAvatar(avatar_url);
                } catch (Exception e) {

                }

                try {
                    String qq = data.getString("qq");
                    getInstance().getUserData().setQq(qq);
                } catch (Exception e) {

                }

                try {
                    String wechat = data.getString("wechat");
                    getInstance().getUserData().setWechat(wechat);
                } catch (Exception e) {

                }

                try {
                    String isInvite = data.getString("is_invite");
                    getInstance().getUserData().setIs_invite(isInvite);
                } catch (Exception e) {

                }

                int orderPriv = JsonUtils.getInt(data, "order_priv");
                getInstance().getUserData().setOrder_priv(orderPriv);

                int mediaflag = JsonUtils.getInt(data, "mediaflag");
                getInstance().getUserData().setMediaflag(mediaflag);

                int identityStatus = JsonUtils.getInt(data, "identity_status");
                getInstance().getUserData().setIdentity_status(identityStatus);

                // Saved only after every field is applied; the UI is then told through the event.
                LocalShareManager.getInstance().saveObject("UserData", getInstance().getUserData());

                EventBridge.post(new MarkerEvent("user info change"));

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the stored id card string is not empty.
     */
    public boolean hasIdcard(){
        return !userData.getIdcard().equals("");
    }

    /**
     * Zero means no check has been recorded, which counts as expired. Otherwise the age is server
     * time minus check time, in milliseconds: a check at 1,000,000 with server time 2,900,000
     * gives 1,900,000, which is over 1,800,000, so it is expired; an age of exactly 1,800,000 is
     * not.
     */
    public boolean isIdCheckExpired(){
        if(userData.getCheckIdTime() == 0)
            return true;

        // 30 minutes
        if(ServerTimeManager.getInstance().getServerTime() - userData.getCheckIdTime() > 1800000L )
            return true;

        return false;
    }

    /**
     * Blankness is whatever StringTools.isBlank decides for the main profile's token; hasStartoken
     * below does the same for the sole profile.
     */
    public boolean hasWeiqtoken(){
        return !StringTools.isBlank(getWeiqtoken2());
    }

    public boolean hasStartoken(){
        return !StringTools.isBlank(getStartoken());
    }

    public String getWeiqtoken2(){
        return getInstance().getUserData().getWeiqtoken();
    }

    public String getStartoken(){
        return soleUserData.getStartoken();
    }

    /**
     * Defaults to 1 until a load method runs; the setter persists every change under "userType".
     */
    private int userType = 1;
    public int getUserType() { return userType; }
    public void setUserType(int userType) {
        this.userType = userType;
        LocalShareManager.getInstance().saveObject("userType", userType);
    }

}
