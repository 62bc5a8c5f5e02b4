/*
 * Holds one entry of the user's own task list: ids, cover image, name, price, type and status
 * labels, two timestamps, rejection reason and label. copy overwrites all thirteen fields from
 * another instance, so one object can be refilled with a new entry's values.
 */
package com.evlato.liuda.model.tasksquare;

/**
 * 我的任务信息
 */

public class MyTaskData {
    public String id;      // 任务id
    public String image;   // 封面图
    public String name;    // 任务名
    public String type;      // 媒体类型
    public String price;   // 金额
    public String typeName; // 任务类型
    public String statusName; // 状态名
    public String status;  // 状态
    public long waittime;   // 日期
    public long publishtime; // 发布日期
    public String taskId;      // 任务ID
    public String reason = ""; // 拒稿原因
    public String label = "";  // 标签

    public void copy(MyTaskData d){
        id = d.id;
        image = d.image;
        name = d.name;
        type = d.type;
        price = d.price;
        typeName = d.typeName;
        statusName = d.statusName;
        status = d.status ;
        waittime = d.waittime;
        publishtime = d.publishtime;
        taskId = d.taskId;
        reason = d.reason;
        label = d.label;
    }
}
