/*
 * Holds a media account's id, nick, avatar and userType behind plain getters and setters, each
 * defaulting to an empty string or zero so readers never get null from a fresh object.
 */
package com.evlato.liuda.model.wTask;

/**
 * A media account of the selected 微任务 account (/media/wrwMedia).
 */
public class WTaskMedaData {
    private String id = "";
    private String nick = "";
    private String avatar = "";
    private int userType = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
