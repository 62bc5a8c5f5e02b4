/*
 * Record of six string fields, each starting empty. copy refreshes it in place and toString prints
 * every field.
 */
package com.evlato.liuda.model;

public class GameUserData {
    public String id = "";
    public String time = "";
    public String name = ""; //渠道昵称
    public String plat = "";
    public String uv = "";
    public String num = "";

    @Override
    public String toString() {
        return "GameUserData{" +
                "id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", name='" + name + '\'' +
                ", plat='" + plat + '\'' +
                ", uv='" + uv + '\'' +
                ", num='" + num + '\'' +
                '}';
    }

    /**
     * Overwrites all six fields from data; a null data throws NullPointerException.
     */
    public void copy(GameUserData data) {
        this.id = data.id;
        this.time = data.time;
        this.name = data.name;
        this.plat = data.plat;
        this.uv = data.uv;
        this.num = data.num;
    }


}
