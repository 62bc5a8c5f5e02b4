/*
 * Holds one chat message: message_type picks one of the four content constants, type tells sent
 * from received, and is_readed marks read state. copy duplicates every field from another message,
 * and compareTo orders messages by id alone.
 */
package com.evlato.liuda.model.chats;

import android.support.annotation.NonNull;

/**
 * 聊天内容数据
 */
public class ChatContent implements Comparable {
    public final static int TEXT_TYPE = 1;//文字
    public final static int IMAGE_TYPE = 2;//图片
    public final static int FILE_TYPE = 3;//表格
    public final static int YCXQ_TYPE = 4;//用策详情

    public int id = 0;
    public String contents = "";
    public long create_time = 0;
    public int type = 0;//消息类型：0，发，1收
    public int is_readed = 0;//0：未读，1已读
    public String avatar = "";//发消息的人的头像
    public int message_type = TEXT_TYPE;//消息内容属性：1，文字，2，图片，3，文件

    public ChatContent() {
    }

    public ChatContent(int id) {
        this.id = id;
    }

    public void copy(ChatContent one) {
        this.id = one.id;
        this.contents = one.contents;
        this.create_time = one.create_time;
        this.type = one.type;
        this.is_readed = one.is_readed;
        this.avatar = one.avatar;
        this.message_type = one.message_type;
    }

    @Override
    public String toString() {
        return "{id:" + id + ",contents:" + contents + ",create_time:" + create_time + ",type:" + type + ",is_readed:"
                + is_readed + "avatar:" + avatar + "message_type:" + message_type + "}";
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Compares the ids instead of subtracting them, so no overflow can occur; ids 3 and 7 give
        // -1, and a sort puts ids in ascending order. A non-ChatContent argument throws
        // ClassCastException.
        return this.id > ((ChatContent) another).id ? 1 : this.id < ((ChatContent) another).id ? -1 : 0;
    }
}
