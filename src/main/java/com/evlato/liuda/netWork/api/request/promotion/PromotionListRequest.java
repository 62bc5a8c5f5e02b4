/*
 * Builds the paged request for the current user's plan list. It sends the common parameters, the
 * weiqtoken read from UserDataManager at call time, and page and count.
 */
package com.evlato.liuda.netWork.api.request.promotion;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class PromotionListRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/task/planlist";

    public static RequestPackage create(int page, int count) {
        RequestPackage requestPackage = new PromotionListRequest();

        requestPackage.setUrl(url);
        requestPackage.setRequestTag("my promotion list request");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());

        // Count is capped at 100 before sending. A request for 200 items goes out with count
        // "100", while 40 goes out as "40"; no lower bound is applied.
        int c = count;
        if (count > 100) {
            c = 100;
        }

        requestPackage.addParam("page", page + "");
        requestPackage.addParam("count", c + "");
        return requestPackage;
    }
}
