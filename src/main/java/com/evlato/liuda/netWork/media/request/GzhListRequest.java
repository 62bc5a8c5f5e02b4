/*
 * Builds one page of the gzh media list. It clamps the page size and adds the shared fields before
 * page and count.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class GzhListRequest extends RequestPackage {
    private static String path = "/media/wxgzhmedialist";

    public static RequestPackage build(int page, int totalCount) {
        RequestPackage requestPackage = new GzhListRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("gzh list req");
        // count is totalCount clamped to the range 20 to 100. So 250 gives 100, 50 gives 50, and
        // 5, 0 or a negative value gives 20.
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

        // page is sent as given, with no lower-bound check.
        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(count));


        return requestPackage;
    }
}
