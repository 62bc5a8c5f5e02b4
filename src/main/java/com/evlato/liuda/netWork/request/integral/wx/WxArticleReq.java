/*
 * Builds the request that submits a link to /integral/taskurlwx. The link goes out as the url
 * param, next to the common bid, version, timestamp, weiqtoken and source params.
 */
package com.evlato.liuda.netWork.request.integral.wx;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.order.request.RecordShareTimeRequest;
import com.evlato.liuda.utils.TimeTools;

public class WxArticleReq extends RequestPackage {
    public static String taskUrlWx = "/integral/taskurlwx";

    /**
     * url is passed through as given, and the tag is get wxartical req. The package object is a
     * RecordShareTimeRequest, whose url and tag are set here.
     */
    public static RequestPackage getWxArticle(String url) {
        RequestPackage requestPackage = new RecordShareTimeRequest();
        requestPackage.setUrl(taskUrlWx);
        requestPackage.setRequestTag("get wxartical req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("url", url);
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        return requestPackage;
    }
}
