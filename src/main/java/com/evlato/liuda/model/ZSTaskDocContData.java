/*
 * Describes one content item within a task document, with its text, image list, forwarding data,
 * type and platform codes, plus two flags for selection and ad display that start as false. The
 * image list starts as null, so readers must check it before iterating.
 */
package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

public class ZSTaskDocContData {
    public static final int ZHI_FA_TYPE = 1;
    public static final int ZHUAN_FA_TYPE = 2;

    public String id;
    public String pic_id;
    public String taskid;
    public String text;
    /**
     * Stays null until assigned; it is not an empty list.
     */
    public List<ImageData> pic = null;
    public String createtime;
    public String paytype;
    public String link;
    public String order_num;
    public String forwardid;
    public String forwardurl;
    /**
     * A separate field from forwardurl; neither is derived from the other.
     */
    public String forward_url;
    public int type;
    public int plattype;
    public boolean isSelected = false;
    public boolean showAd = false;
}
