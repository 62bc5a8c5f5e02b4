/*
 * Holds a user's account profile: contact details, balance and frozen amount as strings, and
 * counts of tasks by state as ints. The constructor and clear set the same defaults, so a cleared
 * object matches a new one. Every string starts empty except credit_level, which starts at "1",
 * and every count starts at zero.
 */
package com.evlato.liuda.model.app2.mys;

public class MyInfoData {
    public String nick; // 昵称

    public String mobile; // 手机
    public String cash; // 账户余额
    public String freeze; // 冻结金额

    public int paying; // 审核中任务数
    public int complete; // 已完成任务数
    public int working; // 进行中任务数

    public String contact; // 联系人
    public String email; // 邮箱
    public String qq; // QQ

    public String company; // 公司名
    public String goodstype; // 主营商品key


    // 信任等级
    public String credit_score; // 信任分值
    public String credit_level;  // 信任等级


    public MyInfoData() {
        this.nick = "";

        this.mobile = "";
        this.cash = "";
        this.freeze = "";

        this.paying = 0;
        this.complete = 0;
        this.working = 0;

        this.contact = "";
        this.email = "";
        this.qq = "";

        this.company = "";
        this.goodstype = "";

        this.credit_score = "";
        this.credit_level = "1";
    }

    /**
     * Resets the object in place, so any other holder of this reference also sees the defaults.
     */
    public void clear(){
        this.nick = "";

        this.mobile = "";
        this.cash = "";
        this.freeze = "";

        this.paying = 0;
        this.complete = 0;
        this.working = 0;

        this.contact = "";
        this.email = "";
        this.qq = "";

        this.company = "";
        this.goodstype = "";

        this.credit_score = "";
        this.credit_level = "1";
    }
}
