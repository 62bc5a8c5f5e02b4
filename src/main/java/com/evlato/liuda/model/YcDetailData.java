/*
 * Carries the detail of one order as public string fields, each starting as an empty string so
 * reads do not return null until something assigns null. clear() puts all nineteen fields back to
 * empty strings so an instance can be reused, and copy() overwrites all nineteen from another
 * instance. toString() prints only the first fourteen fields, leaving out need_descript, city,
 * duration_name, duration and out_mirror_name.
 */
package com.evlato.liuda.model;

public class YcDetailData {
    public String id = "";

    public String taskname = "";
    public String time = "";
    public String endtime = "";
    public String order_type = "";
    /**
     * Income is text here, unlike YcOrderData, which keeps a double plus a separate string form.
     */
    public String income = "";
    public String media_avatar = "";
    public String media_nick = "";
    public String content = "";
    public String idstr = "";
    public String status = "";
    public String status_name = "";
    public String filepath = "";
    public String reason = "";
    public String need_descript = "";
    public String city = "";
    public String duration_name = "";
    public String duration = "";
    public String out_mirror_name = "";

    /**
     * Covers every field, including the five that toString leaves out, so a cleared object has no
     * leftover values.
     */
    public void clear(){
        this.id = "";
        this.taskname = "";
        this.time = "";
        this.endtime = "";
        this.order_type = "";
        this.income = "";
        this.media_avatar = "";
        this.media_nick = "";
        this.content = "";
        this.idstr = "";
        this.status = "";
        this.status_name = "";
        this.filepath = "";
        this.reason = "";
        this.need_descript = "";
        this.city = "";
        this.duration_name = "";
        this.duration = "";
        this.out_mirror_name = "";

    }

    @Override
    public String toString() {
        // Prints id through reason only; the last five fields are not shown, so they will not
        // appear in logs produced through this method.
        return "YcDetailData{" +
                "id='" + id + '\'' +
                ", taskname='" + taskname + '\'' +
                ", time='" + time + '\'' +
                ", endtime='" + endtime + '\'' +
                ", order_type='" + order_type + '\'' +
                ", income='" + income + '\'' +
                ", media_avatar='" + media_avatar + '\'' +
                ", media_nick='" + media_nick + '\'' +
                ", content='" + content + '\'' +
                ", idstr='" + idstr + '\'' +
                ", status='" + status + '\'' +
                ", status_name='" + status_name + '\'' +
                ", filepath='" + filepath + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }

    /**
     * The argument must be non-null or the first assignment throws NullPointerException; string
     * references are shared, which is harmless since strings cannot change.
     */
    public void copy(YcDetailData otherData){
        this.id = otherData.id;
         this.taskname = otherData.taskname;
         this.time = otherData.time ;
         this.endtime = otherData.endtime;
         this.order_type = otherData.order_type;
         this.income = otherData.income;
         this.media_avatar = otherData.media_avatar;
         this.media_nick = otherData.media_nick;
         this.content = otherData.content;
         this.idstr = otherData.idstr ;
         this.status = otherData.status;
         this.status_name = otherData.status_name;
         this.filepath = otherData.filepath;
         this.reason = otherData.reason;
         this.need_descript = otherData.need_descript;
         this.city = otherData.city;
         this.duration_name = otherData.duration_name;
         this.duration = otherData.duration;
         this.out_mirror_name= otherData.out_mirror_name;
    }
}
