/*
 * Pairs a status id with its name. The constants are id strings, and copy overwrites both fields
 * from another instance, throwing on a null argument.
 */
package com.evlato.liuda.model.app2.myOrders;

public class OrderStatus {
    public String id = "";
    public String name = "";

    public static final String JIN_XING_ZHONG = "1";
    public static final String YI_WAN_CHANGE = "2";
    public static final String DAI_FU_KUAN = "4";


    public void copy(OrderStatus status){
        this.id = status.id;
        this.name = status.name;
    }

    @Override
    public String toString() {
        return "OrderStatus{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
