/*
 * Builds the request for /common/liveClass. It carries the shared fields with system set to
 * android, and no other parameters.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OnlineClassRequest extends RequestPackage {
    public static String path = "/common/liveClass";

    public static RequestPackage build() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("online class request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        // system is the fixed literal android, and the build takes no arguments, so every call
        // differs only in its timestamp and current token.
        requestPackage.addParam("system" ,"android");
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        return requestPackage;
    }
}
