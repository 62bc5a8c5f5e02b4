/*
 * Holds one bound account's id, platid, nick, avatar, expire and userType behind plain getters and
 * setters. Every field starts as an empty string or zero, so a fresh object never returns null.
 * clone gives an independent object: the strings are immutable and the rest are primitives, so
 * setting a field on the copy leaves the original untouched.
 */
package com.evlato.liuda.model.wTask;

/**
 * A Weibo account bound to the 微任务 helper (/media/wrwLoginList). expire is the token's expiry
 * in seconds; userType comes later from /user/wrwIndex (wrwusertype).
 */
public class WTaskAccountData {
    private String id = "";
    private String platid = "";
    private String nick = "";
    private String avatar = "";
    private long expire = 0;
    private int userType = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatid() {
        return platid;
    }

    public void setPlatid(String platid) {
        this.platid = platid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * A copy, so the account selected for the helper home can take its user type without
     * touching the listed one.
     */
    @Override
    public WTaskAccountData clone() {
        // Fields are copied one by one, so a field added to the class must be added here as well
        // or the copy keeps its default.
        WTaskAccountData copy = new WTaskAccountData();
        copy.id = id;
        copy.platid = platid;
        copy.nick = nick;
        copy.avatar = avatar;
        copy.expire = expire;
        copy.userType = userType;
        return copy;
    }
}
