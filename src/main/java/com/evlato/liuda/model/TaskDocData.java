package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

/**
 * pic starts null, unlike TaskData's list, so check it before iterating.
 */
public class TaskDocData {
    /**
     * Same values as the pair in TaskData.
     */
    public static final int ZHI_FA_TYPE = 1; //直发
    public static final int ZHUAN_FA_TYPE = 2; //转发

    public String id = "";// "taskdocid"
    public String text = "";// 正文
    public String taskid = "";// 任务id
    public String link = "";//跳转链接(放样链接)
    public List<ImageData> pic = null;//图片数组
    public boolean isSelected = false;
    public int type = ZHI_FA_TYPE; // "type": "1",  //1直发 2转发
    public String forwardurl = ""; //转发链接
    public String forward_url = ""; //转发短链接
    public boolean showAd = false;
}
