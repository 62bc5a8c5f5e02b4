/*
 * Holds a task's success detail: name, image, type, price, level, days, description, route and
 * label, plus an optional order. copy takes every scalar field from another instance but builds a
 * fresh order holding only its id and expiry; clear resets the scalar fields.
 */
package com.evlato.liuda.model.tasksquare;

/**
 * 任务成功详情
 */

public class TaskDetailData {
    public String id = ""; // 任务id
    public String image = ""; // image
    public String name = ""; // 名字
    public String type = ""; // 类型
    public String num = "";
    public String price = "";
    public String type_name = ""; // tag名
    public String level = "";
    public String days = "";
    public String safe = "";
    public String descript = "";
    public String task_type = ""; // 任务途径 0链接投放 1打款投放
    public String label = "";

    public OrderData orderData = null;


    public void copy(TaskDetailData d){
        id = d.id; // 任务id
        image = d.image; // image
        name = d.name; // 名字
        type = d.type; // 类型
        num = d.num;
        price = d.price;
        type_name = d.type_name; // tag名
        level = d.level;
        days = d.days;
        safe = d.safe;
        descript = d.descript;
        task_type = d.task_type; // 任务途径 0链接投放 1打款投放

        // 只复制订单的id和过期时间
        if (d.orderData != null) {
            // The new OrderData keeps its defaults for status, pics, name and the rest, so only id
            // and expire carry over, and later changes to this order never reach d's order.
            orderData = new OrderData();
            orderData.id = d.orderData.id;
            orderData.expire = d.orderData.expire;
        } else {
            // A null source order drops any order held here.
            orderData = null;
        }

        label = d.label;
    }

    /**
     * orderData is left as it is here, so an order from an earlier copy stays until the next copy
     * replaces it.
     */
    public void clear(){
        id =""; // 任务id
        image = ""; // image
        name = ""; // 名字
        type = ""; // 类型
        num = "";
        price ="";
        type_name = ""; // tag名
        level = "";
        days = "";
        safe = "";
        descript = "";
        task_type = ""; // 任务途径 0链接投放 1打款投放
        label = "";

    }

}
