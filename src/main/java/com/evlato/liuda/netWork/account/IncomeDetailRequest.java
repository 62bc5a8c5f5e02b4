/*
 * Builds a paged request for the income entries of one pay date and source type. create clamps
 * count, then adds the shared fields followed by paydate, sourcetype, page and count.
 */
package com.evlato.liuda.netWork.account;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class IncomeDetailRequest extends RequestPackage {

    public static String path = "/account/incomedetail";

    public static RequestPackage create(String payDate, int sourceType, int page, int count) {
        RequestPackage request = new IncomeDetailRequest();
        request.setUrl(path);
        request.setRequestTag("income detail req");
        // This is the same clamp as in the other list builders: a count outside 20..100 is moved
        // to the nearer bound, so 0 becomes 20 and 500 becomes 100.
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

        // payDate goes out as given, with no format check; the int arguments are turned into
        // strings with String.valueOf.
        request.addParam("paydate",payDate);
        request.addParam("sourcetype",String.valueOf(sourceType));
        request.addParam("page", String.valueOf(page));
        request.addParam("count", String.valueOf(count));
        return request;
    }
}
