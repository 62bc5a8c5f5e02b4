/*
 * Builds the task-message request for a taskid. Unlike the other factories in this package that
 * take an id, it adds no weiqtoken, so it never touches UserInfoManager. The package is created as
 * a TaskDetail instance aimed at TaskMessage.path.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 任务消息
 * */
public class TaskMessage extends RequestPackage {
    public static String path = "/Liuda/taskmessage";
    public static RequestPackage taskMessage(String taskId){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("task news req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("source","a." + Application.getInstance().getAppVersion());
        p.addParam("taskid",taskId);
        return p;
    }



}
