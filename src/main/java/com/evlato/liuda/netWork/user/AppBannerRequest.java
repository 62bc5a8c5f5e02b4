/*
 * Builds the app banner request from the common bid, version, timestamp and weiqtoken parameters,
 * plus the system name and a source value of "a." followed by the app version. It takes no input
 * from the caller.
 */
package com.evlato.liuda.netWork.user;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

/**
 * 图片切换器
 */

public class AppBannerRequest extends RequestPackage{

    public static String path = "/user/appbanner";

    public static RequestPackage create(){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("image switcher req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        // The timestamp is taken when create runs, so each call yields a fresh value.
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("system", "android");
        request.addParam("source", "a."+Application.getInstance().getAppVersion());
        return request;
    }

}
