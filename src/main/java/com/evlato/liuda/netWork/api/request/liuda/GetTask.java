/*
 * Builds the request that takes a task, aimed at the createorder path. It carries the shared
 * fields, the user's weiqtoken and the given taskid. The object returned is a TaskDetail instance,
 * not a GetTask, and its URL is set from GetTask.path.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 获取任务
 * */
public class GetTask extends RequestPackage {
    public static String path = "/Liuda/createorder";
    public static RequestPackage getTask(String taskId){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("get task req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());

        p.addParam("taskid",taskId);
        return p;
    }



}
