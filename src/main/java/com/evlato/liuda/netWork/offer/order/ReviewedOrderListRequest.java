/*
 * Builds a paged request for orders already reviewed under one task, sent to the evaluationList
 * endpoint. The static builder first clamps the page size, then adds the common fields. It sends
 * the literal version v1.0.0 and carries the real app version in a source field prefixed with
 * "a.".
 */
package com.evlato.liuda.netWork.offer.order;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

// 已审核订单列表
public class ReviewedOrderListRequest extends RequestPackage{
    public static String url = HttpManager.ownerUrl + "/OfferOrder/evaluationList";
    public static RequestPackage buildReviewedOrderList(String taskId, int page, int count){
        RequestPackage request = new RequestPackage();
        request.setUrl(url);
        request.setRequestTag("reviewed order list req");

        // Clamps count into 20..100: 150 becomes 100, 50 stays 50, and 5, zero or any negative
        // value becomes 20.
        int finalCount = 100; // 每页最多 100 条，最少 20 条
        if (count < 100) {
            finalCount = count;
        }
        if (finalCount < 20) {
            finalCount = 20;
        }

        request.addParam("bid", "1106");
        request.addParam("version","v1.0.0");
        request.addParam("timestamp", TimeTools.getCompactTimestamp());
        request.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("system", "android");
        request.addParam("source", "a." + Application.getInstance().getAppVersion());
        request.addParam("taskid", taskId);
        // Page and count are sent as strings, and page is not range-checked.
        request.addParam("page", String.valueOf(page));
        request.addParam("count", String.valueOf(finalCount));
        return request;
    }
}
