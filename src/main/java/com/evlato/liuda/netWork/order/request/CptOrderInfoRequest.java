/*
 * Builds the order-detail request for /order/cptOrderInfo from an order id plus the common bid,
 * version, timestamp and weiqtoken parameters.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CptOrderInfoRequest extends RequestPackage {
    public static String path = "/order/cptOrderInfo";// 订单详情

    /**
     * Both timestamp and weiqtoken are read when the package is built, not when it is sent. A
     * package built early and sent later therefore carries the values from build time.
     */
    public static RequestPackage buildRequest(String orderId){
        RequestPackage packages = new CptOrderInfoRequest();
        packages.setUrl(path);
        packages.setRequestTag("get order detail req");
        packages.addParam("bid", "1106");
        packages.addParam("version", "v1.0.0");
        packages.addParam("timestamp", TimeTools.getCompactTimestamp());
        packages.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        packages.addParam("orderId", orderId);
        return packages;
    }
}
