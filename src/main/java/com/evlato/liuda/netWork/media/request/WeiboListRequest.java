/*
 * Builds one page of the weibo media list. It clamps the page size and adds the shared fields
 * before page and count.
 */
package com.evlato.liuda.netWork.media.request;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class WeiboListRequest extends RequestPackage {
    private static String path = "/media/newweibomedialist";

    public static RequestPackage build(int page, int totalCount) {
        RequestPackage requestPackage = new WeiboListRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("weibo list req");
        // count is totalCount held inside 20 to 100. For example, 1000 sends "100", 45 sends "45"
        // and -1 sends "20".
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

        // page is converted to its decimal string and sent without a range check.
        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(count));


        return requestPackage;
    }
}
