/*
 * Builds the order request for forwarding an original task's post. Its parameters are the same as
 * the integral forward order's, and only the endpoint path and request tag differ.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.order.request.RecordShareTimeRequest;
import com.evlato.liuda.utils.TimeTools;

/**
 * 原创任务转发微博Request
 */
public class CreateOriginalOrderRequest extends RequestPackage {

    public static String url = "/original/createorder";

    /**
     * The url parameter hides the static field of the same name, so the endpoint must be read as
     * CreateOriginalOrderRequest.url.
     */
    public static RequestPackage build(String taskId, String mediaId, String url) {
        RequestPackage req = new RecordShareTimeRequest();

        req.setUrl(CreateOriginalOrderRequest.url);

        // This tag is distinct from the integral forward order's tag, so the two requests can be
        // told apart by tag.
        req.setRequestTag("yc forward weibo req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        req.addParam("taskid", taskId);
        req.addParam("mediaid", mediaId);
        req.addParam("url", url);

        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        return req;
    }
}
