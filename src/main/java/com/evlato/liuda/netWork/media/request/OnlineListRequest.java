/*
 * Builds one page of the live media list filtered by platform type. It clamps the page size and
 * adds the shared fields.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OnlineListRequest extends RequestPackage {
    private static String path = "/media/livemedialist";

    public static RequestPackage build(int page, int totalCount, int plattype) {
        RequestPackage requestPackage = new OnlineListRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("live list req");
        // count is totalCount held between 20 and 100, so 300 sends "100", 60 sends "60" and 10
        // sends "20".
        int count = 0;
        if (totalCount > 100) {
            count = 100;
        } else {
            count = totalCount;
        }

        if (count < 20) {
            count = 20;
        }

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());

        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(count));
        // Unlike page and count, plattype is passed as an int rather than first converted to a
        // string.
        requestPackage.addParam("plattype", plattype);

        return requestPackage;
    }
}
