/*
 * Holds the full detail of one order: name, status and type codes with their names, platform, read
 * price, fee and count, dates, forwarding text, a list of OrderContentData, and picture, video and
 * text fields; clear() resets it for reuse.
 */
package com.evlato.liuda.model.app2.myOrders;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailData {
    public String id = "";
    public String taskname = "";
    public int status = 0;
    public String status_name = "";
    public String plattype = "";
    public String plattype_name = "";
    public int type = 0;
    public String type_name = "";
    public String readprice = "";
    public String readfee = "";
    public String readcount = "";
    public String createday = "";
    public String publishday = "";
    public String forwardtext_ask = "";
    /**
     * Starts as an empty list rather than null.
     */
    public List<OrderContentData> contentList = new ArrayList<>();

    public String taskpic = "";
    public String task_brand = "";
    public String person_intro_content = "";
    public String person_intro_title = "";
    public String person_pic = "";
    public String person_video = "";

    public String fl_qrcode = "";
    public String fl_pic = "";
    public String person_video_pic = "";
    public String banner_pic = "";

    public void clear() {
        id = "";
        taskname = "";
        status = 0;
        status_name = "";
        plattype = "";
        plattype_name = "";
        type = 0;
        type_name = "";
        readprice = "";
        readfee = "";
        readcount = "";
        createday = "";
        publishday = "";
        forwardtext_ask = "";
        // Assigns a new list instead of emptying the old one, so any holder of the previous list
        // keeps its entries, and this object no longer sees later changes made to that list.
        contentList = new ArrayList<>();
        taskpic = "";
        task_brand = "";
        person_intro_content = "";
        person_intro_title = "";
        person_pic = "";
        person_video = "";
        fl_qrcode = "";
        fl_pic = "";
        person_video_pic = "";
        banner_pic = "";
    }
}
