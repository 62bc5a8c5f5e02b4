/*
 * Holds every field the order detail screen reads, from the text and forward link to price,
 * status, type and the pic list. Fields are filled one at a time through setters, plus weibo_tips
 * written directly, so the same object is reused across orders: clear puts every field back to its
 * declared default before the next order is parsed.
 */
package com.evlato.liuda.model.wTask;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

/**
 * The 微任务 order shown by the detail screen (/order/wrwDetail). The manager parses each field
 * on its own, so clear() runs between orders.
 */
public class WTaskOrderDetailData {
    /**
     * Public and without accessors, so it is read and written directly; clear still resets it with
     * the rest.
     */
    public String weibo_tips = "";
    private String id = "";
    private String nick = "";
    private String text = "";
    private String forwardtext = "";
    private String forwardurl = "";
    private String task_name = "";
    private String paytype_name = "";
    private String status_name = "";
    private String weibo_url = "";
    private String weibo_url_sc = "";
    private double price = 0;
    /**
     * A long, unlike the other numbers, stored as given with no unit conversion.
     */
    private long starttime = 0;
    private int paytype = 0;
    private int status = 0;
    private int type = 0;
    /**
     * null rather than an empty list, both here and after clear, so a reader must check for null
     * before using the pictures.
     */
    private List<ImageData> pic = null;

    public void clear() {
        // Each reset must match the field's declared default; a field added to the class but left
        // out here carries the previous order's value into the next one.
        weibo_tips = "";
        id = "";
        nick = "";
        text = "";
        forwardtext = "";
        forwardurl = "";
        task_name = "";
        paytype_name = "";
        status_name = "";
        weibo_url = "";
        weibo_url_sc = "";
        // Numbers go back to zero, so an order whose reply lacks price or status reads as 0, not
        // as the last order's value.
        price = 0;
        starttime = 0;
        paytype = 0;
        status = 0;
        type = 0;
        pic = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getForwardtext() {
        return forwardtext;
    }

    public void setForwardtext(String forwardtext) {
        this.forwardtext = forwardtext;
    }

    public String getForwardurl() {
        return forwardurl;
    }

    public void setForwardurl(String forwardurl) {
        this.forwardurl = forwardurl;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getPaytype_name() {
        return paytype_name;
    }

    public void setPaytype_name(String paytype_name) {
        this.paytype_name = paytype_name;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getWeibo_url() {
        return weibo_url;
    }

    public void setWeibo_url(String weibo_url) {
        this.weibo_url = weibo_url;
    }

    public String getWeibo_url_sc() {
        return weibo_url_sc;
    }

    public void setWeibo_url_sc(String weibo_url_sc) {
        this.weibo_url_sc = weibo_url_sc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ImageData> getPic() {
        return pic;
    }

    public void setPic(List<ImageData> pic) {
        this.pic = pic;
    }
}
