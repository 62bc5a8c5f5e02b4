/*
 * Builds the request for one order's details: the shared bid, version, timestamp and weiqtoken
 * parameters plus the order id.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderDetailRequest extends RequestPackage {
    public static String path = "/cpc/cpcsOrderInfo";

    public static RequestPackage createOrderDetail(String orderId) {
        RequestPackage req = new OrderDetailRequest();
        req.setUrl(path);
        req.setRequestTag("my task detail req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // orderId is handed to addParam without any check for null or empty here.
        req.addParam("orderid", orderId);

        return req;
    }
}
