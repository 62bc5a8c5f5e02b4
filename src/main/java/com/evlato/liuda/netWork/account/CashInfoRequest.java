/*
 * Builds the request that fetches withdrawal information. create takes no input and sends only the
 * shared fields: fixed bid and version, a timestamp taken when create runs, the current user's
 * weiqtoken from UserInfoManager, and "a." plus the app version.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CashInfoRequest extends RequestPackage {

    public static String path = "/account/cash";

    public static RequestPackage create() {
        RequestPackage request = new CashInfoRequest();
        request.setUrl(path);
        request.setRequestTag("get withdrawals info req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());

        return request;
    }
}
