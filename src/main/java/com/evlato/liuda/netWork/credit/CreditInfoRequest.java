/*
 * Builds the request for the user's credit information. create takes no arguments and adds only
 * the shared fields: fixed bid and version, a build-time timestamp, the current user's weiqtoken
 * and the app version prefixed with "a.".
 */
package com.evlato.liuda.netWork.credit;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CreditInfoRequest extends RequestPackage {

    public static String path = "/user/mycredit";

    public static RequestPackage create(){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("credit info req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        return request;
    }
}
