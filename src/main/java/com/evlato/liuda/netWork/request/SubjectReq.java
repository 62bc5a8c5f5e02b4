/*
 * Builds the request that fetches all categories from /media/categoryall. It takes no arguments
 * and sends only the common bid, version, timestamp, weiqtoken and source params.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SubjectReq extends RequestPackage {
    public static String categoryAllUrl = "/media/categoryall";

    /**
     * Returns a plain RequestPackage tagged subject req. The timestamp and token are taken at
     * build time.
     */
    public static RequestPackage getSubject() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(categoryAllUrl);
        requestPackage.setRequestTag("subject req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
