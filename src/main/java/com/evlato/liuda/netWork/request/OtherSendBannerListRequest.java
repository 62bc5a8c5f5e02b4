/*
 * Builds the request for the banner list shown with other users' tasks. It adds a fixed system
 * value and the client source to the shared parameters.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 其它人的任务banner列表Request
 */
public class OtherSendBannerListRequest extends RequestPackage {

    public static String url = "/integral/bannerlist";

    /**
     * 获取banner列表
     *
     * @return
     */
    public static RequestPackage build() {
        RequestPackage req = new RequestPackage();

        req.setUrl(OtherSendBannerListRequest.url);

        req.setRequestTag("other send banner req");

        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        // System is always the literal "android" in this builder.
        req.addParam("system", "android");

        // Source joins "a." with the app version, so 1.2.0 gives "a.1.2.0".
        req.addParam("source", "a." + Application.getInstance().getAppVersion());

        return req;
    }
}
