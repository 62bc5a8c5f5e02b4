/*
 * Account detail record kept behind private fields with plain getters and setters. Strings start
 * empty, the two image fields start null and follower starts at 0. clear resets everything except
 * plattype, which is fixed at 2 here because it has a getter but no setter.
 */
package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

public class GzhDetailData {
    private String status = "";
    private String nick = "";//昵称
    private String platid = "";//微信号
    /**
     * Starts null, and clear sets it back to null, so callers of getAvatar must handle null.
     */
    private ImageData avatar = null;//头像
    /**
     * Kept as a long here, so it can be 0 but never empty like the string fields.
     */
    private long follower = 0;//近期粉丝数
    /**
     * Like avatar, this starts null and returns to null on clear.
     */
    private ImageData follower_img = null;//粉丝数页面截图
    private String media_single_price = "";//单图文报价
    private String media_multi_first_price = "";//多图文首条
    private String media_multi_two_price = "";//多图文第2条
    private String media_multi_notfirst_price = "";//多图文非首条
    private String gender_dis = "";//粉丝性别分布
    private String starttime = "";//提交信息时间
    private String endtime = "";//上次信息更新时间
    private String reason = "";//审核不通过原因
    /**
     * Private with only a getter, and clear leaves it alone, so within this class it stays 2 for
     * the object's whole life.
     */
    private int plattype = 2;//什么平台的账号


    /**
     * Restores each field except plattype to its initializer value.
     */
    public void clear() {
        status = "";
        nick = "";//昵称
        platid = "";//微信号
        avatar = null;//头像
        follower = 0;//近期粉丝数
        follower_img = null;//粉丝数页面截图
        media_single_price = "";//单图文报价
        media_multi_first_price = "";//多图文首条
        media_multi_two_price = "";//多图文第2条
        media_multi_notfirst_price = "";//多图文非首条
        gender_dis = "";//粉丝性别分布
        starttime = "";//提交信息时间
        endtime = "";//上次信息更新时间
        reason = "";//审核不通过原因
    }

    /**
     * Accessors pass values straight through with no checks, so a setter will store null or any
     * string it is given.
     */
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

    public long getFollower() {
        return follower;
    }

    public void setFollower(long follower) {
        this.follower = follower;
    }

    public ImageData getFollower_img() {
        return follower_img;
    }

    public void setFollower_img(ImageData follower_img) {
        this.follower_img = follower_img;
    }

    public String getMedia_single_price() {
        return media_single_price;
    }

    public void setMedia_single_price(String media_single_price) {
        this.media_single_price = media_single_price;
    }

    public String getMedia_multi_first_price() {
        return media_multi_first_price;
    }

    public void setMedia_multi_first_price(String media_multi_first_price) {
        this.media_multi_first_price = media_multi_first_price;
    }

    public String getMedia_multi_two_price() {
        return media_multi_two_price;
    }

    public void setMedia_multi_two_price(String media_multi_two_price) {
        this.media_multi_two_price = media_multi_two_price;
    }

    public String getMedia_multi_notfirst_price() {
        return media_multi_notfirst_price;
    }

    public void setMedia_multi_notfirst_price(String media_multi_notfirst_price) {
        this.media_multi_notfirst_price = media_multi_notfirst_price;
    }

    public String getGender_dis() {
        return gender_dis;
    }

    public void setGender_dis(String gender_dis) {
        this.gender_dis = gender_dis;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * Returns the held ImageData itself, so changes made through the returned object show up in
     * this record.
     */
    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getPlattype() {
        return plattype;
    }
}
