/*
 * Builds the request for the detail of a task published by another user. It sends the task id with
 * the shared bid, version, timestamp and token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.order.request.RecordShareTimeRequest;
import com.evlato.liuda.utils.TimeTools;

/**
 * 其它人的任务详情Request
 */
public class OtherSendTaskInfoRequest extends RequestPackage {

    public static String url = "/integral/taskinfo547";

    /**
     * 获取其它人发布的任务详情
     *
     * @param taskId
     * @return
     */
    public static RequestPackage build(String taskId) {
        // It is created as a RecordShareTimeRequest instance; only its URL, tag and parameters are
        // set here.
        RequestPackage req = new RecordShareTimeRequest();

        req.setUrl(OtherSendTaskInfoRequest.url);

        req.setRequestTag("other send detail req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // The task id is sent as given, with no null or empty check.
        req.addParam("taskid", taskId);

        return req;
    }
}
