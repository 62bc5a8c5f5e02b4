/*
 * Plain record of eight string fields, each starting as an empty string rather than null.
 */
package com.evlato.liuda.model;

public class AddFansData {

    public String type = "";
    public String nick = "";
    public String avatar = "";
    public String img_max = "";
    public String num = "";
    public String platid = "";
    public String id = "";
    public String friend_des = "";

}
