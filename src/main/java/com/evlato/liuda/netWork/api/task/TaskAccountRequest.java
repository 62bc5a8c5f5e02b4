/*
 * Builds the request sent to the level-number path for one task, with the task id and a platform
 * type fixed at the string "0".
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskAccountRequest extends RequestPackage {
    public static String path = "/cpc/levelnumber";

    public static RequestPackage createTaskAccount(String taskId) {
        RequestPackage req = new TaskAccountRequest();
        req.setUrl(path);
        req.setRequestTag("task account req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // Unlike the accept requests, plattype here is a constant string rather than an Integer
        // from the caller, so every call sends the same value.
        req.addParam("plattype", "0");
        req.addParam("taskid", taskId);

        return req;
    }
}
