/*
 * Builds the request for the user's financial summary. create has no inputs; it sets the URL from
 * path and a log tag, then adds the shared fields: fixed bid and version, a timestamp taken at
 * build time, the user's weiqtoken and the app source string.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class FinancialInfoRequest extends RequestPackage {

    public static String path = "/account/financialInfo";

    public static RequestPackage create() {

        RequestPackage request = new FinancialInfoRequest();
        request.setUrl(path);
        request.setRequestTag("finance info req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        return request;
    }
}
