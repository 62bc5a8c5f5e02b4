/*
 * Holds one task list entry whose defaults mark a new entry as direct (ZHI_FA_TYPE), in progress
 * (JIN_XING_STATE) and usable (media_status 1), with key -1.
 */
package com.evlato.liuda.model;

import java.util.ArrayList;
import java.util.List;

public class TaskData {

    public static final int QIANG_WAN_STATE = 0;
    public static final int JIN_XING_STATE = 1;

    public static final int ZHI_FA_TYPE = 1; //直发
    public static final int ZHUAN_FA_TYPE = 2; //转发

    public long  starttime = 0;//":"时间戳",
    /**
     * Starts as an empty list, not null, so callers can iterate it without a check.
     */
    public List<String> taskplat = new ArrayList<>();//": ["source","wechat","inke"],
    public String taskid = "";//": "1000",
    public String taskname = "";//": "11",
    public int orderNum = 0;//": "1",
    public String pic = "";//图片地址
    public double clickprice = 0.0; //": "133",
    public int type = ZHI_FA_TYPE; // "type": "1",  //1直发 2转发


    public int task_status = JIN_XING_STATE;//": 1 0:抢完 1:进行中
    public int key = -1;
    public int media_status = 1;    // 媒体是否可用
    public String media_msg = ""; //媒体不可用时提示信息

}
