package com.evlato.liuda.model.task.readTask;

import com.evlato.liuda.model.common.ImageData;

import java.util.ArrayList;
import java.util.List;

/**
 *  共享任务第一个详情
 */

public class ReadTaskDetailData {
    public String avatar = "";  //博主头像
    public String nick = "";    //博主昵称
    /**
     * createtime and expire are long timestamps, while change_date is kept as a string.
     */
    public long createtime = 0;  //时间
    public String longtitle = "";   //标题
    public String longguide = "";   //内容摘要
    public String longcontent = ""; //内容
    public String pic_id = "";  //头条图片链接
    public int pic_count = 0;   //头条图片张数
    public String content = ""; //微博内容
    public String forwardurl = "";  //客服（转载）链接
    public String forward_url = "";
    public String orderid="";   //任务ID
    public String taskname ="";   //任务名称
    public String change_date="";   //变更时间
    public String paytype="";   //支付方式
    public String paytype_name="";  //支付方式名称
    public int plattype= 0; //媒体类型
    public int type= 0; //转发类型
    public String price="";     //任务价格
    public String pay_price="";     //实付金额
    public String status_name="";   //任务状态
    public String weibo_url="";     //博主链接
    /**
     * clear() puts a new empty list here rather than emptying this one, so a list handed out
     * earlier keeps its contents.
     */
    public List<ImageData> pic = new ArrayList<>();
    public String detail_url = "";
    public String idstr = "";
    public String payeeid = "";
    public long expire=0;   //过期时间
    /**
     * Restores each field to the value it is declared with, so a reset object matches a new one.
     */
    public void clear(){
        avatar = "";  //博主头像
        nick = "";    //博主昵称
        createtime = 0;  //时间
        longtitle = "";   //标题
        longguide = "";   //内容摘要
        longcontent = ""; //内容
        pic_id = "";  //头条图片链接
        pic_count = 0;   //头条图片张数
        content = ""; //微博内容
        forwardurl = "";  //客服（转载）链接
        forward_url = "";
        orderid="";   //任务ID
        taskname ="";   //任务名称
        change_date="";   //变更时间
        paytype="";   //支付方式
        paytype_name="";  //支付方式名称
        plattype= 0; //媒体类型
        type= 0; //转发类型
        price="";     //任务价格
        pay_price="";     //实付金额
        status_name="";   //任务状态
        weibo_url="";     //博主链接
        pic = new ArrayList<>();
        detail_url = "";
        idstr = "";
        payeeid = "";
        expire=0;
    }

}
