/*
 * Builds the home banner request. create() fills a fresh RequestPackage with the fixed bid, the
 * app version, a timestamp taken at call time and the system tag. It adds no user token.
 */
package com.evlato.liuda.netWork.api.request.home;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class BannerRequest extends RequestPackage {
    /**
     * Concatenated once when the class initializes, so this string keeps the ownerUrl value from
     * that moment.
     */
    public static String url = HttpManager.ownerUrl + "/home/banner";

    public static RequestPackage create() {
        RequestPackage requestPackage = new RequestPackage();

        requestPackage.setUrl(url);
        requestPackage.setRequestTag("app2 image switcher req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");

        return requestPackage;
    }
}
