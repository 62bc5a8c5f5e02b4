/*
 * Builds the read-task detail request for one order. The package is created as a
 * CptOrderInfoRequest and aimed at the orderinfo549 path. It sends the shared fields, the user's
 * weiqtoken and the orderid, but no source.
 */
package com.evlato.liuda.netWork.cpcm;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.order.request.CptOrderInfoRequest;
import com.evlato.liuda.utils.TimeTools;

public class OrderInfo extends RequestPackage {
    public static String path = "/cpcm/orderinfo549";

    public static RequestPackage create(String orderId){
        // The package's class comes from the order request package, while setUrl on the next line
        // still points it at OrderInfo.path.
        RequestPackage p = new CptOrderInfoRequest();
        p.setUrl(path);
        p.setRequestTag("read task detail req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        p.addParam("orderid",orderId);
        return p;
    }
}
