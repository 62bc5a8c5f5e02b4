/*
 * Holds one media account's profile, counts and price figures as a mutable record that callers
 * fill through setters and read through getters. Every field starts non-null, as an empty string
 * or zero, so a fresh instance can be read without null checks. clear() returns most fields to
 * those starting values, so one instance can be reused for another account without building a new
 * object.
 */
package com.evlato.liuda.model;

public class WeiboDetailData {

    private String common_status = "";
    private String nick = "";
    private String description = "";
    /**
     * Actual prices are doubles, while the recommended bounds below are ints, so a price such as
     * 12.5 is kept exactly but its recommended bounds are whole numbers.
     */
    private double postPrice = 0;
    private double repostPrice = 0;
    private String avatar = "";
    private int statuses_count = 0;
    private int followers_count = 0;
    private int friends_count = 0;
    /**
     * The min/max pairs are stored as given; nothing here checks that min is at most max or that a
     * price falls between them.
     */
    private int postprice_recommend_max = 0;
    private int postprice_recommend_min = 0;
    private int forwardprice_recommend_max = 0;
    private int forwardprice_recommend_min = 0;
    private String reason = "";
    /**
     * Only a getter exists for this field and clear() does not touch it, so within this class it
     * keeps its initial value of 0.
     */
    private int plattype = 0;
    /**
     * clear() resets this and the next two fields, so they are cleared along with the rest even
     * though they are declared last.
     */
    private String klr = "";
    private String weiq_index = "";
    private String mediaid = "";

    /**
     * Resets every field except reason and plattype; for example, after setReason("x") then
     * clear(), getReason() still returns "x".
     */
    public void clear(){
        common_status = "";
        nick = "";
        description = "";
        postPrice = 0;
        repostPrice = 0;
        avatar = "";
        statuses_count = 0;
        followers_count = 0;
        friends_count = 0;
        postprice_recommend_max = 0;
        postprice_recommend_min = 0;
        forwardprice_recommend_max = 0;
        forwardprice_recommend_min = 0;
        klr = "";
        weiq_index = "";
        mediaid = "";
    }

    public double getPostPrice() {
        return postPrice;
    }

    /**
     * Setters store the argument unchanged, so passing null replaces the non-null default and
     * later getters return null.
     */
    public void setPostPrice(double postPrice) {
        this.postPrice = postPrice;
    }

    public double getRepostPrice() {
        return repostPrice;
    }

    public void setRepostPrice(double repostPrice) {
        this.repostPrice = repostPrice;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatuses_count() {
        return statuses_count;
    }

    public void setStatuses_count(int statuses_count) {
        this.statuses_count = statuses_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getFriends_count() {
        return friends_count;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    public int getPostprice_recommend_max() {
        return postprice_recommend_max;
    }

    public void setPostprice_recommend_max(int postprice_recommend_max) {
        this.postprice_recommend_max = postprice_recommend_max;
    }

    public int getPostprice_recommend_min() {
        return postprice_recommend_min;
    }

    public void setPostprice_recommend_min(int postprice_recommend_min) {
        this.postprice_recommend_min = postprice_recommend_min;
    }

    public int getForwardprice_recommend_max() {
        return forwardprice_recommend_max;
    }

    public void setForwardprice_recommend_max(int forwardprice_recommend_max) {
        this.forwardprice_recommend_max = forwardprice_recommend_max;
    }

    public int getForwardprice_recommend_min() {
        return forwardprice_recommend_min;
    }

    public void setForwardprice_recommend_min(int forwardprice_recommend_min) {
        this.forwardprice_recommend_min = forwardprice_recommend_min;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCommon_status() {
        return common_status;
    }

    public void setCommon_status(String common_status) {
        this.common_status = common_status;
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

    public String getKlr() {
        return klr;
    }

    public void setKlr(String klr) {
        this.klr = klr;
    }

    public String getMediaid() {
        return mediaid;
    }

    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }

    public String getWeiq_index() {
        return weiq_index;
    }

    public void setWeiq_index(String weiq_index) {
        this.weiq_index = weiq_index;
    }
}
