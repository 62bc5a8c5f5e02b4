/*
 * Holds a task definition: name, title, remark, price and fee, quota, audit time, picture, type
 * id, repeat settings and an ordered list of TaskStep contents. The constructor and clear use the
 * same defaults: empty strings, zero ints and a null contents list, so code reading the steps must
 * handle null.
 */
package com.evlato.liuda.model.app2.offers;

import java.util.List;

public class TaskInfo {

    public String fee ;
    public String task_remark ;
    public String is_show ;
    public String price ;
    public String taskid ;
    public String taskname ;
    public String audittime ;
    public int type_id ;
    public String tasktitle ;
    public List<TaskStep> contents ;
    public String quota ;
    public String task_pic ;
    public int is_repeat ;
    public int repeat_times ;

    public TaskInfo() {
        fee = "";
        task_remark = "";
        is_show = "";
        price = "";
        taskid = "";
        taskname = "";
        audittime = "";
        type_id = 0;
        tasktitle = "";
        contents  = null;
        quota = "";
        task_pic = "";
        is_repeat = 0;
        repeat_times = 0;
    }

    public void clear() {
        fee = "";
        task_remark = "";
        is_show = "";
        price = "";
        taskid = "";
        taskname = "";
        audittime = "";
        type_id = 0;
        tasktitle = "";
        contents  = null;
        quota = "";
        task_pic = "";
        is_repeat = 0;
        repeat_times = 0;
    }

    /**
     * contents is assigned by reference, so this object and targetData then share one list and the
     * same TaskStep objects; changing a step through either shows in both.
     */
    public void copy(TaskInfo targetData) {
        this.fee = targetData.fee;
        this.task_remark = targetData.task_remark;
        this.is_show = targetData.is_show;
        this.price = targetData.price;
        this.taskid = targetData.taskid;
        this.taskname = targetData.taskname;
        this.audittime = targetData.audittime;
        this.type_id = targetData.type_id;
        this.tasktitle = targetData.tasktitle;
        this.quota = targetData.quota;
        this.task_pic = targetData.task_pic;

        this.contents = targetData.contents;
        this.is_repeat = targetData.is_repeat;
        this.repeat_times = targetData.repeat_times;
    }

}
