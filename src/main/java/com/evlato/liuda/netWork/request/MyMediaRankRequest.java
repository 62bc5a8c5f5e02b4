/*
 * Builds the request for the user's own media accounts. It carries only the shared bid, version,
 * timestamp and token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.order.request.RecordShareTimeRequest;
import com.evlato.liuda.utils.TimeTools;

/**
 * 获取我的媒体账号Request
 */
public class MyMediaRankRequest extends RequestPackage {

    public static String url = "/integral/mymedia";

    /**
     * 获取我的媒体账号
     *
     * @return
     */
    public static RequestPackage build() {
        // It is created as a RecordShareTimeRequest, and only the URL, tag and shared parameters
        // are set on it.
        RequestPackage req = new RecordShareTimeRequest();

        req.setUrl(MyMediaRankRequest.url);

        req.setRequestTag("point rank media req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return req;
    }
}
