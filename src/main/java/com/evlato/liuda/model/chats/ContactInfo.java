package com.evlato.liuda.model.chats;

/**
 * 联系人数据
 */

public class ContactInfo {
    /**
     * Every field is a String, including numeric codes such as account_type and media_verify, so
     * compare them with text like "1", not with ints.
     */
    public String medium_name;
    public String medium_id;
    public String media_id;//为用户id
    public String agent_name;//代理商名称
    public String agent_id;//代理商id
    public String account_type;//账号类型：1 自媒体，2 服务商
    public String media_verify;//1为V 认证，2为橙V认证，-1为没有认证
    public String media_des;//媒体简介
    public String type;//通知类型：0，留言，1点评，2推送任务延期，3取消播放（整个任务取消）
    public String media_label;//标签，多标签以逗号分隔
    public String media_protrait;//头像
    public String media_name;//自媒体名称
    public String media_reads;//平均浏览量
    public String media_fans;//自媒体粉丝数
    public String from_name;//媒体名称
    public String from_id;//媒体id
    public String wechatbiz;//媒体对应的标识ID
    public String plat_id;//平台id
    public String reception;//自媒体的接待量
    public String weiq_user_id;//自媒体id
    public String media_order;//自媒体订单量
    public String is_help;//是否加v：0否，1是
}
