/*
 * Builds the repost request used for both Hutui and original tasks. It sends task type, platform
 * type, task id, media id, a comment flag and the repost text, together with the shared parameters
 * and client source. The class does not extend RequestPackage and only hosts the static builder.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.order.request.RecordShareTimeRequest;
import com.evlato.liuda.utils.TimeTools;

public class RepostWeiboRequest {

    public static String url = "/integral/repost553";

    /**
     * 互推,原创转发微博请求
     *
     * @param taskType
     * @param taskid
     * @param mediaid
     * @param content
     * @return
     */
    public static RequestPackage build(int taskType, String taskid, String mediaid, String content, int is_comment) {
        // It is created as a RecordShareTimeRequest, and its URL is then set to the repost
        // endpoint.
        RequestPackage req = new RecordShareTimeRequest();

        req.setUrl(RepostWeiboRequest.url);

        req.setRequestTag("repost weibo req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // Task type, platform type and the comment flag are added as Integer objects, not strings
        // as in most builders here.
        req.addParam("tasktype", Integer.valueOf(taskType));
        // Platform type is always 0 in this builder, whatever the caller passes.
        req.addParam("plattype", Integer.valueOf(0));
        req.addParam("taskid", taskid);
        req.addParam("mediaid", mediaid);
        req.addParam("is_comment", Integer.valueOf(is_comment));
        // The repost text is passed through unchanged, with no length or empty check.
        req.addParam("content", content);

        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        return req;
    }
}
