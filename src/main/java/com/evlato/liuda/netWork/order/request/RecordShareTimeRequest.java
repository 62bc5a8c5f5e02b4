/*
 * Builds the /order/RecordShareTime request for an order id supplied by the caller.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class RecordShareTimeRequest extends RequestPackage {
    public static String path = "/order/RecordShareTime";

    public static RequestPackage buildRequest(String orderId){
        RequestPackage packages = new RecordShareTimeRequest();
        packages.setUrl(path);
        packages.setRequestTag("set share time req");
        packages.addParam("bid", "1106");
        packages.addParam("version", "v1.0.0");
        packages.addParam("timestamp", TimeTools.getCompactTimestamp());
        packages.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        packages.addParam("orderId", orderId);
        // Every call sends the int 1 as plattype, rather than reading it from an order detail as
        // the screenshot request does.
        packages.addParam("plattype", 1);
        return packages;
    }
}
