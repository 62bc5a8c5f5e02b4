/*
 * Holds one advertiser's summary for a list: picture or video with its cover, title, signing
 * state, fulfilment count and view count. copy assigns all twelve fields from another instance,
 * one by one, so the target ends with the source's values.
 */
package com.evlato.liuda.model.tasksquare;

/**
 * 广告主信息
 */

public class ShowData {
    public String id = "";
    public String image = "";
    public String name = "";
    public String typeName = "";
    public String showImage = "";
    public String showVideo = "";
    public String videoImage = ""; // 视频封面
    public boolean isVideo = false;
    public String showTitle = "";
    public int order_priv = 0; // 0 未签约 1 通过 2 审核中 3 未通过
    public int done = 0; // 履约数
    public String view_num = ""; // 浏览量

    public void copy(ShowData d){
        id = d.id;
        image = d.image;
        name = d.name;
        typeName = d.typeName;
        showImage = d.showImage;
        showVideo = d.showVideo;
        isVideo = d.isVideo;
        showTitle = d.showTitle;
        videoImage = d.videoImage;
        order_priv = d.order_priv;
        done = d.done;
        view_num = d.view_num;
    }

}
