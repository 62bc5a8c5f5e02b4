/*
 * Holds one step of a task: a picture, order number, text, text to copy, alt text and an int type.
 * Besides clear and copy, toJsonString turns the public fields into a JSON object string with
 * Gson.
 */
package com.evlato.liuda.model.app2.offers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class TaskStep {    
    public String pic ;
    public String order_num ;
    public String text ;
    public String copytext ;
    public String alt ;
    public int type ;

    public TaskStep() {
        this.pic = "";
        this.order_num = "";
        this.text = "";
        this.copytext = "";
        this.alt = "";
        this.type = 0;
    }
    
    public void clear() {
        this.pic = "";
        this.order_num = "";
        this.text = "";
        this.copytext = "";
        this.alt = "";
        this.type = 0;
    }
    
    public void copy(TaskStep targetData) {
        this.pic = targetData.pic;
        this.order_num = targetData.order_num;
        this.text = targetData.text;
        this.copytext = targetData.copytext;
        this.alt = targetData.alt;
        this.type = targetData.type; 
    }

    /**
     * Builds a new Gson on each call; with no naming policy set, the field names become the JSON
     * keys as written, such as order_num and copytext.
     */
    public String toJsonString(){

        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
