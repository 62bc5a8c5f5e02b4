/*
 * Builds the request for the rank banner list at /rank/bannerlist. It takes no arguments and sends
 * the common params plus system android.
 */
package com.evlato.liuda.netWork.request.rank;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class RankBannerReq extends RequestPackage {
    public static String bannerListUrl = "/rank/bannerlist";

    /**
     * Returns a plain RequestPackage, not a RankBannerReq. All values, including the timestamp and
     * weiqtoken, are read when it is built.
     */
    public static RequestPackage getRankBanner() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(bannerListUrl);
        requestPackage.setRequestTag("rank banner req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());

        return requestPackage;
    }
}
