package com.evlato.liuda.model;

public class NotifyData {

    /**
     * Compared against isread.
     */
    public static final int READ_STATE = 1;  //已读状态
    public static final int TUI_SONG_TYPE = 0; //推送--首页右上角历史消息
    public static final int TONG_ZHE_TYPE = 1; //通知--消息列表

    /**
     * id, linkpage, weburl, wapurl and content have no default and stay null until set; title
     * starts empty.
     */
    public String id ;//":12345, //" type为0时用,
    public String title = "";// 标题", "title为空时不显示",
    public boolean is_href;// 是否外链 此处用于type为0时",
    public int isread;// 是否阅读 此处用于type为1时",
    public String linkid = "";// 外链 专题id 根据type，is_href确定，若链接存在使用此内容",
    public String linkpage;// 专题标题（分享使用）,
    public String weburl;// 专题地址 type 0时链接h5,
    public String wapurl;// 分享h5 户外 , wap分支 用 现需求不确定此项",
    public int type;// 0推送 1通知,
    public String content;// 内容",
    public int sendtype;// 0:用户id 1:地域,
    public long createtime;// 通知 此处用于type为1时",
    public boolean selected;// false 删除用

}
