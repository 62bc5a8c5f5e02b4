/*
 * Builds the request for the /media/liveplatlist path with the shared fields and system set to
 * android. It takes no arguments.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OnlinePlatListRequest extends RequestPackage {
    public static String path = "/media/liveplatlist";

    public static RequestPackage build() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("online plat request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system"  , "android");
        // The token is read when build runs, so each call reflects the user data current at that
        // moment.
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        return requestPackage;
    }
}
