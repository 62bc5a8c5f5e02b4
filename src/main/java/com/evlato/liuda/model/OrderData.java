/*
 * Holds one order row with empty or zero defaults, and copy assigns all nine fields from another
 * instance.
 */
package com.evlato.liuda.model;

public class OrderData {

    public String id = "";//:"1000",
    public String taskname = "";//":"标题名称",
    public long starttime = 0; //:"1429582284",
    public double income = 0.0;//:"11.15",
    public int status = 0;//:"1",
    public String statusname = ""; //"状态名称",
    public int plattype = 0;
    /**
     * Text kept beside the numeric income; copy carries both, and nothing here derives one from
     * the other.
     */
    public String incomeString = "";
    public String starttime_format = "";    // : "时间" ,

    public void copy(OrderData o){
        this.id = o.id;
        this.taskname = o.taskname;
        this.starttime = o.starttime;
        this.income = o.income;
        this.status = o.status;
        this.statusname = o.statusname;
        this.plattype = o.plattype;
        this.incomeString = o.incomeString;
        this.starttime_format = o.starttime_format;
    }


}
