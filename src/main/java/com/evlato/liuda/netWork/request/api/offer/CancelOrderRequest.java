/*
 * Builds the request that cancels one order at "/offer/cancelOrder", sending its order id after
 * the common bid, version, timestamp, weiqtoken and source fields.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.request.liuda.TaskDetail;
import com.evlato.liuda.utils.TimeTools;

public class CancelOrderRequest extends RequestPackage {

    public static String path =  "/offer/cancelOrder";

    /**
     * Only the order id varies between calls; its key is orderid in lower case, like the other
     * order requests, and the timestamp and token are captured when this method runs.
     */
    public static RequestPackage build(String orderId){

        RequestPackage requestPackage = new TaskDetail();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer cancel task req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        requestPackage.addParam("orderid",orderId);

        return requestPackage;
    }
}
