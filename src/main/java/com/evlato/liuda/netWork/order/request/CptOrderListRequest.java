/*
 * Builds a paged order-list request for /order/cptlist, filtered by status, and clamps the
 * requested page size before sending it.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CptOrderListRequest extends RequestPackage {

    private static String path = "/order/cptlist";

    public static RequestPackage buildRequest(int status, int offset, int pageCount) {
        CptOrderListRequest cptOrderListRequest = new CptOrderListRequest();
        cptOrderListRequest.setUrl(path);
        cptOrderListRequest.setRequestTag("order list req");

        // pageCount is clamped to 20..100: 150 becomes 100, 5, 0 or any negative value becomes 20,
        // and 50 stays 50. The bounds don't overlap, so the order of the two checks doesn't change
        // the result.
        if (pageCount > 100) {
            pageCount = 100;
        }

        if (pageCount < 20) {
            pageCount = 20;
        }
        cptOrderListRequest.addParam("bid", "1106");
        cptOrderListRequest.addParam("version", "v1.0.0");
        cptOrderListRequest.addParam("timestamp", TimeTools.getCompactTimestamp());
        cptOrderListRequest.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        cptOrderListRequest.addParam("status", String.valueOf(status));
        // offset is sent unchanged under the key page and, unlike count, is not clamped. A
        // negative offset is passed through as is.
        cptOrderListRequest.addParam("page", String.valueOf(offset));
        cptOrderListRequest.addParam("count", String.valueOf(pageCount));
        return cptOrderListRequest;
    }
}
