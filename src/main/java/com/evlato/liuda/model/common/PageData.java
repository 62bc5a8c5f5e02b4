package com.evlato.liuda.model.common;

/**
 * PageSwitcher数据
 */
public class PageData {
    public int picId = 0;//rid
    public String pic = "";//站外图片地址
    /**
     * This is a String, so compare it with "0", "1" or "2", not with ints.
     */
    public String linkpage = "0";//0不动，1本站，2站外链接
    public String webLink = "";//站外地址
    public String linkId = "";//本站跳转时需要的ID，如任务ID等
    public String title = "";
}
