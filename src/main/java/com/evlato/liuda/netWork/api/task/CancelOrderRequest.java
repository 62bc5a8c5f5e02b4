/*
 * Builds the request that cancels one order: a fixed set of common parameters plus the order id,
 * sent to the cancel path.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CancelOrderRequest extends RequestPackage {
    /**
     * Public and non-final, so reassigning it changes the URL of every request built afterwards.
     */
    public static String path = "/cpc/cpcsCancelOrder";

    public static RequestPackage createCancelOrder(String orderId) {
        RequestPackage req = new OrderDetailRequest();
        req.setUrl(path);
        req.setRequestTag("my task cancel req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("orderid", orderId);

        return req;
    }
}
