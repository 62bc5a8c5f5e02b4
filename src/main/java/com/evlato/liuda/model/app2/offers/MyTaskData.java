/*
 * Holds one task's ids, title, quota, browse value and status text, all as strings. The
 * constructor and clear both set each of the six fields to an empty string, and copy overwrites
 * all six from another instance.
 */
package com.evlato.liuda.model.app2.offers;

public class MyTaskData {
    public String browse ;
    public String task_title ;
    public String quota ;
    public String taskid ;
    public String status_text ;
    public String id;

    public MyTaskData() {
        this.browse = "";
        this.task_title = "";
        this.quota = "";
        this.taskid = "";
        this.status_text = "";
        this.id = "";
    }

    public void clear() {
        this.browse = "";
        this.task_title = "";
        this.quota = "";
        this.taskid = "";
        this.status_text = "";
        this.id = "";
    }

    /**
     * A null targetData throws NullPointerException before any field changes.
     */
    public void copy(MyTaskData targetData) {
        this.browse = targetData.browse;
        this.task_title = targetData.task_title;
        this.quota = targetData.quota;
        this.taskid = targetData.taskid;
        this.status_text = targetData.status_text;
        this.id = targetData.id;
    }
    
}
