/*
 * Builds the request that cancels a task the user has already published. It sends the task id to
 * the cancel endpoint together with the shared bid, version, timestamp and token parameters and
 * the client source.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.order.request.RecordShareTimeRequest;
import com.evlato.liuda.utils.TimeTools;

/**
 * 取消已经发布的任务Request
 */
public class CancelTaskRequest extends RequestPackage {

    public static String url = "/integral/canceltask";

    /**
     * 取消一个已经发布的任务
     *
     * @param taskId
     * @return
     */
    public static RequestPackage build(String taskId) {
        // The object returned is a RecordShareTimeRequest instance; this builder sets only its
        // URL, tag and parameters.
        RequestPackage req = new RecordShareTimeRequest();

        req.setUrl(CancelTaskRequest.url);

        req.setRequestTag("point mysend cancel req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        // The token is read through getUserData() when build runs, so user data must be present by
        // then or this chain throws a NullPointerException.
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        req.addParam("taskid", taskId);

        // Source is "a." followed by the app version, so version 1.2.0 gives "a.1.2.0".
        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        return req;
    }
}
