/*
 * Builds the request for one day's income, chosen by payDate. create adds the shared fields (fixed
 * bid and version, a fresh timestamp, the user's weiqtoken and source), then adds paydate exactly
 * as passed, with no check on its format.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class IncomeShowRequest extends RequestPackage {

    public static String path = "/account/incomeShow210";


    public static RequestPackage create(String payDate) {
        RequestPackage request = new IncomeShowRequest();
        request.setUrl(path);
        request.setRequestTag("someday income list req");


        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());

        request.addParam("paydate",payDate);
        return request;
    }
}
