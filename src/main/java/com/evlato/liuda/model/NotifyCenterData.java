package com.evlato.liuda.model;

public class NotifyCenterData {

    /**
     * Unread counts are held as strings, times as longs.
     */
    public String orderContent = ""; //"订单内容",
    public String orderNum = "";//"2",
    public String systemContent = "";//"系统内容",
    public String systemNum = "";//"2",
    /**
     * The ten-digit example is in seconds, not milliseconds.
     */
    public long orderTime = 0; //订单通知时间 时间戳（包含时分秒） 例:1429582284
    public long systemTime = 0; //系统通知时间 时间戳（包含时分秒） 例:1429582284
    public String integralContent = "";//积分内容
    public long integralTime = 0; //积分通知时间 时间戳（包含时分秒）
    public String integralNum = "";//积分通知未读条数

}
