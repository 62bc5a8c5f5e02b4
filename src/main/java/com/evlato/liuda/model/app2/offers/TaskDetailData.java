/*
 * Holds a task's detail data: title, picture, price and recommend price, rate, quota, browse
 * value, status text, credit level, remark and order counts. The counts are mixed types:
 * waiting_orders is an int while oning_orders, pass_orders and fail_orders are strings, and
 * recommend is a long. The constructor and clear set the same defaults, zero for numbers and empty
 * strings otherwise, and copy overwrites all eighteen fields from another instance.
 */
package com.evlato.liuda.model.app2.offers;

import android.support.annotation.NonNull;

public class TaskDetailData {

    public long recommend ;// 是否是推荐订单
    /**
     * An int status, starting at 0 from the constructor and clear.
     */
    public int edit_status ;
    public int waiting_orders ;
    public String recommend_price ;
    public String price ;
    public String taskid ;
    public String remark ;
    public String oning_orders ;
    public String quota ;
    public String rate ;
    public String fail_orders ;
    public String browse ;
    public String title ;
    public String status_text;
    public String pass_orders ;
    public String task_pic ;
    public String credit_level;
    public String taskstr;

    public TaskDetailData() {
        this.recommend = 0;
        this.edit_status = 0;
        this.waiting_orders = 0;
        this.recommend_price = "";
        this.price = "";
        this.taskid = "";
        this.remark = "";
        this.oning_orders = "";
        this.quota = "";
        this.rate = "";
        this.fail_orders = "";
        this.browse = "";
        this.title = "";
        this.status_text = "";
        this.pass_orders = "";
        this.task_pic = "";
        this.credit_level = "";
        this.taskstr = "";
    }

    public void clear() {
        this.recommend = 0;
        this.edit_status = 0;
        this.waiting_orders = 0;
        this.recommend_price = "";
        this.price = "";
        this.taskid = "";
        this.remark = "";
        this.oning_orders = "";
        this.quota = "";
        this.rate = "";
        this.fail_orders = "";
        this.browse = "";
        this.title = "";
        this.status_text = "";
        this.pass_orders = "";
        this.task_pic = "";
        this.credit_level = "";
        this.taskstr = "";
    }

    /**
     * All eighteen fields are taken from targetData, so this object ends up equal field by field;
     * a null targetData throws NullPointerException.
     */
    public void copy(TaskDetailData targetData) {
        this.recommend = targetData.recommend;
        this.edit_status = targetData.edit_status;
        this.waiting_orders = targetData.waiting_orders;
        this.recommend_price = targetData.recommend_price;
        this.price = targetData.price;
        this.taskid = targetData.taskid;
        this.remark = targetData.remark;
        this.oning_orders = targetData.oning_orders;
        this.quota = targetData.quota;
        this.rate = targetData.rate;
        this.fail_orders = targetData.fail_orders;
        this.browse = targetData.browse;
        this.title = targetData.title;
        this.status_text = targetData.status_text;
        this.pass_orders = targetData.pass_orders;
        this.task_pic = targetData.task_pic;
        this.credit_level = targetData.credit_level;
        this.taskstr = targetData.taskstr;
    }

    /**
     * Returns Object's default form, the class name and a hash code, not the field values, so
     * printing this object shows none of the task data.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
