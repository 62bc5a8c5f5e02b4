/*
 * Builds the report sent to /Integral/sharetwo, carrying a type code and a task id along with the
 * common bid, version, timestamp, weiqtoken and source params.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class ShareNewsReportReq extends RequestPackage {
    public static String shareNewsReportUrl = "/Integral/sharetwo";

    /**
     * type goes out as an int and taskid as the given string. The package is a plain
     * RequestPackage rather than this subclass.
     */
    public static RequestPackage shareNewsReport(int type, String taskid) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(shareNewsReportUrl);
        requestPackage.setRequestTag("share news report req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("type", type);
        requestPackage.addParam("taskid", taskid);

        return requestPackage;
    }
}
