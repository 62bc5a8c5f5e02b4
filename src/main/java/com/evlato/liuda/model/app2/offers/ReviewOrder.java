/*
 * Holds one order for review: its id, content, the payee's name and avatar, an int status with its
 * name, and a list of picture strings. Unlike the string fields, pic starts as null rather than an
 * empty list, so code reading it must check for null before iterating.
 */
package com.evlato.liuda.model.app2.offers;

import java.util.List;

public class ReviewOrder {    
    public String content;
    public String payee_user_avatar;
    public String id;
    public List<String> pic;
    public String payee_user;
    public int status;
    public String statusname;

    public ReviewOrder() {
        this.content = "";
        this.payee_user_avatar = "";
        this.id = "";
        this.pic = null;
        this.payee_user = "";
        this.payee_user = "";
        this.status = 0;
        this.statusname = "";
    }

    public void clear() {
        this.content = "";
        this.payee_user_avatar = "";
        this.id = "";
        this.pic = null;
        this.payee_user = "";
        this.payee_user = "";
        this.status = 0;
    }
    
    /**
     * pic is assigned by reference, so afterwards both objects share one list and a change to it
     * through either shows in both.
     */
    public void copy(ReviewOrder targetData) {
        this.content = targetData.content;
        this.payee_user_avatar = targetData.payee_user_avatar;
        this.id = targetData.id;
        this.pic = targetData.pic;
        this.payee_user = targetData.payee_user;
        this.status = targetData.status;
        this.statusname = targetData.statusname;
    }
}
