/*
 * Builds the request for income newer than a given time. create sets the path and a log tag, adds
 * the shared fields read at build time, and then adds time as the caller passed it.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class NewIncomeRequest extends RequestPackage {

    public static String path = "/account/getnewincome";

    public static RequestPackage create(String time) {
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestTag("new income req");

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        // The timestamp comes from TimeTools each time create runs, so each built request carries
        // its own build time, and a request kept for later still holds that time.
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        request.addParam("time", time);
        return request;
    }
}
