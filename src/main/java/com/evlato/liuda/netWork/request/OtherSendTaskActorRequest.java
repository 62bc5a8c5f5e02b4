/*
 * Builds one page of the users who joined a task published by someone else, keyed by task id. The
 * page size is clamped before it is sent with the shared parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 其它人的任务参与用户列表Request
 */
public class OtherSendTaskActorRequest extends RequestPackage {

    public static String url = "/integral/taskActor";

    /**
     * 获取其它人的任务参与用户列表
     *
     * @param taskId
     * @param page
     * @param count
     * @return
     */
    public static RequestPackage build(String taskId, int page, int count) {
        // It is built as a MyReleasedListRequest instance, and the URL set below overrides the
        // endpoint.
        RequestPackage req = new MyReleasedListRequest();

        req.setUrl(OtherSendTaskActorRequest.url);

        req.setRequestTag("points other send join req");

        // Count is limited to 20..100: 8 becomes 20, 300 becomes 100 and 25 stays 25.
        if (count > 100) {
            count = 100;
        } else if (count < 20) {
            count = 20;
        }

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // Because taskId is a String, String.valueOf leaves it unchanged unless it is null, which
        // is sent as "null".
        req.addParam("taskid", String.valueOf(taskId));
        req.addParam("page", String.valueOf(page));
        req.addParam("count", String.valueOf(count));

        return req;
    }
}
