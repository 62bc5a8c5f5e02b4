/*
 * Setters store their argument unchanged, so a null can replace the "" start value and stays there
 * until clear runs.
 */
package com.evlato.liuda.model;

/**
 * The signed-in "sole" (self-media, third-party login) user: ids, profile and tokens. Strings
 * start as "" and clear() puts every field back there.
 */
public class SoleUserData {
    private String userid = "";
    private String username = "";
    private String avatar = "";
    private String platid = "";
    private String token = "";
    /**
     * The one numeric field; it starts at 0L, and clear puts it back there rather than to "".
     */
    private long expire = 0L;
    /**
     * Kept as a string here, unlike the int platform codes that UiDataHelper's lookups take, so it
     * must be parsed before those lookups can use it.
     */
    private String plattype = "";
    private String startoken = "";
    private String birthday = "";
    private String gender = "";
    private String introduce = "";

    /**
     * Resets all eleven fields, expire included, so the object then matches a newly built one. Any
     * field added to the class must also be reset here to keep that true.
     */
    public void clear() {
        userid = "";
        username = "";
        avatar = "";
        platid = "";
        token = "";
        expire = 0L;
        plattype = "";
        startoken = "";
        birthday = "";
        gender = "";
        introduce = "";
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPlatid(String platid) {
        this.platid = platid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setPlattype(String plattype) {
        this.plattype = plattype;
    }

    public String getStartoken() {
        return startoken;
    }

    public void setStartoken(String startoken) {
        this.startoken = startoken;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
