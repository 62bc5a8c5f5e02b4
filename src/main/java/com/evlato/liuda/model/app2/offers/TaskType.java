/*
 * Holds an id, name, price string and a double rate. clear restores the constructor's defaults;
 * the 0.0f float literal widens to 0.0 in the double field.
 */
package com.evlato.liuda.model.app2.offers;

public class TaskType {

    public String price ;
    public int id ;
    public double rate ;
    public String name ;

    public TaskType() {
        price = "";
        id = 0;
        rate = 0.0f;
        name = "";
    }

    public void clear() {
        price = "";
        id = 0;
        rate = 0.0f;
        name = "";
    }

    public void copy(TaskType targetData) {
        this.price = targetData.price;
        this.id = targetData.id;
        this.rate = targetData.rate;
        this.name = targetData.name;
    }

}
