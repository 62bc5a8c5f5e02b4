/*
 * Builds the request that reports an order, posting the order id and the report text to the report
 * endpoint. The static builder fills the common fields first, then both inputs as given.
 */
package com.evlato.liuda.netWork.offer.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

// 举报
public class ReportOrderRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/OfferOrder/report";

    public static RequestPackage buildReport(String orderId,String report) {
        RequestPackage request = new RequestPackage();

        request.setUrl(url);
        request.setRequestTag("jubao order req");

        request.addParam("bid", "1106");
        request.addParam("version", Application.getInstance().getAppVersion());
        request.addParam("system", "android");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("orderid", orderId);
        // Neither the order id nor the text is checked or trimmed here, so empty or null values go
        // straight to addParam.
        request.addParam("report", report);

        return request;
    }
}
