/*
 * Holds one order's id, string id, income, state, status name and time as strings, all defaulting
 * to empty, and copy and toString each cover all six fields.
 */
package com.evlato.liuda.model;

public class MyHigoOrderData {


    public String id = "";//："订单id",
    public String idstr = "";//"id的string类型",
    public String income = "";//"收益金额",
    public String state = "";//"状态",
    public String status_name = "";//"状态名称
    public String time = "";


    /**
     * Assigns each of the six fields from d, and a null d throws NullPointerException.
     */
    public void copy(MyHigoOrderData d){
        this.id = d.id;
        this.idstr = d.idstr;
        this.time = d.time;
        this.state = d.state;
        this.income = d.income;
        this.status_name = d.status_name;
    }


    @Override
    public String toString() {
        return "MyHigoOrderData{" +
                "id='" + id + '\'' +
                ", idstr='" + idstr + '\'' +
                ", time='" + time + '\'' +
                ", state='" + state + '\'' +
                ", status_name='" + status_name + '\'' +
                ", income='" + income + '\'' +
                '}';
    }
}
