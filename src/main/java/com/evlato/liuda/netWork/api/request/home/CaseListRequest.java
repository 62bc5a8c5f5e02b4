/*
 * Builds the paged request for the home case list. It uses the same common parameters as the
 * banner request plus page and count, and adds no user token.
 */
package com.evlato.liuda.netWork.api.request.home;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CaseListRequest extends RequestPackage {
    public static String url = HttpManager.ownerUrl + "/home/caselist";

    public static RequestPackage create(int page, int count) {
        RequestPackage requestPackage = new RequestPackage();

        requestPackage.setUrl(url);
        requestPackage.setRequestTag("case list req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", Application.getInstance().getAppVersion());
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        // Only the upper bound is clamped. Count 150 sends 100, count 20 sends 20, and zero or
        // negative values pass unchanged.
        int c = count;
        if(count > 100) {
            c = 100;
        }
        // Page and count go in as ints here, while the message, order and promotion list factories
        // add them as strings.
        requestPackage.addParam("page", page);
        requestPackage.addParam("count", c);

        return requestPackage;
    }
}
