package com.evlato.liuda.model.common;

/**
 * 刚添加上的用户头像列表
 */

public class HomeNewUserData {
    /**
     * All fields start as empty strings, not null.
     */
    public String avatar = "";//头像
    public String nick = "";//昵称
    public String friend_des = "";//描述
    public String platid = "";//平台id
}
