/*
 * Builds a paged list request for /order/gameorderlist with no status filter, clamping the page
 * size before it is sent.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GameOrderListRequest extends RequestPackage {

    private static String path = "/order/gameorderlist";

    public static RequestPackage buildRequest(int offset, int page_size) {
        RequestPackage cptOrderListRequest = new RequestPackage();
        cptOrderListRequest.setUrl(path);
        cptOrderListRequest.setRequestTag("game cost list req");

        // page_size is clamped into 20..100: 250 becomes 100, 10 becomes 20 and 40 stays 40. This
        // is the same clamp the other list builders in this package use.
        if (page_size > 100) {
            page_size = 100;
        }

        if (page_size < 20) {
            page_size = 20;
        }
        cptOrderListRequest.addParam("bid", "1106");
        cptOrderListRequest.addParam("version", "v1.0.0");
        cptOrderListRequest.addParam("timestamp", TimeTools.getCompactTimestamp());
        cptOrderListRequest.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // offset is passed through unclamped under the key page, and the clamped size goes under
        // count.
        cptOrderListRequest.addParam("page", String.valueOf(offset));
        cptOrderListRequest.addParam("count", String.valueOf(page_size));
        return cptOrderListRequest;
    }
}
