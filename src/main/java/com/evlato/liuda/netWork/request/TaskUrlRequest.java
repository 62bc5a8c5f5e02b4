/*
 * Builds the request that looks up details for a post link, sending the link with the shared bid,
 * version, timestamp and token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class TaskUrlRequest extends RequestPackage {

    public static String url = "/integral/taskurl";

    /**
     * 获取微博详情信息
     *
     * @param wbUrl
     * @return
     */
    public static RequestPackage build(String wbUrl) {
        // The package is an instance of this class itself.
        RequestPackage req = new TaskUrlRequest();

        req.setUrl(TaskUrlRequest.url);

        req.setRequestTag("get weibo link info req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // The post link is sent as given; it is not parsed or validated here.
        req.addParam("url", wbUrl);

        return req;
    }
}
