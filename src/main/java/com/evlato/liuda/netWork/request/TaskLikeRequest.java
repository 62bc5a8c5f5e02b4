/*
 * Builds the request that likes a task, sending the task id with the shared bid, version,
 * timestamp and token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 喜欢某条微博
 */
public class TaskLikeRequest extends RequestPackage {

    public static String url = "/integral/tasklike";

    /**
     * 点赞任务
     *
     * @param taskid
     * @return
     */
    public static RequestPackage build(String taskid) {
        RequestPackage req = new RequestPackage();

        req.setUrl(TaskLikeRequest.url);

        req.setRequestTag("zan req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // The task id is passed as given; nothing here checks for null, empty or duplicate likes.
        req.addParam("taskid", taskid);

        return req;
    }
}
