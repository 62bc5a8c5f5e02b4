/*
 * Builds the request for the detail of one information article. It sends the article id with the
 * shared bid, version, timestamp and token parameters and, unlike some builders here, no source
 * value.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 赚钱资讯详情Request
 */
public class IndustryInfoRequest extends RequestPackage {

    public static String url = "/integral/industryinfo";

    /**
     * 获取赚钱资讯详情
     *
     * @param id
     * @return
     */
    public static RequestPackage build(String id) {
        RequestPackage req = new RequestPackage();

        req.setUrl(IndustryInfoRequest.url);

        req.setRequestTag("news detail req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // The id is passed through unchanged; no null or empty check is made.
        req.addParam("id", id);

        return req;
    }
}
