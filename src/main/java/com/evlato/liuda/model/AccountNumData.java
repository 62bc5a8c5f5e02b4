/*
 * Account record whose fields all start at non-null defaults: empty strings, 0 or false. copy
 * overwrites the whole record from another one.
 */
package com.evlato.liuda.model;

public class AccountNumData {
    public String id = "";//账号id
    public int plattype = 0;//账号所属平台
    public String avatar = "";//头像
    public String nick = "";//昵称
    public String status = "";
    public String status_name = "";
    public String followers = "";//粉丝数
    public String uid = "";
    public String accesstoken_status = "";//授权状态
    public long expire = 0;//授权过期时间
    public boolean hasClient = false;//是否有客户端
    public String cpcm = "";//协议报价
    public String fans_status = "";
    public String platid = "";//平台号
    public String game_status = "";
    public String typename = "";//频道
    public String classname = "";//分类
    public String mediaid = "";
    public int days = 0;
    public String friend_des = "";//朋友圈描述
    public boolean medium = false;//是否是媒介账号

    /**
     * Copies every one of the 21 fields from account. String fields end up shared with the source;
     * because strings are immutable, later assignments on either object do not affect the other. A
     * null account throws NullPointerException before anything changes.
     */
    public void copy(AccountNumData account) {
        id = account.id;
        plattype = account.plattype;
        avatar = account.avatar;
        nick = account.nick;
        status = account.status;
        status_name = account.status_name;
        followers = account.followers;
        uid = account.uid;
        accesstoken_status = account.accesstoken_status;
        hasClient = account.hasClient;
        expire = account.expire;
        cpcm = account.cpcm;
        fans_status = account.fans_status;
        platid = account.platid;
        game_status = account.game_status;
        typename = account.typename;
        classname = account.classname;
        mediaid = account.mediaid;
        days = account.days;
        friend_des = account.friend_des;
        medium = account.medium;
    }
}
