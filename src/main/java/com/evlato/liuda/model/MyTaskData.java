/*
 * Holds one task's display values, defaulting to the YUAN_FA_TYPE kind, and maps numeric order
 * states to labels through a static lookup.
 */
package com.evlato.liuda.model;

public class MyTaskData {
    public static final int YUAN_FA_TYPE = 1;
    public static final int ZHUAN_FA_TYPE = 2;
    public String orderid = "";
    public String pic = "";
    public String taskname = "";
    public int plattype = 0;
    public int cStatus = 0;
    public String statusname = "";
    public int todayClick = 0;
    public double taskIncome = 0.0;

    public double clickprice =0.0;  //单价
    public int type = YUAN_FA_TYPE; //转发任务标志
    public int yesterdayClick = 0; //昨天浏览量

    /**
     * States 3 and 5 return the same label, and any other value, such as 0 or 6, falls through the
     * switch and returns the empty string.
     */
    public static String getLabelByState(int state){
        String result = "";
        switch (state){
            case 1:
                result = "待发布";
                break;
            case 2:
                result = "有效订单";
                break;
            case 3:
                result = "已结束";
                break;
            case 4:
                result = "发布失败";
                break;
            case 5:
                result = "已结束";
                break;
        }
        return result;
    }
}
