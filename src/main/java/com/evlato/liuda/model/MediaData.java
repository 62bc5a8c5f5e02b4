/*
 * Holds one media account row, with every string field defaulting to empty rather than null. copy
 * pulls all data fields from another instance but leaves isSelect alone, so a list item's
 * selection survives a refresh, while toString prints only part of the fields.
 */
package com.evlato.liuda.model;

public class MediaData {

    public String id = "";
    public String common_status = "";
    public int plattype = 0;
    public String avatar = "";
    public String nick = "";
    public boolean hasClient = false;
    public long expire = 0;
    public String platid = "";
    public int mediastatus = 0;
    public String friend_des = "";
    public String token = "";
    public String followers = "";


    /**
     * UI selection flag that neither copy nor toString touches.
     */
    public boolean isSelect = false;



    @Override
    public String toString() {
        // Leaves out friend_des, token, followers and isSelect.
        return "MediaData{" +
                "id='" + id + '\'' +
                ", common_status='" + common_status + '\'' +
                ", plattype=" + plattype +
                ", avatar='" + avatar + '\'' +
                ", nick='" + nick + '\'' +
                ", hasClient=" + hasClient +
                ", expire=" + expire +
                ", platid='" + platid + '\'' +
                ", mediastatus=" + mediastatus +
                '}';
    }

    /**
     * Assigns each data field from o in turn, and a null o throws NullPointerException.
     */
    public void copy(MediaData o){
        this.id = o.id;
        this.common_status = o.common_status;
        this.plattype = o.plattype;
        this.avatar = o.avatar;
        this.nick = o.nick;
        this.hasClient = o.hasClient;
        this.expire = o.expire;
        this.platid = o.platid;
        this.mediastatus = o.mediastatus;
        this.friend_des = o.friend_des;
        this.token = o.token;
        this.followers = o.followers;
    }

}
