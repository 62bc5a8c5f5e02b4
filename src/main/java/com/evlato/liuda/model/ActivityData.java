/*
 * Holds status, wapurl and pic, which the only constructor sets together; the fields stay public
 * and can be changed later.
 */
package com.evlato.liuda.model;

public class ActivityData {

    public int status;
    public String wapurl;
    public String pic;

    public ActivityData(int status, String wapurl, String pic) {
        this.status = status;
        this.wapurl = wapurl;
        this.pic = pic;
    }
}
