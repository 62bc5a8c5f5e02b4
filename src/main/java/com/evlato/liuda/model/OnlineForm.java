package com.evlato.liuda.model;

import com.evlato.liuda.model.common.ImageData;

public class OnlineForm {

    /**
     * Every string starts empty, and avatar and homepage start null.
     */
    public String livetype = ""; //直播类型 分段提出
    public String liveid = ""; //直播ID
    public String nick = ""; //昵称
    public String followers = ""; //观众数量
    public String age = ""; //年龄 分段提出
    public String sex = ""; //性别 直播
    public String area = ""; //省-市
    public ImageData avatar = null; //头像
    public ImageData homepage = null; //主页截图 live_home_page
    public String inkeclass = ""; //分类
    public String price1 = "";  //报价1-5
    public String price2 = ""; //报价2
    public String price3 = ""; //报价3
    public String price4 = ""; //报价4
    public String price5 = ""; //报价5
    public String klr = ""; //kol真实性截图

    /**
     * Puts every field back to its declared default, with avatar and homepage back to null.
     */
    public void clear(){
        livetype = ""; //直播类型 分段提出
        liveid = ""; //直播ID
        nick = ""; //昵称
        followers = ""; //观众数量
        age = ""; //年龄 分段提出
        sex = ""; //性别 直播
        area = ""; //省-市
        avatar = null; //头像
        homepage = null; //主页截图 live_home_page
        inkeclass = ""; //分类
        price1 = "";  //报价1-5
        price2 = ""; //报价2
        price3 = ""; //报价3
        price4 = ""; //报价4
        price5 = ""; //报价5
        klr = ""; //kol真实性截图
    }

    /**
     * avatar and homepage always get fresh ImageData objects here, so the two forms never share
     * one, and after copy neither is null. Strings are assigned directly.
     */
    public void copy(OnlineForm o){

        this.livetype = o.livetype; //直播类型 分段提出
        this.liveid = o.liveid; //直播ID
        this.nick = o.nick; //昵称
        this.followers = o.followers; //观众数量
        this.age = o.age; //年龄 分段提出
        this.sex = o.sex; //性别 直播
        this.area = o.area; //省-市
        this.avatar = new ImageData(); //头像
        this.avatar.copy(o.avatar);
        this.homepage = new ImageData(); //主页截图 live_home_page
        this.homepage.copy(o.homepage);
        this.inkeclass = o.inkeclass; //分类
        this.price1 = o.price1;  //报价1-5
        this.price2 = o.price2; //报价2
        this.price3 = o.price3; //报价3
        this.price4 = o.price4; //报价4
        this.price5 = o.price5; //报价5
        this.klr = o.klr; //kol真实性截图

    }

    /**
     * Leaves out klr.
     */
    @Override
    public String toString() {
        return "OnlineForm{" +
                "livetype='" + livetype + '\'' +
                ", liveid='" + liveid + '\'' +
                ", nick='" + nick + '\'' +
                ", followers='" + followers + '\'' +
                ", age='" + age + '\'' +
                ", sex='" + sex + '\'' +
                ", area='" + area + '\'' +
                ", avatar='" + avatar + '\'' +
                ", homepage='" + homepage + '\'' +
                ", inkeclass='" + inkeclass + '\'' +
                ", price1='" + price1 + '\'' +
                ", price2='" + price2 + '\'' +
                ", price3='" + price3 + '\'' +
                ", price4='" + price4 + '\'' +
                ", price5='" + price5 + '\'' +
                '}';
    }
}
