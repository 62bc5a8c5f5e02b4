/*
 * Media record of eight string fields, each starting empty, with copy for refreshing in place.
 */
package com.evlato.liuda.model;

public class HomeMediaData {
    public String id = "";
    public String avatar = "";
    public String nick = "";
    public String friend_des = "";
    public String classname = ""; //分类
    public String platid = "";
    public String count = "";
    public String img_max = "";

    /**
     * Overwrites all eight fields from data; a null data throws NullPointerException.
     */
    public void copy(HomeMediaData data) {
        this.id = data.id;
        this.avatar = data.avatar;
        this.nick = data.nick;
        this.friend_des = data.friend_des;
        this.classname = data.classname;
        this.platid = data.platid;
        this.count = data.count;
        this.img_max = data.img_max;
    }



}
