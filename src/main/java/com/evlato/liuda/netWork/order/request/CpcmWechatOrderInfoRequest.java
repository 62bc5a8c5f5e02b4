/*
 * Builds the request that fetches one order's details from /cpcm/cpcmWechatOrderInfo, given its id
 * and the current user's weiqtoken.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CpcmWechatOrderInfoRequest extends RequestPackage {
    public static String path = "/cpcm/cpcmWechatOrderInfo";

    public static RequestPackage buildRequest(String orderId){
        RequestPackage requestPackage = new CpcmWechatOrderInfoRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("cpcm gzh detail req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // The key is spelled orderid in lowercase, unlike the orderId key that the other builders
        // in this package use.
        requestPackage.addParam("orderid", orderId);

        return requestPackage;
    }
}
