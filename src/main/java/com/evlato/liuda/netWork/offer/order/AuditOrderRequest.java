/*
 * Builds the request that posts an audit decision on one offer order to the auditOrder endpoint
 * under HttpManager.ownerUrl. The static builder sets the URL and tag, then adds the common
 * fields: a fixed bid and system, the app version, a compact timestamp and the user's weiqtoken.
 * It finishes with the order id and action.
 */
package com.evlato.liuda.netWork.offer.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class AuditOrderRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/OfferOrder/auditOrder";

    public static RequestPackage buildAuditOrder(String orderId, int act, String reason) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("review act req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("orderid", orderId);
        request.addParam("act", act);
        // The reason is sent only when act is 2. For any other act, no reason key is added, so a
        // reason passed with act 1 is dropped.
        if(act == 2) {
            request.addParam("reason", reason);
        }
        return request;
    }
}
