/*
 * Builds the request for the Moka banner list. It adds a fixed system value and the client source
 * to the shared bid, version, timestamp and token parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * Moka banner列表Request
 */
public class MokaBannerListRequest extends RequestPackage {

    public static String url = "/moka/bannerlist";

    /**
     * 获取banner列表
     *
     * @return
     */
    public static RequestPackage build() {
        RequestPackage req = new RequestPackage();

        req.setUrl(MokaBannerListRequest.url);

        req.setRequestTag("moka banner req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // System is the fixed literal "android" and is not detected at runtime.
        req.addParam("system", "android");

        // Source is built as "a." plus the app version, for example "a.1.2.0".
        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        return req;
    }
}
