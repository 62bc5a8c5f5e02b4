/*
 * Holds task income and click count for one feedday entry.
 */
package com.evlato.liuda.model.task;

/**
 * 任务  收入数据和播放量
 */

public class MyTaskIncomeData {
    public double income = 0;
    public int realclick = 0;
    public String feedday = "";

}
