package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

/**
 * Fields marked 非空 must be filled before submitting; caseinfourl may stay empty.
 */
public class SkillForm {

    public String nick = "";//非空 昵称",
    public ImageData avatar = null; //头像",
    public String classname = "";//非空 分类",
    public String content = "";//非空 内容 介绍",
    public String price = ""; //非空 （2,3,4,5）报价",
    public String title = "";//非空 报价说明",
    public String caseinfourl = "";//可空 案例链接",
    public String status = ""; //"状态"

    /**
     * Leaves every field as it is.
     */
    public void clear(){}
    public void copy(SkillForm o){
        this.nick = o.nick;
        // The ImageData is shared, not duplicated, so changes to it are seen by both forms.
        this.avatar = o.avatar;
        this.classname = o.classname;
        this.content =o.content;
        this.price = o.price;
        this.title = o.title;
        this.caseinfourl = o.caseinfourl;
        this.status = o.status;
    }
}
