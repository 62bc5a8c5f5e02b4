/*
 * Builds the request for one order's details on the older endpoint, carrying the common parameters
 * and the given order id.
 */
package com.evlato.liuda.netWork.api.task;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OldOrderDetailRequest extends RequestPackage {
    public static String path = "/cpcs/cpcsOrderInfo_2";

    public static RequestPackage createOldOrderDetail(String orderId) {
        RequestPackage req = new OldOrderDetailRequest();
        req.setUrl(path);
        req.setRequestTag("my task old detail req");
        req.addParam("bid", "1106");
        req.addParam("version", "v1.0.0");
        // Timestamp and weiqtoken are read when the request is built, so a package kept and sent
        // later carries those earlier values.
        req.addParam("timestamp", TimeTools.getCompactTimestamp());
        req.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("orderid", orderId);

        return req;
    }
}
