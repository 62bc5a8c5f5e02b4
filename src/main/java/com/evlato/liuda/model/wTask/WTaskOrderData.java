/*
 * Holds one order from the list reply: id, price, clickprice, createtime, and the paytype and
 * status codes, each behind a plain getter and setter. Strings default to empty and numbers to
 * zero, so a row missing a field still reads without null checks.
 */
package com.evlato.liuda.model.wTask;

/**
 * One 微任务 order of the lists from /order/list.
 */
public class WTaskOrderData {
    private String id = "";
    private double price = 0;
    private double clickprice = 0;
    private long createtime = 0;
    /**
     * Each numeric code here and at status sits next to a name string field; the two are set
     * separately, so nothing keeps them in step but the code that fills them.
     */
    private int paytype = 0;
    private String paytype_name = "";
    private int status = 0;
    private String status_name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getClickprice() {
        return clickprice;
    }

    public void setClickprice(double clickprice) {
        this.clickprice = clickprice;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public String getPaytype_name() {
        return paytype_name;
    }

    public void setPaytype_name(String paytype_name) {
        this.paytype_name = paytype_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }
}
