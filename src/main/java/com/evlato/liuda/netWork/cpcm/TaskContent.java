/*
 * Builds the request for a task's copy text, identified by task, media and order ids. The package
 * is created as a TaskDocRequest, the same type CreateOrder uses, and aimed at the taskcontent
 * path. Like the other cpcm read factories, it omits the source field.
 */
package com.evlato.liuda.netWork.cpcm;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.TaskDocRequest;
import com.evlato.liuda.utils.TimeTools;

/**
 * 任务文案
 * */
public class TaskContent extends RequestPackage {
    public static String path = "/cpcm/taskcontent";
    public static RequestPackage create(String taskId, String mediaId, String orderId){
        RequestPackage p = new TaskDocRequest();
        p.setUrl(path);
        p.setRequestTag("read task doc req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        p.addParam("taskid",taskId);
        p.addParam("mediaid",mediaId);
        p.addParam("orderid",orderId);
        return p;
    }
}
