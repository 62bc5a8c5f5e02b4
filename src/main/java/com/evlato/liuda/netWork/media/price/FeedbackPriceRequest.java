/*
 * Builds the request that answers a medium's price offer. build fills a GzhInfoRequest with the
 * shared bid, version, timestamp, token and source fields, adds the medium id and the action, and
 * returns it for the caller to send.
 */
package com.evlato.liuda.netWork.media.price;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.gzh.GzhInfoRequest;
import com.evlato.liuda.utils.TimeTools;

public class FeedbackPriceRequest extends RequestPackage {
    public static String path = "/media/acceptMediumCptPrice";

    /**
     * Timestamp and token are read when build runs, so a package built now and sent later carries
     * those earlier values. mediumId goes out as mtid, and act is sent unchanged.
     */
    public static RequestPackage build(int mediumId, int act) {
        RequestPackage requestPackage = new GzhInfoRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("feedback mj price request");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("mtid", mediumId);
        requestPackage.addParam("act", act);
        return requestPackage;
    }
}
