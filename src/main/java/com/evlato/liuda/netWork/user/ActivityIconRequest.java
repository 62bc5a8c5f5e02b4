/*
 * Builds the request for the home page activity button from the common bid, version, timestamp and
 * weiqtoken parameters. It takes no arguments, and its path is a query string rather than a slash
 * path like the other requests here.
 */
package com.evlato.liuda.netWork.user;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 首页活动按钮
 */

public class ActivityIconRequest extends RequestPackage {
    public static String path = "?c=common.activityicon";


    public static RequestPackage create(){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("has new activity req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        return request;
    }
}
