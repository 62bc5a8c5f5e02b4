/*
 * Holds the logged-in account's state behind getters and setters. Changing the session token is
 * the one setter with side effects: it queues an account info request, and for a non-blank token
 * it also asks CreditInfoManager for credit info and registers a push client id through
 * HttpManager. clear wipes the fields without going through that setter, so it sends no requests.
 * toString dumps most fields, one per line, for logging.
 */
package com.evlato.liuda.model;

import android.util.Log;

import com.igexin.sdk.PushManager;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.login2.AccountInfoRequest;
import com.evlato.liuda.netWork.request.login2.RecordClientIdRequest;
import com.evlato.liuda.utils.StringTools;

public class UserData {
    public static final String TAG = "UserData";
    /**
     * weiqtoken starts with this same value, so the first setWeiqtoken with any other value counts
     * as a change.
     */
    public static final String TOKEN_TEST = "TEST_TOKEN_PLACEHOLDER";
    /**
     * 会话ID
     */
    private String weiqtoken = "TEST_TOKEN_PLACEHOLDER";
    /**
     * 账号绑定媒体的数量(跟新浪绑定)
     */
    private int mediacount;

    private int wtask;         //自转任务数量

    /**
     * Returns the current session token, which is the empty string after clear.
     */
    public String getWeiqtoken() {
        return weiqtoken;
    }

    /**
     * Does nothing when the new value equals the current one, so repeating a login with the same
     * token sends no requests.
     */
    public void setWeiqtoken(String weiqtoken) {
        // The ternary treats two nulls as equal and avoids calling equals on a null field.
        if( this.weiqtoken == null ? weiqtoken != null : !this.weiqtoken.equals(weiqtoken) ) {
            this.weiqtoken = weiqtoken;

            // Queued on every change, even to a blank token, before the blank checks below.
            RequestPackage p = AccountInfoRequest.buildAccountInfo();
            HttpManager.getInstance().addRequest(p);

            // A blank token, as after logout, stops here apart from the account request above,
            // with no credit fetch and no push registration.
            if( !StringTools.isBlank(weiqtoken) ){
                CreditInfoManager.getInstance().requestInfo();
            }

            // The push id from Application wins and is sent with push type "2", and only when it
            // is blank does the code fall back to the PushManager client id, sent without a type.
            // Example: a non-blank token with both ids present registers only the Application one.
            if( !StringTools.isBlank(weiqtoken) && !StringTools.isBlank(Application.getInstance().getUmPushId()) ) {
                RequestPackage recordClientIdRequest = RecordClientIdRequest.buildRecordClientIdWithPushType(Application.getInstance().getUmPushId(), "2");
                HttpManager.getInstance().addRequest(recordClientIdRequest);
            }
            else if( !StringTools.isBlank(weiqtoken) && PushManager.getInstance().getClientid(Application.getInstance().getApplicationContext())!=null ) {
                RequestPackage recordClientIdRequest = RecordClientIdRequest.buildRecordClientId(PushManager.getInstance().getClientid(Application.getInstance().getApplicationContext()));
                HttpManager.getInstance().addRequest(recordClientIdRequest);
            }

        }
    }

    public int getMediacount() {
        return mediacount;
    }

    public void setMediacount(int mediacount) {
        this.mediacount = mediacount;
    }

    /**
     * 过期时间(时间戳)
     */
    private long expire;
    /**
     * 注册时间(时间戳)
     */
    private long regtime;

    /**
     * 账户手机号
     */
    private String username;
    /**
     * 1-代表单次投放,2-代表可多次投放。
     */
    private int orderpriv;

    /**
     * 用户id
     */
    private long userid;

    /**
     * 登陆类型
     */
    private int loginType;

    private String email;

    private String idcard;

    private String realname;

    private long checkIdTime;

    private String area_code;

    /**
     * Boxed Boolean that stays null until set or cleared, so unboxing it before either throws
     * NullPointerException.
     */
    private Boolean showNewbie5;

    private int zsTaskShow;   //自转展示任务数量
    private int zsTaskWaiting;  //自转待执行任务数量

    private String truename;
    private String avatar;
    private String qq;
    private String wechat;

    private String is_invite;

    private int userType = 0; //0-媒体   1- kol
    /**
     * Defaults to true, and clear restores true rather than false.
     */
    private boolean is_setpass = true;

    /**
     * Separate from orderpriv above, and each has its own getter, setter and toString entry.
     */
    private int order_priv = 0;

    private int mediaflag = 1; //是否可以绑定媒体


    private int identity_status = 0;

    /**
     * Returns each field to an empty value, but loginType becomes 9 while a new instance starts at
     * 0, and is_setpass and mediaflag go back to their defaults of true and 1.
     */
    public void clear() {
        // Assigned directly to skip the request side effects of setWeiqtoken; a later
        // setWeiqtoken("") is then no change and sends nothing.
        weiqtoken = "";
        mediacount = 0;
        expire = 0;
        regtime = 0;
        username = "";
        orderpriv = 0;
        userid = 0;
        loginType = 9;
        email = "";
        idcard = "";
        realname = "";
        checkIdTime = 0;
        area_code = "";
        // Sets false, so after clear the getter no longer returns null.
        showNewbie5 = false;
        wtask=0;
        zsTaskShow = 0;
        zsTaskWaiting = 0;
        truename = "";
        avatar = "";
        qq = "";
        wechat = "";
        is_invite = "";
        userType = 0;
        is_setpass = true;
        order_priv = 0;
        mediaflag = 1;

        identity_status = 0;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getRegtime() {
        return regtime;
    }

    public void setRegtime(long regtime) {
        this.regtime = regtime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getOrderpriv() {
        return orderpriv;
    }

    public void setOrderpriv(int orderpriv) {
        this.orderpriv = orderpriv;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Builds the text by repeated string concatenation, one "name:value" line per field, including
     * the session token; truename, avatar, qq, wechat and is_invite are left out.
     */
    @Override
    public String toString() {
        String toStr = "";

        toStr += "weiqtoken:" + weiqtoken + "\n";
        toStr += "mediacount:" + mediacount + "\n";
        toStr += "expire:" + expire + "\n";
        toStr += "regtime:" + regtime + "\n";
        toStr += "username:" + username + "\n";
        toStr += "orderpriv:" + orderpriv + "\n";
        toStr += "userid:" + userid + "\n";
        toStr += "loginType:" + loginType + "\n";

        toStr += "email:" + email + "\n";
        toStr += "realname:" + realname + "\n";
        toStr += "idcard:" + idcard + "\n";
        toStr += "checkIdTime:" + checkIdTime + "\n";

        toStr += "area_code:" + area_code + "\n";
        toStr += "showNewbie5:" + showNewbie5 + "\n";

        toStr += "wtask:" + wtask + "\n";

        toStr += "zsTaskShow:" + zsTaskShow + "\n";
        toStr += "zsTaskWaiting:" + zsTaskWaiting + "\n";

        toStr += "userType:" + userType + "\n";
        toStr += "is_setpass:" + is_setpass + "\n";
        toStr += "order_priv:" + order_priv + "\n";
        toStr += "mediaflag:" + mediaflag + "\n";

        toStr += "identity_status:" + identity_status + "\n";
        return toStr;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public long getCheckIdTime() {
        // Logs the value at debug level on every read.
        Log.d(TAG, "check id time" + checkIdTime);
        return checkIdTime;
    }

    public void setCheckIdTime(long checkIdTime) {
        this.checkIdTime = checkIdTime;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        // Stores the result of StringTools.padZeroLeft with width 4, not the raw input, so
        // getArea_code returns that processed value.
        this.area_code =  StringTools.padZeroLeft(area_code, 4);
    }

    public Boolean getShowNewbie5() {
        return showNewbie5;
    }

    public void setShowNewbie5(Boolean showNewbie5) {
        this.showNewbie5 = showNewbie5;
    }

    public int getWtask() {
        return wtask;
    }

    public void setWtask(int wtask) {
        this.wtask = wtask;
    }

    public int getZsTaskShow() {
        return zsTaskShow;
    }

    public void setZsTaskShow(int zsTaskShow) {
        this.zsTaskShow = zsTaskShow;
    }

    public int getZsTaskWaiting() {
        return zsTaskWaiting;
    }

    public void setZsTaskWaiting(int zsTaskWaiting) {
        this.zsTaskWaiting = zsTaskWaiting;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(String is_invite) {
        this.is_invite = is_invite;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Getter and setter names differ from the field, and they read and write is_setpass.
     */
    public boolean getBSetpass() {
        return is_setpass;
    }

    public void setBSetpass(boolean is_setpass) {
        this.is_setpass = is_setpass;
    }

    public int getOrder_priv() {
        return order_priv;
    }

    public void setOrder_priv(int order_priv) {
        this.order_priv = order_priv;
    }

    public int getMediaflag() {
        return mediaflag;
    }

    public void setMediaflag(int mediaflag) {
        this.mediaflag = mediaflag;
    }

    public int getIdentity_status() {
        return identity_status;
    }

    public void setIdentity_status(int identity_status) {
        this.identity_status = identity_status;
    }
}
