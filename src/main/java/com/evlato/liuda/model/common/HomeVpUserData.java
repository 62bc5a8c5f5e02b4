package com.evlato.liuda.model.common;

/**
 * 主页最新消息用户头像列表
 */
public class HomeVpUserData {
    /**
     * All fields start as empty strings, not null.
     */
    public String avatar = "";
    public String nick = "";

    public String time = "";//如 "36分钟前"
    public String readCount = "";//如 "阅读700+"
}
