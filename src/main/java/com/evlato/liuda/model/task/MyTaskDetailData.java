package com.evlato.liuda.model.task;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

/**
 * 我的任务 状态1-13 收稿中到我已完成
 * 任务详情
 */

public class MyTaskDetailData {
    public String orderid = "";// 订单号
    public int cStatus = 0; // 任务状态码
    public int plattype = 0; // 媒体类型0微博 1快手 2抖音 3 头条 4 微视 ，在博主详情页 5 微信
    public int todayClick = 0;// 今日播放量
    public int yesterdayClick = 0; //昨日播放量
    public double todayincome = 0;// 今日收入
    public double taskIncome = 0;// 任务收入
    public int taskClick = 0;// 任务播放量
    public long starttime = 0; // 账号开始时间
    public long accepttime = 0; // 接稿时间
    public String meidaname = "";// 任务类型
    public String taskname = "";// 任务名
    public String content = "";// 文案
    public String statusname = "";//状态
    public int type = 1; // 查询类型 1 任务 2收入
    public String weibo_url = "";// 博主微博链接


    public List<ImageData> imageDatas = null; // 图片

    public List<MyTaskIncomeData> incomeInfo = null;//  播放量


    /**
     * Returns the listed fields to their declared defaults so one instance can be reused for
     * another task. type goes back to 1, not 0.
     */
    public void clear(){
        cStatus= 0; // 任务状态码
        plattype = 0; // 媒体类型0微博 1快手 2抖音 3 头条 4 微视 ，在博主详情页 5 微信
        todayClick = 0;// 今日播放量
        yesterdayClick =0; //昨日播放量
        taskIncome = 0;// 任务收入
        taskClick = 0;// 任务播放量
        starttime =0; // 账号开始时间
        accepttime = 0; // 接稿时间
        meidaname = "";// 任务类型
        taskname = "";// 任务名
        content = "";// 文案
        statusname = "";//状态
        type = 1; // 查询类型 1 任务 2收入
        weibo_url = "";// 博主微博链接
        // The lists become null rather than empty, so readers must check for null after a reset.
        imageDatas = null;
        incomeInfo = null;
    }
}
