/*
 * Holds one ranking entry's id, title, description, time and picture; copy overwrites every field
 * from another instance.
 */
package com.evlato.liuda.model.rank;

/**
 * 排行榜数据
 */

public class RankData {
    public String id = "";
    public String title = "";
    public String desc = "";
    public long time = 0;
    public String pic = "";

    public void copy(RankData v){
        id = v.id;
        title = v.title;
        desc = v.desc;
        time = v.time;
        pic = v.pic;
    }
}
