/*
 * Holds the full detail of one order: amounts, status codes, texts, links and attached images.
 * clear returns the fields to their declared defaults so one instance can be reused between loads,
 * except that access_expire and platid, declared without a value and so null at first, come back
 * as empty strings.
 */
package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailData {

    public String id = "";// id"  : "1000",
    public int plattype =0;// plattype  : "1",
    public String taskname = "";// taskname : "标题名字",
    public double mediaprice = 0.0;// mediaprice" : "68.18",
    /**
     * Kept apart from mediaprice; clear empties both, and nothing here keeps them in step.
     */
    public String mediapriceString = "";
    public long starttime = 0; //:"1429582284",
    public int status = 0;// status : "1" , //1:待审核   		2:已审核    	3:申诉中   		4:申诉成功   	5:申诉失败
    public String reason = ""; //:"驳回原因",
    public String nick = "";// nick : "转发媒体昵称"
    public int paystatus = 0;//paystatus : "0" , //0:待支付  1:已完成  2：待结算  3：已结算
    public boolean hasfinis = false; //hasfinis : "1", //是否完成（结果上传）0:未结算 1：已发布  2:未发布
    public double mappealprice = 0.0;// mappealprice : "68.18",  //媒体可申诉单价
    public String avatar = ""; //头像地址
    public String task_content = ""; //":"软文内容",
    public String task_url = "";
    public int type = 0;
    public String title = ""; //title : "转发标题 ",
    public long publishtime = 0; //publishtime : "1429582284",
    /**
     * Initialized non-null so callers can add to it without a null check.
     */
    public List<ImageData> imageDatas = new ArrayList<>();
    public ImageData confirmpic = null;
    public List<ImageData> listConfirmpic = new ArrayList<>();
    /**
     * Starts at -1, not 0, and clear restores -1.
     */
    public int publish_audit = -1;
    public String reasonone = ""; //微信发布接口驳回原因
    public int wxtype = 1;
    public String wxtitle = "";
    public String task_descript = "";
    public String preview = "";
    public String confirmurl = "";
    public ImageData success = null;
    public int issuccess = 0;
    public String reasontwo = "";
    public String weibo_url = "";
    public String weibo_url_sc = "";
    public String task_url_sc = ""; //h5 webview short url

    public String statusname = "";//statusname":"待申诉sample"
    public String idstr = "";//": "订单id"
    public long endtime = 0;//": "24", 结束时间
    public long stime = 0;

    public String access_expire;
    public String platid;
    public String weibo_tips = "";
    public String starttime_format = "";// : "时间" ,

    public int original_type = 0; // 1 为原创

    /**
     * Call before reusing the instance for another order so that no value from the previous one
     * lingers.
     */
    public void clear(){
        id = "";
        plattype = 0;
        taskname = "";
        mediaprice = 0.0;
        mediapriceString = "";
        starttime = 0;
        status = 0;
        reason = "";
        nick = "";
        paystatus = 0;
        hasfinis = false;
        mappealprice = 0.0;
        avatar = "";
        task_content = "";
        task_url = "";
        type = 0;
        title = "";
        publishtime = 0;
        // Images are dropped to null, not replaced with empty ImageData objects.
        confirmpic = null;
        publish_audit = -1;
        reasonone = "";

        statusname = "";
        weibo_url = "";
        weibo_url_sc = "";
        task_url_sc = "";

        // Reset to 1 rather than 0, matching the declared default.
        wxtype = 1;
        wxtitle = "";
        task_descript = "";
        preview = "";
        confirmurl = "";
        success = null;
        issuccess = 0;
        reasontwo = "";
        // Replaces the lists with new instances instead of emptying them, so a list another object
        // still holds keeps its old images.
        imageDatas = new ArrayList<>();
        listConfirmpic = new ArrayList<>();

        idstr = "";
        endtime = 0;
        stime = 0;
        access_expire = "";
        platid = "";
        weibo_tips = "";

        starttime_format = "";
        original_type = 0;
    }
}
