/*
 * Holds a person's detail page data: intro title and text, picture or video, category, order
 * permission, and three lists for platform accounts, recent posts and images. copy takes every
 * value from another instance, while clear resets the scalar fields to their defaults and empties
 * the three lists in place instead of replacing them.
 */
package com.evlato.liuda.model.tasksquare;

import com.evlato.liuda.model.common.ImageData;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailData {
    public String id = ""; // 用户id
    public String taskname = ""; //姓名
    public String person_intro_title = ""; //简介标题
    public String person_pic = ""; // 图片
    public int isvideo = 0; // 是否是视频 0 图片 1视频
    public String person_video = "";
    public String person_video_pic = ""; //视频图片
    public String person_category = ""; // 所属类别
    public String person_intro_content = "";
    public int order_priv = 0; // 是否可以下单
    public List<ShowPlatData> platDatas = new ArrayList<>();
    public List<WeiboData> weiboDatas = new ArrayList<>(); // 最近广告
    public List<ImageData> picDatas = new ArrayList<>();

    /**
     * The three lists are assigned, not copied, so after copy both objects hold the same list
     * objects and a later change made through one shows in the other.
     */
    public void copy(ShowDetailData v){
        id = v.id;
        taskname = v.taskname;
        person_intro_title = v.person_intro_title;
        person_pic = v.person_pic;
        isvideo = v.isvideo;
        person_video = v.person_video;
        person_video_pic = v.person_video_pic;
        person_category = v.person_category;
        person_intro_content = v.person_intro_content;
        order_priv = v.order_priv;
        platDatas = v.platDatas;
        weiboDatas = v.weiboDatas;
        picDatas = v.picDatas;
    }

    /**
     * Lists are emptied with clear() rather than replaced; if copy ran before, this also empties
     * the lists of the instance that was copied from.
     */
    public void clear(){
        id = ""; // 用户id
        taskname = ""; //姓名
        person_intro_title = ""; //简介标题
        person_pic = ""; // 图片
        isvideo = 0; // 是否是视频 0 图片 1视频
        person_video = "";
        person_video_pic = ""; //视频图片
        person_category = ""; // 所属类别
        person_intro_content = "";
        order_priv = 0; // 是否可以下单
        platDatas.clear();
        weiboDatas.clear(); // 最近广告
        picDatas.clear();
    }

}
