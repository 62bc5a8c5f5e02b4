/*
 * Order detail record with public fields that start at defaults. clear restores those defaults,
 * including replacing both image lists with new empty lists.
 */
package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

import java.util.ArrayList;
import java.util.List;

public class GzhOrderDetailData {
    public String id = "";//任务id
    public int plattype = 0;//是哪个平台的
    public String taskname = "";//任务名称
    public double mediaprice = 0;//媒介报价
    public String mediapriceString = "";
    public long starttime = 0; //任务开始时间
    public int status = 0;
    public String reason = "";//任务失败原因
    public String nick = "";//接单媒介昵称
    public int paystatus = 0;//付款状态
    public boolean hasfinis = false;//可否申诉
    public double mappealprice = 0;//申诉金额
    public String avatar = "";//媒介头像
    public String task_content = "";
    public String task_url = "";
    public int type = 0;
    public String title = "";
    public long publishtime = 0;
    public ImageData confirmpic = null;
    /**
     * listConfirmpic and imageDatas are separate lists; both start empty rather than null.
     */
    public List<ImageData> listConfirmpic = new ArrayList<ImageData>();
    //审核情况
    public int publish_audit = -1;
    public String reasonone = "";
    public String statusname = "";
    /**
     * Starts at 1, not 0, and clear restores 1.
     */
    public int wxtype = 1;
    public String wxtitle = ""; // 标题
    public String task_descript = ""; //描述
    public String preview = ""; //预览
    public String confirmurl = ""; //任务链接
    public ImageData success = null;
    public int issuccess = 0;
    public String reasontwo = "";

    public List<ImageData> imageDatas = new ArrayList<>();

    public String idstr = "";

    public long endtime = 0;
    public long stime = 0;

    public String pay_price = "";//付款金额


    /**
     * Resets every field to its initializer value. The single image fields go back to null and the
     * lists are replaced.
     */
    public void clear() {
        id = "";//任务id
        plattype = 0;//是哪个平台的
        taskname = "";//任务名称
        mediaprice = 0;//媒介报价
        mediapriceString = "";
        starttime = 0; //任务开始时间
        status = 0;
        reason = "";//任务失败原因
        nick = "";//接单媒介昵称
        paystatus = 0;//付款状态
        hasfinis = false;//可否申诉
        mappealprice = 0;//申诉金额
        avatar = "";//媒介头像
        task_content = "";
        task_url = "";
        type = 0;
        title = "";
        publishtime = 0;
        confirmpic = null;
        publish_audit = -1;
        reasonone = "";
        statusname = "";
        wxtype = 1;
        wxtitle = "";
        task_descript = "";
        preview = "";
        confirmurl = "";
        success = null;
        issuccess = 0;
        reasontwo = "";
        // New lists replace the old ones instead of emptying them, so a list someone obtained
        // before clear keeps its items.
        imageDatas = new ArrayList<ImageData>();
        listConfirmpic = new ArrayList<ImageData>();
        idstr = "";

        endtime = 0;
        stime = 0;
        pay_price = "";
    }
}
