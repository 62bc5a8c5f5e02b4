/*
 * Immutable pair of an int type and its tag, set by the constructor.
 */
package com.evlato.liuda.model.tasksquare;

/**
 * 任务列表
 */

public class TaskType {
    public final String tag;
    public final int type;


    public TaskType(int type, String tag) {
        this.tag = tag;
        this.type = type;
    }
}
