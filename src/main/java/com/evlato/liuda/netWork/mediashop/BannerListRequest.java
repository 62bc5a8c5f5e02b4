/*
 * Builds the banner list request from the path, a tag, the fixed bid and version, a timestamp, the
 * current user's weiqtoken, the system name and a source value made from the app version.
 */
package com.evlato.liuda.netWork.mediashop;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * Banner 列表接口
 */

public class BannerListRequest extends RequestPackage{
    public static String path = "/mediashop/bannerList";

    public static RequestPackage create(){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("higo send banner req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("system", "android");
        // Source is "a." followed by the app version string, so a version string of 2.3 gives
        // "a.2.3".
        request.addParam("source", "a."+Application.getInstance().getAppVersion());
        return request;
    }
}
