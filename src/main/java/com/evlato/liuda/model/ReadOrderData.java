package com.evlato.liuda.model;

/**
 * type and status are held as strings, so compare them as text, e.g. "1", not as ints.
 */
public class ReadOrderData {

    public String id; //id,
    public String taskid; //taskid,
    public String taskname; //taskname,
    public String mediaid; //mediaid,
    public String nick; //nick,
    public String price; //price,
    public String date; //date,
    public String id_type; //id_type,
    /**
     * Defaults to 0 while the other fields start null.
     */
    public int plattype = 0; //平台type 0-新浪微博，1-微信,2-映客直播
    //1:自转首发   2自转评论 3:系统派单  4:一键批量派单  5:有赞订单
    public String type; //type,
    public String type_name; //类型 type_name,
    //正常:1 重复:2 审核不通过:3
    public String status; //status,
    public String statusname; //状态名称 statusname
    public String ordertype; //类型 order

}
