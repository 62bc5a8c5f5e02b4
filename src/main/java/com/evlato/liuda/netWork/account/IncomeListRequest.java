/*
 * Builds a paged request for the income list. create clamps the requested count, then adds the
 * shared fields taken at build time (bid, version, timestamp, weiqtoken, source), followed by page
 * and count.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class IncomeListRequest extends RequestPackage {

    public static String path = "/account/incomelist";

    public static RequestPackage create(int page, int count) {
        RequestPackage request = new IncomeListRequest();
        request.setUrl(path);
        request.setRequestTag("income list req");
        // Page size is held to 20..100: a request for 10 rows sends 20, and one for 200 sends 100.
        if (count > 100) {
            count = 100;
        }
        if (count < 20) {
            count = 20;
        }

        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("source", "a." + Application.getInstance().getAppVersion());

        request.addParam("page", String.valueOf(page));
        request.addParam("count", String.valueOf(count));
        return request;
    }
}
