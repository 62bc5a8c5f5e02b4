/*
 * Builds the request that fetches the detail of one offer order from the orderDetail endpoint. The
 * static builder sets the URL and tag, then adds the common fields, then the order id, and returns
 * the package without sending it.
 */
package com.evlato.liuda.netWork.offer.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OrderDetailRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/OfferOrder/orderDetail";

    public static RequestPackage buildOrderDetail(String orderId) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("reviewed order req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");
        // The timestamp and weiqtoken are read when the builder runs, so a package built early and
        // sent later carries values from build time.
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        request.addParam("orderid", orderId);

        return request;
    }
}
