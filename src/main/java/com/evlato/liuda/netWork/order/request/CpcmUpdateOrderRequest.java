/*
 * Builds a request to /cpcm/CpcmUpdateOrder that sets an order's status with a reason and tags the
 * app version as its source.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CpcmUpdateOrderRequest extends RequestPackage {
    public static String path = "/cpcm/CpcmUpdateOrder";

    /**
     * Unlike the receipt requests, the caller supplies the order id here. status is sent as its
     * decimal string, so 3 becomes "3". source is "a." followed by the application's version
     * string, so a version of 2.1 yields "a.2.1".
     */
    public static RequestPackage buildRequest(String orderId, int status, String reason){
        RequestPackage requestPackage = new CpcmUpdateOrderRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("cpcm gzh modify req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("orderId", orderId);
        requestPackage.addParam("status", String.valueOf(status));
        requestPackage.addParam("reason", reason);
        requestPackage.addParam("source", "a."+ Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
