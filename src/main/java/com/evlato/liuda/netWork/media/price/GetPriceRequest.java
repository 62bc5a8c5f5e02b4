/*
 * Builds the request for a medium's price by platform id. It fills a GzhInfoRequest with the
 * shared bid, version, timestamp, token and source fields before adding platid.
 */
package com.evlato.liuda.netWork.media.price;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.gzh.GzhInfoRequest;
import com.evlato.liuda.utils.TimeTools;

public class GetPriceRequest extends RequestPackage {
    public static String path = "/media/getMediumCptPrice";

    public static RequestPackage build(String platId) {
        RequestPackage requestPackage = new GzhInfoRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("get mj price request");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // source is "a." followed by whatever getAppVersion returns, so a version string of 2.3.0
        // gives "a.2.3.0".
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        // platId is added as given, with no blank check here.
        requestPackage.addParam("platid", platId);
        return requestPackage;
    }
}
