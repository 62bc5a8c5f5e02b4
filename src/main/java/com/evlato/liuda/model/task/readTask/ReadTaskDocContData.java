package com.evlato.liuda.model.task.readTask;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

/**
 *  文档内容
 */

public class ReadTaskDocContData {
    /**
     * These are the two values of type: 1 direct post, 2 forward.
     */
    public static final int ZHI_FA_TYPE = 1;
    public static final int ZHUAN_FA_TYPE = 2;
    /**
     * The strings start as null and become "" only after clear(), so check for null before that.
     */
    public String id ;// 文档id
    public String taskid; // 任务id
    public int plattype; //媒体类型 0 微博  8 qq
    public String paytype;// 支付方式
    public int type;// 类型 1 直发 2 转发
    public String text;
    public List<ImageData> pic = null;
    public String link;
    public String forwardurl;
    /**
     * Selection state lives on the object, and clear() deselects it.
     */
    public boolean isSelected = false;
    public String createtime;
    public String forward_url;

    public void clear(){
        id = "";// 文档id
        taskid = ""; // 任务id
        plattype = 0; //媒体类型 0 微博  8 qq
        paytype = "";// 支付方式
        type = 0;// 类型 1 直发 2 转发
        text = "";
        pic = null;
        link = "";
        forwardurl = "";
        isSelected = false;
        createtime = "";
        forward_url = "";
    }
}
