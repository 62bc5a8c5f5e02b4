/*
 * Pairs a type id with its name; copy overwrites both fields in place from another instance.
 */
package com.evlato.liuda.model.app2.myOrders;

public class OrderType {
    public String id = "";
    public String name = "";


    public void copy(OrderType type){
        this.id = type.id;
        this.name = type.name;
    }

    @Override
    public String toString() {
        return "OrderType{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
