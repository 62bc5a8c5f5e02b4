/*
 * Describes one step of a task's submission; the type constants choose between scanning, uploading
 * a picture, entering input, plain text or copyable text. The instance also keeps what the user
 * has uploaded or typed, and copy refreshes it from newer data without losing that.
 */
package com.evlato.liuda.model.tasksquare;

import com.evlato.liuda.utils.StringTools;

/**
 * 任务描述 稿件描述数据
 */

public class TaskDescData {
    public static final int SCAN_TYPE = 1; // 扫码类型
    public static final int UPLOAD_PIC_TYPE = 2; // 上传图片
    public static final int INPUT_TYPE = 3; // 输入类型
    public static final int TEXT_TYPE = 4; // 文字类型
    public static final int COPTY_TYPE = 5; // 可复制类型

    public String id = "";
    public int type = 0; // 1 扫码 2 截图 3 输入链接
    public String image = "";
    public String content = "";
    public String uploadImage = ""; // 要上传的图片
    public String input = ""; // 要输入的内容
    public boolean enable = true;
    public String alt = ""; // alt
    public String copytext = ""; // 可复制文案



    public void copy(TaskDescData d){
        this.id = d.id;
        this.type = d.type;
        this.image = d.image;
        this.content = d.content;
        // uploadImage and input are taken from d only when StringTools.isBlank reports them not
        // blank, so a value already filled in here survives a copy from data that lacks one.
        if(!StringTools.isBlank(d.uploadImage)){
            this.uploadImage = d.uploadImage;
        }
        if(!StringTools.isBlank(d.input)){
            this.input = d.input;
        }

        this.enable = d.enable;
        this.alt = d.alt;
        this.copytext = d.copytext;

    }

}
