/*
 * Cost detail record whose eleven fields are all strings starting empty. clear returns them to
 * that state, and toString prints them for logging.
 */
package com.evlato.liuda.model;

public class GameCostDetailData {
    public String id = "";
    public String plattype = "";
    public String time = "";
    public String nick = ""; //媒介昵称
    public String avatar = "";
    public String gamePlat = ""; //游戏平台
    public String gameName = ""; //游戏名称
    public String costTimes = "";
    public String costNumber = "";
    public String percent = ""; //百分比
    public String income = "";


    /**
     * Resets every field to the empty string, the same value as its initializer, so a cleared
     * object matches a new one.
     */
    public void clear() {
        id = "";
        plattype = "";
        time = "";
        nick = "";
        avatar = "";
        gamePlat = "";
        gameName = "";
        costTimes = "";
        costNumber = "";
        percent = "";
        income = "";
    }

    /**
     * Builds a one-line dump of all eleven fields. Empty fields still appear, for example as
     * id=''.
     */
    @Override
    public String toString() {
        return "GameCostDetailData{" +
                "id='" + id + '\'' +
                ", plattype=" + plattype +
                ", time='" + time + '\'' +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gamePlat='" + gamePlat + '\'' +
                ", gameName='" + gameName + '\'' +
                ", costTimes='" + costTimes + '\'' +
                ", costNumber='" + costNumber + '\'' +
                ", percent='" + percent + '\'' +
                ", income='" + income + '\'' +
                '}';
    }
}
