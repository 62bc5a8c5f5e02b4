/*
 * Builds a paged, status-filtered list request for /Order/skillorderlist, clamping the page size
 * before it is sent.
 */
package com.evlato.liuda.netWork.order.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SkillOrderListRequest extends RequestPackage {
    private static String path = "/Order/skillorderlist";

    public static RequestPackage buildRequest(int status, int offset, int page_size) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("yuan chuang order req");

        // page_size below 20 is raised to 20 and above 100 is cut to 100. So 0 sends count=20, 300
        // sends count=100 and 60 sends count=60.
        if (page_size > 100) {
            page_size = 100;
        }

        if (page_size < 20) {
            page_size = 20;
        }

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        // status and offset are sent unchanged as decimal strings, with offset under the key page.
        // Neither is range-checked.
        requestPackage.addParam("status", String.valueOf(status));
        requestPackage.addParam("page", String.valueOf(offset));
        requestPackage.addParam("count", String.valueOf(page_size));
        return requestPackage;
    }
}
