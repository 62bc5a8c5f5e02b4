/*
 * Builds the request for the "/user/novice" path: the shared bid, version, timestamp and weiqtoken
 * fields, plus the caller's flag, the app version and the platform name.
 */
package com.evlato.liuda.netWork.request.api.guide;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class NoviceGuideRequest extends RequestPackage {

    public static String path = "/user/novice";

    /**
     * Each call creates a new package, so the timestamp and weiqtoken are read when this runs, not
     * when the request is later sent.
     */
    public static RequestPackage build(int flag) {
        RequestPackage requestPackage = new NoviceGuideRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("set newbie guide req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // The flag is added as an int, while the page and count builders elsewhere convert their
        // numbers with String.valueOf first.
        requestPackage.addParam("flag", flag);
        requestPackage.addParam("appVersion", Application.getInstance().getAppVersion());
        requestPackage.addParam("system" ,"android");

        return requestPackage;
    }
}
