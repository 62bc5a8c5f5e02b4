/*
 * Holds one income row: an id, the pay and realPay amounts, publishtime, a date string, paytype
 * and the row type, each behind a plain getter and setter. All fields default to an empty string
 * or zero, so divider and total rows can leave the fields they do not use unset.
 */
package com.evlato.liuda.model.wTask;

/**
 * One row of the 微任务 income lists. type: 0 an unpaid order income, 1 a paid day, 2 the total
 * row, 3 a section divider.
 */
public class WTaskIncomeData {
    private String id = "";
    private double pay = 0;
    private double realPay = 0;
    private long publishtime = 0;
    private String date = "";
    private int paytype = 0;
    /**
     * Zero unless set, so a row whose type is never assigned counts as type 0.
     */
    private int type = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getPay() {
        return pay;
    }

    public void setPay(double pay) {
        this.pay = pay;
    }

    public double getRealPay() {
        return realPay;
    }

    public void setRealPay(double realPay) {
        this.realPay = realPay;
    }

    public long getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(long publishtime) {
        this.publishtime = publishtime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
