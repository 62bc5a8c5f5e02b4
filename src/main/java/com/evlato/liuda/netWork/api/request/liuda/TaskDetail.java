/*
 * Builds the task-detail request for a given taskid, instantiating its own class. Several other
 * factories in this package also create TaskDetail instances but then set their own URL, so
 * setUrl, not the object's class, decides which path a package uses.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 任务详情
 * */
public class TaskDetail extends RequestPackage {
    public static String path = "/Liuda/cpcstaskdetail";
    public static RequestPackage taskDetail(String taskId){
        RequestPackage p = new TaskDetail();
        p.setUrl(path);
        p.setRequestTag("task detail req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("source","a." + Application.getInstance().getAppVersion());

        // The taskid is added last, after the shared fields, and is forwarded without any check.
        p.addParam("taskid",taskId);
        return p;
    }



}
