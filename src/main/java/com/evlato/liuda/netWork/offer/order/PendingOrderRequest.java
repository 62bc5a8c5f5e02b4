/*
 * Builds the request for the orders awaiting review under one task, sent to the pendingOrder
 * endpoint. The static builder adds the common fields and then the task id. Unlike the
 * reviewed-list builder it takes no page or count, so it sends no paging fields.
 */
package com.evlato.liuda.netWork.offer.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

// 待审核订单
public class PendingOrderRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/OfferOrder/pendingOrder";

    public static RequestPackage buildPendingOrder(String taskId) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("waiting review req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // The task id goes in as given, with no null or empty check here.
        request.addParam("taskid", taskId);

        return request;
    }
}
