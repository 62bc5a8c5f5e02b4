/*
 * Public fields hold one post's id, pictures, author, video details, link, date, read count and
 * text, defaulting to empty strings, zero and a null pics list. update overwrites this item in
 * place, so anything holding this object sees the newer values.
 */
package com.evlato.liuda.thirdPart.weibo.model;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

/**
 * One post of the user's weibo list (/integral/weibolist), as WeiboListManager parses it and
 * WeiboPostAdapter shows it.
 */
public class WeiboItem {
    public String id = "";
    public List<ImageData> pics = null;
    public String nick = "";
    public String avatarUrl = "";
    public int isVideo = 0;
    public String videoUrl = "";
    public String videoPic = "";
    public String url = "";
    public String date = "";
    public int readCount = 0;
    public String content = "";

    /**
     * Takes every field of a newer copy of the same post.
     */
    public void update(WeiboItem item) {
        // pics is assigned, not copied, so both items share one list afterwards.
        id = item.id;
        pics = item.pics;
        nick = item.nick;
        avatarUrl = item.avatarUrl;
        isVideo = item.isVideo;
        videoUrl = item.videoUrl;
        videoPic = item.videoPic;
        url = item.url;
        date = item.date;
        readCount = item.readCount;
        content = item.content;
    }
}
