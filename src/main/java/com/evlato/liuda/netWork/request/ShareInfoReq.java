/*
 * Builds the request that asks /share/getshareinfo for the share info of one item, given its
 * numeric id. It sends the shared bid, version, timestamp, weiqtoken and source params.
 */
package com.evlato.liuda.netWork.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class ShareInfoReq extends RequestPackage {
    public static String shareInfoUrl = "/share/getshareinfo";

    /**
     * The id is sent as a string. source carries the app version behind an a. prefix, so a version
     * of 2.3 gives a.2.3.
     */
    public static RequestPackage getShareInfo(int id) {
        RequestPackage requestPackage = new CreateTaskReq();
        requestPackage.setUrl(shareInfoUrl);
        requestPackage.setRequestTag("share info req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("id", String.valueOf(id));
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        return requestPackage;
    }
}
