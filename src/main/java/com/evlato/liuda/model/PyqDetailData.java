/*
 * Setters store what they are given with no checks or conversion, so a null can replace a ""
 * default; only the two image fields start as null. The class has no clear method.
 * PyqDetailManager.refresh starts a new object instead and carries over only id.
 */
package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

/**
 * 朋友圈账号详情 (/media/mediainfo, plattype 4), held by PyqDetailManager.
 * Images stay null until the server sends one, so callers can test for an unset screenshot.
 */
public class PyqDetailData {
    /**
     * The account id, the only field that refresh carries into a new detail.
     */
    private String id = "";
    /**
     * Kept as the server sends it; this class neither reads nor checks it.
     */
    private String status = "";//审核状态
    private String nick = "";//昵称
    private String platid = "";//微信号
    private String mediaclass = "";//分类
    /**
     * A long, so counts beyond the int range fit. It starts at 0, the same value as an account
     * with no friends, so unlike the images it cannot mark an unset value.
     */
    private long followers_count = 0;//好友数
    private String reason = "";//审核不通过原因
    private ImageData fanspic = null;//好友数截图
    private String avatar = "";//头像
    private ImageData qrcode = null;//二维码
    /**
     * Starts at 0 like followers_count, so an unset price reads as zero.
     */
    private long postprice = 0;//转发价格
    private String realname = "";
    private String company = "";
    private String position = "";
    /**
     * Starts at 0; no range check happens here, so any int is kept as given.
     */
    private int birthyear = 0;
    private String gender = "";
    private String region = "";
    private String career = "";
    private String friend_des = "";
    private String klr = "";

    public String getId() {
        return id;
    }

    /**
     * Stores the id unchanged; a null stored here is carried over by refresh as well.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPlatid() {
        return platid;
    }

    public void setPlatid(String platid) {
        this.platid = platid;
    }

    public String getMediaclass() {
        return mediaclass;
    }

    public void setMediaclass(String mediaclass) {
        this.mediaclass = mediaclass;
    }

    public long getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(long followers_count) {
        this.followers_count = followers_count;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ImageData getFanspic() {
        return fanspic;
    }

    /**
     * Passing null puts the screenshot back to the unset state.
     */
    public void setFanspic(ImageData fanspic) {
        this.fanspic = fanspic;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public ImageData getQrcode() {
        return qrcode;
    }

    /**
     * Passing null puts the QR code back to the unset state.
     */
    public void setQrcode(ImageData qrcode) {
        this.qrcode = qrcode;
    }

    public long getPostprice() {
        return postprice;
    }

    public void setPostprice(long postprice) {
        this.postprice = postprice;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getBirthyear() {
        return birthyear;
    }

    public void setBirthyear(int birthyear) {
        this.birthyear = birthyear;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getFriend_des() {
        return friend_des;
    }

    public void setFriend_des(String friend_des) {
        this.friend_des = friend_des;
    }

    public String getKlr() {
        return klr;
    }

    public void setKlr(String klr) {
        this.klr = klr;
    }
}
