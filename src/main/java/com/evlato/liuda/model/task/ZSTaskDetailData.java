package com.evlato.liuda.model.task;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

/**
 * 准备转发  待转发
 * 任务详情
 */

public class ZSTaskDetailData {
    /**
     * Every field except publishtime starts as null until clear() runs, so read them only after a
     * clear() or a fill.
     */
    public String nick;     //博主昵称
    public String statusname;  //任务状态名
    public String price;    //任务价格
    public String taskname;    //任务标题
    public String id;   //UID
    public String publishtime = "";   //发布时间
    public String type;     //任务类型，文字任务None，图片任务picture，视频任务video
    public String content;  //发布内容，文字内容
    public List<ImageData> pic;
    public String weibo_url;    //博主微博链接
    public String reason;   //拒绝原因
    public String forwardurl;   //转发链接
    public String forward_url;
    public String spe_status; //0接稿状态 1 转发 2出稿，3上传链接
    /**
     * Sets the strings to "" and pic to null, so pic still needs a null check after a reset.
     */
    public void clear(){
        nick = "";     //博主昵称
        statusname = "";  //任务状态名
        price ="";    //任务价格
        taskname = "";    //任务标题
        id = "";   //UID
        publishtime = "";   //发布时间
        type ="";     //任务类型，文字任务None，图片任务picture，视频任务video
        content = "";  //发布内容，文字内容
        pic = null;
        weibo_url = "";    //博主微博链接
        forwardurl = "";   //转发链接
        forward_url = "";
        spe_status =""; //0接稿状态 1 转发 2出稿，3上传链接

    }
}
