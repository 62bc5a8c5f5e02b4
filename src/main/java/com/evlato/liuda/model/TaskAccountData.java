package com.evlato.liuda.model;

/**
 * id, platid, token and nick have no default and stay null until set.
 */
public class TaskAccountData {

    public String id;// 媒体用于发布转发任务",
    public String platid;//平台标识",  平台id
    public int plattype = 0;// 平台类型0 微博，1微信，2 inke",
    public long expire = 0;// 失效时间",
    public String token;//token",
    public int level = 0;// 用户等级 0-2 0-3" ,
    public String nick;// me_name",
    public double click_price = 0.0;// 直转转评单价 1：根据粉丝量计算 2：根据截图数据计算 3：根据播放量计算",
    public int followers_count = 0;// 粉丝量",
    public int accesstoken_status = 0;// access_token状态
    public boolean isSelected;
    public int blackStatus;

}
