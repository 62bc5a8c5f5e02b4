/*
 * Builds the request for the detail of one of the user's own orders at "/offer/offerOrderDetail",
 * keyed by order id, with the common fields and source.
 */
package com.evlato.liuda.netWork.request.api.offer;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OfferMyTaskDetailRequest extends RequestPackage {

    public static String path =  "/offer/offerOrderDetail";

    /**
     * Takes an order id, whereas the task detail request takes a task id; the two are sent under
     * different keys, orderid and taskid, and the value here is forwarded unchecked.
     */
    public static RequestPackage build(String orderId){

        RequestPackage requestPackage = new OfferMyTaskDetailRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("offer my task detail req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken",UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("source","a."+Application.getInstance().getAppVersion());

        requestPackage.addParam("orderid",orderId);

        return requestPackage;
    }
}
