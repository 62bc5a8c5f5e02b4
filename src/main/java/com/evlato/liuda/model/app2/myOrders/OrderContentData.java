/*
 * Flat holder for one piece of order content, with sixteen public fields, all strings except the
 * int type; clear() puts each back to its initial value so the instance can be reused.
 */
package com.evlato.liuda.model.app2.myOrders;

public class OrderContentData {
    public String id = "";
    public int type = 0;
    public String text = "";
    public String pic = "";
    public String pic_id = "";
    public String forwardid = "";
    public String forwardurl = "";
    public String link = "";
    public String status = "";
    public String longtitle = "";
    public String longguide = "";
    public String longcontent = "";
    public String entry_mode = "";
    public String managerid = "";
    public String createtime = "";
    public String topArt_url = "";

    /**
     * Resets fields in declaration order; any new field needs a matching line here.
     */
    public void  clear(){
        id = "";
        type = 0;
        text = "";
        pic = "";
        pic_id = "";
        forwardid = "";
        forwardurl = "";
        link = "";
        status = "";
        longtitle = "";
        longguide = "";
        longcontent = "";
        entry_mode = "";
        managerid = "";
        createtime = "";
        topArt_url = "";
    }
}
