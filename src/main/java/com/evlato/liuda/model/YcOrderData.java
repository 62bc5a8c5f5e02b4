/*
 * Holds one row of an order list with a numeric income alongside its text form and integer status
 * and platform codes. copy() overwrites all ten fields from another instance, so an existing
 * object can take on another order's values in place.
 */
package com.evlato.liuda.model;

public class YcOrderData {
    public String id = "";
    public String idstr = "";
    public String taskname = "";
    public String time = "";
    public double income = 0;
    public int status = 0;
    public String statusname = "";
    public int plattype = 0;
    /**
     * Kept separately from income; copy() moves both, but nothing here keeps the two consistent.
     */
    public String incomeString = "";
    public String classid = "";

    /**
     * Needs a non-null argument; numbers are copied by value and strings by reference.
     */
    public void copy(YcOrderData orderData){
        this.id = orderData.id;
        this.idstr = orderData.idstr;
        this.taskname = orderData.taskname;
        this.time = orderData.time;
        this.income = orderData.income;
        this.status = orderData.status;
        this.statusname = orderData.statusname;
        this.plattype = orderData.plattype;
        this.incomeString = orderData.incomeString;
        this.classid = orderData.classid;
    }
}
