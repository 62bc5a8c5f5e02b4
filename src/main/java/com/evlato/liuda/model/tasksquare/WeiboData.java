/*
 * Holds one recent Weibo post shown for a person: author nick and avatar, content, time, link,
 * class name, pictures, video flag with cover and link, and initial repost, comment and like
 * counts as strings. copy takes all fields from another instance, and toString renders them as
 * text.
 */
package com.evlato.liuda.model.tasksquare;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

/**
 *  博主最近指数
 */

public class WeiboData {
    public String id = "";
    public List<ImageData> pic = null;
    public String nick = "";
    public String content = "";
    public String time = "";
    public String weiboUrl = "";
    public String avatar = "";
    public String class_name = "";
    public int is_video = 0;
    public String video_pic = "";
    public String video_url = "";
    public String init_reposts = "";
    public String init_comments = "";
    public String init_attitudes = "";

    /**
     * pic is assigned by reference, so both instances share one list; every other field is a
     * string or an int.
     */
    public void copy(WeiboData d){
        id = d.id;
        pic = d.pic;
        nick = d.nick;
        content = d.content;
        time = d.time;
        weiboUrl = d.weiboUrl;
        avatar = d.avatar;
        class_name = d.class_name;
        is_video = d.is_video;
        video_pic = d.video_pic;
        video_url = d.video_url;
        init_attitudes = d.init_attitudes;
        init_comments = d.init_comments;
        init_reposts = d.init_reposts;

    }

    /**
     * The output starts with the label OtherSendData and leaves pic out; each string field is
     * wrapped in single quotes while is_video is written bare.
     */
    @Override
    public String toString() {
        return "OtherSendData{" +
                "id='" + id + '\'' +
                ", nick='" + nick + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", weiboUrl='" + weiboUrl + '\'' +
                ", avatar='" + avatar + '\'' +
                ", class_name='" + class_name + '\'' +
                ", is_video=" + is_video +
                ", video_pic='" + video_pic + '\'' +
                ", video_url='" + video_url + '\'' +
                ", init_attitudes='" + init_attitudes + '\'' +
                ", init_comments='" + init_comments + '\'' +
                ", init_reposts='" + init_reposts + '\'' +
                '}';
    }
}
