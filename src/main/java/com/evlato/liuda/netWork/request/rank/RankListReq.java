/*
 * Builds a paged request for /rank/ranklist and clamps the page size before adding it. Unlike most
 * builders here, it adds no source param.
 */
package com.evlato.liuda.netWork.request.rank;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class RankListReq extends RequestPackage {
    private static String rankListUrl = "/rank/ranklist";

    /**
     * page is sent as given, with no range check.
     */
    public static RequestPackage getRankList(int page, int count) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(rankListUrl);
        requestPackage.setRequestTag("rank list req");
        // clamp page size to 20..100
        if (count > 100) count = 100;
        // The upper bound is applied first, so 150 becomes 100, 5 becomes 20 and 50 passes
        // unchanged.
        if (count < 20) count = 20;
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("page", String.valueOf(page));
        requestPackage.addParam("count", String.valueOf(count));
        return requestPackage;
    }
}
